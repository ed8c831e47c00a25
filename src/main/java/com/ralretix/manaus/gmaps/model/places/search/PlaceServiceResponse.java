package com.ralretix.manaus.gmaps.model.places.search;

import java.util.List;

/**
 * The answer of a Places search, as Gson reads it.
 */
public class PlaceServiceResponse {

	private String status;
	private List<GooglePlacesServicesResult> results;

	public String getStatus() {
		return status;
	}

	public List<GooglePlacesServicesResult> getResults() {
		return results;
	}
}

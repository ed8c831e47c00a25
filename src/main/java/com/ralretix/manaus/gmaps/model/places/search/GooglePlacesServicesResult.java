/*
 * Mirrors one search result as the JSON gives it, nested as geometry.location.lat and lng, so Gson
 * can fill it by field name.
 */
package com.ralretix.manaus.gmaps.model.places.search;

import com.google.gson.annotations.SerializedName;

/**
 * One place found by a Places search.
 */
public class GooglePlacesServicesResult {

	/**
	 * The JSON key uses an underscore, so Gson needs the explicit name here.
	 */
	@SerializedName("place_id")
	private String placeId;
	private Geometry geometry;

	public String getPlaceId() {
		return placeId;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public static class Geometry {

		private Location location;

		public Location getLocation() {
			return location;
		}
	}

	public static class Location {

		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}

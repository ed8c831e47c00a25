package com.ralretix.manaus.gmaps.model.places.detail;

/**
 * The answer of a Places details request, as Gson reads it.
 */
public class PlaceServiceDetail {

	private String status;
	private Result result;

	public String getStatus() {
		return status;
	}

	public Result getResult() {
		return result;
	}

	public static class Result {

		private String url;

		public String getUrl() {
			return url;
		}
	}
}

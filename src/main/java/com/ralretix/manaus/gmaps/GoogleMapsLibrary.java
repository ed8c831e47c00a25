/*
 * Offers two kinds of request to an Activity-backed caller, with answers delivered through
 * ResponseListener. A nearby-stop search builds a PlacesService query ranked by distance for
 * bus_station and transit_station types, sends it as a GET to the Places search endpoint and
 * parses the JSON with Gson. Arrival times come in two stages: a Places details request gives the
 * place page URL with its language set to pt-BR, then GoogleMapsArrivalTimeManager loads and
 * scrapes that page. In the search and both arrival-time entry points, every onSuccess or onError
 * the library sends is followed by onFinally.
 */
package com.ralretix.manaus.gmaps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.ralretix.manaus.gmaps.model.BusLine;
import com.ralretix.manaus.gmaps.model.places.detail.PlaceServiceDetail;
import com.ralretix.manaus.gmaps.model.places.search.GooglePlacesServicesResult;
import com.ralretix.manaus.gmaps.model.places.search.PlaceServiceResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import library.mobile.br.httpwebrequestlibrary.BasicResponseListener;
import library.mobile.br.httpwebrequestlibrary.HttpWebRequest;
import library.mobile.br.httpwebrequestlibrary.TimeoutListener;

public class GoogleMapsLibrary {
	
	/**
	 * Interface responsável por prover métodos no contexto da Activity que iniciou a solicitação a requisições
	 * de informações de qualquer tipo.
	 * @param <T>
	 */
	public interface ResponseListener<T> {

		/**
		 * Método chamado caso o usuário cancele uma solicitação em andamento.
		 * @see #cancelRequest()
		 */
		void onCancelled();

		/**
		 * Método chamado em caso de um processamento mal sucedido.
		 * @param errorMessage uma mensagem de erro.
		 */
		void onError(String errorMessage);

		/**
		 * Método chamado ao término da solicitação independente de resposta positiva ou negativa do processamento.
		 */
		void onFinally();

		/**
		 * Método chamado em caso de um processamento bem sucedido.
		 * @param o o resulto do processamento.
		 */
		void onSuccess(T o);
	}

	/**
	 * Search radius in meters, handed to PlacesService together with distance ranking.
	 */
	private static final int DEFAULT_RADIUS_BUSSTOPS_METERS = 1000;
	
	private final String keyPlacesAPI = "YOUR_PLACES_API_KEY";
	private final String urlPlacesSearchJSON = "https://maps.googleapis.com/maps/api/place/search/json";
	private final String urlPlacesDetailsJSON = "https://maps.googleapis.com/maps/api/place/details/json"; 
	
	/**
	 * Any other status is passed on as the error message, so an empty search reported as
	 * ZERO_RESULTS reaches onError rather than onSuccess with an empty list.
	 */
	private String statusCodeOK = "OK";
	
	private Context context;
	private boolean isRequestCancelled = false;

	public GoogleMapsLibrary(Context context){
		this.context = context;
	}

	public void getListOfNearestBusStops(double lat, double lon, final ResponseListener<List<GooglePlacesServicesResult>> listener){
		PlacesService ps = new PlacesService(keyPlacesAPI, lat, lon, DEFAULT_RADIUS_BUSSTOPS_METERS, true);
		ps.setRankByDistance();
		ps.addType("bus_station");
		ps.addType("transit_station");
		
		
		// The PlacesService parameters become the request parameters of the GET.
		HttpWebRequest newRequest = new HttpWebRequest(urlPlacesSearchJSON, ps.toMap(), HttpWebRequest.HttpRequestMethod.GET);
		newRequest.setBasicResponseListener(new BasicResponseListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				PlaceServiceResponse r = gson.fromJson(result, PlaceServiceResponse.class);
				if(r.getStatus().equals(statusCodeOK)){
					List<GooglePlacesServicesResult> resultList = r.getResults();
					listener.onSuccess(resultList);
				}else {
					listener.onError(r.getStatus());
				}
				listener.onFinally();
			}
			
			@Override
			public void onFail() {
				listener.onError("");
				listener.onFinally();
			}
		});

		// A timeout reports a connection message and closes with onFinally, like the other
		// outcomes.
		newRequest.enableTimeout(new TimeoutListener() {
			@Override
			public void onTimeout() {
				listener.onError("Há problemas com sua conexão. Por favor, tente novamente mais tarde.");
				listener.onFinally();
			}
		});
		// The context must be an Activity, or this cast throws ClassCastException.
		newRequest.execute((Activity) context);
	}


	@SuppressLint("SetJavaScriptEnabled")
	public void getAllArrivalTimeBusStop(final GooglePlacesServicesResult markerResult, final ResponseListener<ArrayList<BusLine>> listener){
		// Clears any earlier cancellation, then asks for the details URL of the marker's place id.
		this.isRequestCancelled = false;
		getDetailsURL(markerResult.getPlaceId(), new ResponseListener<String>() {

			@Override
			public void onSuccess(String urlDetailsPage) {
				// The inner onFinally is empty, so the caller's onFinally comes only from the
				// scraper's result or from onError below.
				getDetailsFromPlace(urlDetailsPage, listener);
			}

			@Override
			public void onError(String errorMessage) {
				listener.onError(errorMessage);
				listener.onFinally();
			}

			@Override
			public void onFinally() {
				//do nothing
			}

			@Override
			public void onCancelled() {
				//do nothing
			}
		});
	}

	/**
	 * Reports only through onSuccess or onError and never calls onFinally; both arrival-time entry
	 * points supply onFinally in their own onError.
	 */
	public void getDetailsURL(final String placeID, final ResponseListener<String> listener){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("placeid", placeID);
		params.put("key", keyPlacesAPI);

		HttpWebRequest get = new HttpWebRequest(urlPlacesDetailsJSON, params, HttpWebRequest.HttpRequestMethod.GET);
		get.setBasicResponseListener(new BasicResponseListener() {

			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				PlaceServiceDetail r = gson.fromJson(response, PlaceServiceDetail.class);
				if(r.getStatus().equals(statusCodeOK)){
					try{
						String url = r.getResult().getUrl();
						// Forces the page language: "...?cid=1&hl=en" becomes
						// "...?cid=1&hl=pt-BR". A URL without hl gets "&hl=pt-BR" appended, which
						// assumes it already has a query string, as in "...?cid=1" →
						// "...?cid=1&hl=pt-BR".
						if(url.contains("hl=")){
							url = url.replaceAll("hl=[^&]*", "hl=pt-BR");
						}else{
							url = url + "&hl=pt-BR";
						}
						listener.onSuccess(url);
					}catch (NullPointerException e) {
						e.printStackTrace();
						listener.onError("Houve um erro ao processar sua requisição. Tente mais tarde");
					}
				}else{
					listener.onError(r.getStatus());
				}
			}

			@Override
			public void onFail() {
				// A network failure here skips onFinally, leaving it to the caller's onError.
				listener.onError("Há problemas com sua conexão. Por favor, tente novamente mais tarde.");
			}
		});
		get.execute((Activity) context);
	}

	/**
	 * Uses a new manager, and so a new WebView, for each call, and converts its done and fail into
	 * onSuccess or onError, each followed by onFinally.
	 */
	private void getDetailsFromPlace(String urlDetailsPage,
			final ResponseListener<ArrayList<BusLine>> listener) {

		GoogleMapsArrivalTimeManager arrivalTime = new GoogleMapsArrivalTimeManager(context, urlDetailsPage);
		arrivalTime.requestArrivalTimeData(new GoogleMapsArrivalTimeManager.ArrivalTimeListener() {
			@Override
			public void fail() {
				listener.onError("Houve um erro ao tentar processar sua requisição. Por favor, tente novamente!");
				listener.onFinally();
			}

			@Override
			public void done(ArrayList<BusLine> list) {
				listener.onSuccess(list);
				listener.onFinally();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void getAllArrivalTimeBusStop(String placeId, final ResponseListener<ArrayList<BusLine>> listener){
		this.isRequestCancelled = false;
		getDetailsURL(placeId, new ResponseListener<String>() {
			@Override
			public void onSuccess(String urlDetailsPage) {
				getDetailsFromPlace(urlDetailsPage, listener);

			}

			@Override
			public void onFinally() {
				//do nothing
			}

			@Override
			public void onError(String errorMessage) {
				listener.onError(errorMessage);
				listener.onFinally();
			}

			@Override
			public void onCancelled() {
				//do nothing
			}
		});
	}
	
	
	/**
	 * Marca a solicitação atual como cancelada a pedido do usuário.
	 * @see #isRequestCancelled() 
	 */
	public void cancelRequest(){
		// Only sets the flag read by isRequestCancelled, and each getAllArrivalTimeBusStop call
		// clears it again.
		this.isRequestCancelled = true;
	}
	
	/**
	 * @see #cancelRequest()
	 * @return Se o usuário cancelou a solicitação atual.
	 */
	public boolean isRequestCancelled(){
		return isRequestCancelled;
	}

}

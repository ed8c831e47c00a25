/*
 * Scrapes bus arrival times from a place page by loading it in a WebView with JavaScript on and
 * injecting asset scripts as pages finish. The first client injects parseUrlFromGooglePlus.js.
 * When the page calls the HtmlViewer bridge's urlMap, the same WebView reloads that address with
 * googleMapsWebViewClient, which injects parseBusDataFromGoogle.js. The bridge's html callback
 * parses the markup with Jsoup into BusLine objects and passes them to the listener. A listener
 * must be set before html arrives, and alreadyHasResponse limits delivery to once per request.
 */
package com.ralretix.manaus.gmaps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralretix.manaus.gmaps.model.BusLine;
import com.ralretix.manaus.gmaps.model.Direction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GoogleMapsArrivalTimeManager {

	private Context context;
	private String url;
	private ArrivalTimeListener listener;

	private WebView webView;
	/**
	 * Cleared at the start of each request and set after the first successful parse, so later html
	 * callbacks for the same request are ignored.
	 */
	private boolean alreadyHasResponse = false;
	private boolean isCancelled = false;

	public GoogleMapsArrivalTimeManager(Context context, String url){
		this.context = context;
		this.url = url;
	}

	/**
	 * Creates its own WebView and stores it in the field, because urlMap reloads through
	 * this.webView rather than through a parameter.
	 */
	public void requestArrivalTimeData(ArrivalTimeListener listener) {
		this.listener = listener;
		webView = new WebView(context);
		requestArrivalTimeData(webView, url, googlePlusWebViewClient);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void requestArrivalTimeData(final WebView webView, final String url, final WebViewClient afterLoad) {
		// Reset so that a manager used again can deliver a new result.
		alreadyHasResponse = false;
		webView.stopLoading();
		String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.125 Safari/537.36 OPR/30.0.1835.88";
		webView.getSettings().setUserAgentString(userAgent);
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes the @JavascriptInterface methods of HTMLContentListener to page scripts under
		// the name HtmlViewer, which needs the JavaScript setting above.
		webView.addJavascriptInterface(new HTMLContentListener(), "HtmlViewer");
		// The client passed here chooses which asset script gets injected when a page finishes
		// loading.
		webView.setWebViewClient(afterLoad);

		webView.loadUrl(url);
	}


	/**
	 * Assigning the field matters because urlMap reloads through this.webView, not through the
	 * WebView passed in.
	 */
	public void requestArrivalTimeData(WebView webView, ArrivalTimeListener listener) {
		this.listener = listener;
		this.webView = webView;
		requestArrivalTimeData(webView, url, googlePlusWebViewClient);
	}

	/**
	 * Joins the lines without newlines, so an asset script must not depend on line breaks; on an
	 * IOException it returns whatever was read so far, possibly an empty string.
	 */
	public String loadScript(String path){
		String formatoResultado = "";
		try{
			InputStream inputStream = context.getAssets().open(path);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			String linhaTexto;
			while ((linhaTexto = bufferedReader.readLine()) != null) {
				formatoResultado = formatoResultado + linhaTexto;
			}
			bufferedReader.close();
		}catch (IOException e){
			e.printStackTrace();
		}
		return formatoResultado;
	}

	private WebViewClient googlePlusWebViewClient = new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			counterGooglePlusRedirections++;
			String googlePlusScript = loadScript("parseUrlFromGooglePlus.js");
			view.loadUrl(googlePlusScript);
		}
	};

	private int counterGooglePlusRedirections, counterGoogleMapsRedirections;
	private WebViewClient googleMapsWebViewClient = new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			counterGoogleMapsRedirections++;
			// Only pages whose URL starts with https get the parsing script, and other finished
			// loads on the way are skipped.
			if(url.startsWith("https")) {
				String parsingScript = loadScript("parseBusDataFromGoogle.js");
				view.loadUrl(parsingScript);
			}
		}
	};

	class HTMLContentListener {
		@JavascriptInterface
		public void urlMap(final String url){
			if(!isCancelled) {
				// Bridge methods run on a background thread, while WebView calls must run on the
				// UI thread, hence runOnUiThread; if the context is not an Activity, the reload is
				// silently skipped.
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							String fixUrl = "https:" + url;
							// The client is swapped before loading, so the next onPageFinished
							// injects the parsing script instead of the URL-extraction script.
							webView.setWebViewClient(googleMapsWebViewClient);
							webView.loadUrl(fixUrl);
						}
					};
					activity.runOnUiThread(runnable);
				}
			}else if(isCancelled){
				webView.stopLoading();
				webView = null;
			}
		}

		@JavascriptInterface
		public void html(final String html) {
			if(!isCancelled) {
				if (!alreadyHasResponse) {
					try {
						ArrayList<BusLine> list = extractBusStopDetails(html);
						listener.done(list);
						alreadyHasResponse = true;
					} catch (NullPointerException nullPointerException) {
						listener.fail();
					}
				}
			}else if(isCancelled){
				webView.stopLoading();
				webView = null;
			}
		}
	}

	/**
	 * Walks the matched nodes in document order. A span starts a new line, a headsign cell starts
	 * a new direction under the current line, and a time cell appends its first time to the
	 * current direction. For example, span "212", headsign "Centro" and time "chega 14:05" give
	 * [212 → Centro → [14:05]]. A time cell seen before any headsign lands in the initial
	 * Direction, which is in no list.
	 */
	private ArrayList<BusLine> extractBusStopDetails(String html){
		Document rootNode = Jsoup.parse(html);

		ArrayList<BusLine> busLineList = new ArrayList<>();
		BusLine busline = new BusLine();
		Direction direction = new Direction();
		String query = "span.renderable-component-text-box-content, tr[role=listitem] > td";
		Elements headerNodes = rootNode.select(query);
		for(Element node : headerNodes){
			if(node.tagName().equals("span")){
				busline = new BusLine();
				busline.setLine(node.text());
				busline.setDirection(new ArrayList<Direction>());
				// When an equal line is already listed, the earlier entry is kept, and the
				// directions that follow attach to the new object, which is not in the list.
				if(!busLineList.contains(busline)){
					busLineList.add(busline);
				}
			}
			else if(node.hasClass("cards-transit-headsign")){
				direction = new Direction();
				direction.setArrivalTimes(new ArrayList<String>());
				direction.setDirectionName(node.text());
				if(!busline.getDirection().contains(direction)){
					busline.getDirection().add(direction);
				}
			}else if(node.hasClass("cards-transit-time")){
				// Unanchored, and only the first match per cell is kept: "9:30" gives "9:30", and
				// "24:00" gives "4:00" because the match starts at the second digit.
				Pattern pattern = Pattern.compile("(([01]?[0-9]|2[0-3]):[0-5][0-9])");
				Matcher m = pattern.matcher(node.text());
				if(m.find()){
					String arrivalTime = m.group();
					direction.getArrivalTimes().add(arrivalTime);
				}
			}
		}
		return busLineList;
	}

	/**
	 * Both methods are called from the WebView's JavaScript bridge thread, not from the UI thread.
	 */
	public interface ArrivalTimeListener{
		void done(ArrayList<BusLine> list);
		void fail();
	}

}

/*
 * Runs Container against the local test server and checks the nearby-stops flow end to end. The
 * Places search puts markers on the map, and a tapped marker leads through a place-details request
 * to a WebView that loads the stop page and then its transit page. The HTML handed back through
 * HtmlViewer fills the results grid and the schedule list. Robolectric's WebView only records
 * URLs, so the test fetches each page itself, fires onPageFinished and calls the interface by
 * reflection, as the page's script would.
 */
package com.ralretix.manaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ralretix.manaus.component.Hexagon;
import com.ralretix.manaus.fragment.MapFragment;
import com.ralretix.manaus.fragment.ScheduleDetailsFragment;
import com.ralretix.manaus.fragment.SearchResultsFragment;
import com.ralretix.manaus.gmaps.GoogleMapsArrivalTimeManager;
import com.ralretix.manaus.gmaps.GoogleMapsLibrary;
import com.ralretix.manaus.gmaps.model.BusLine;
import com.ralretix.manaus.gmaps.model.Direction;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Clock;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** Bus stops near the device on the map, and the lines and arrival times at a tapped stop. */
@Config(shadows = BusStopsTest.LastWebView.class)
public class BusStopsTest extends AppTestCase {

    @Test
    public void mapCentresOnTheLocationWithAMarkerAtEachNearbyStop() {
        // The location is set before start so the fix is already there when the map centres.
        setLocation(LAT, LNG);
        startContainer();

        GoogleMap map = MapFragment.self.googleMap;
        // The camera is expected to sit on the simulated fix; the 1e-9 tolerance only absorbs
        // double rounding.
        assertEquals(LAT, map.getCameraTarget().latitude, 1e-9);
        assertEquals(LNG, map.getCameraTarget().longitude, 1e-9);
        Set<String> at = new HashSet<>();
        for (Marker marker : map.getMarkers())
            at.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        // Saudade, Getúlio, Nabuco and Matriz; not the restaurant nor the stop 10 km away.
        assertEquals(new HashSet<>(Arrays.asList("-3.1192,-60.0219", "-3.1215,-60.0198", "-3.1168,-60.027", "-3.1262,-60.0231")), at);
        // The query must match exactly. PlacesService.toMap fixes the parameter order, and
        // URL-encoding turns the comma into %2C and the type separator into %7C. The request log
        // is the failure message, so a mismatch shows what was actually sent.
        assertTrue(server.requestLog().toString(), server.requestLog().contains(
                "GET /maps/api/place/search/json?location=-3.119%2C-60.0217&radius=1000&sensor=true&rankby=distance&types=bus_station%7Ctransit_station&key=YOUR_PLACES_API_KEY"));
    }

    @Test
    public void locationOffShowsTheGpsMessage() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, no fix can come from either. The app should then only toast the
        // GPS message and place no markers.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        startContainer();

        assertEquals(container.getString(R.string.gpsDisabledMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(MapFragment.self.googleMap.getMarkers().isEmpty());
    }

    @Test
    public void tappingAStopShowsItsLinesAndTappingALineItsArrivalTimes() throws Exception {
        // The transit page and LocalTime.now() below then share one clock and zone, so the
        // expected colours hold. serverBackOnManausTime undoes this after the test.
        server.setClock(Clock.systemDefaultZone()); // the transit page's "now" is the app's now
        setLocation(LAT, LNG);
        startContainer();
        GoogleMap map = MapFragment.self.googleMap;
        for (Marker marker : map.getMarkers())
            if (marker.getPosition().latitude == -3.1192) map.clickMarker(marker); // Praça da Saudade
        idle();
        assertTrue(container.getCurrentFragment() instanceof SearchResultsFragment);
        assertTrue(server.requestLog().contains("GET /maps/api/place/details/json?placeid=ChIJStubManausSaudade01&key=YOUR_PLACES_API_KEY"));

        // The WebView's part: the stop page, then the transit page its link leads to.
        WebView web = LastWebView.last;
        String stopUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://maps.google.com/?cid=4820117390012345601&hl=pt-BR", stopUrl);
        // The test fetches the page the WebView only recorded and tells its client the load
        // finished. The stop page's transit-link anchor holds the next address.
        Element link = Jsoup.parse(finishLoading(web, stopUrl)).getElementById("transit-link");
        // Hands over the href from its "//" on, in scheme-relative form. The app is expected to
        // load it as the https transit url checked next.
        hand(web, "urlMap", link.attr("href").substring(link.attr("href").indexOf("//")));
        idle();
        String transitUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://maps.google.com/maps/transit?cid=4820117390012345601&hl=pt-BR", transitUrl);
        String transitPage = finishLoading(web, transitUrl);
        // The transit page's markup goes to the app as if the page's own script had read it and
        // sent it.
        hand(web, "html", transitPage);
        idle();

        assertFalse(container.progressDialog.isShowing());
        View results = SearchResultsFragment.self.getView();
        assertEquals("2", ((TextView) results.findViewById(R.id.quantitySearchResultsLabel)).getText().toString());
        List<Hexagon> lines = new ArrayList<>();
        // Hidden hexagons are left out, so the set holds only the lines the user can see.
        for (Hexagon hexagon : lineHexagons(results))
            if (hexagon.isShown()) lines.add(hexagon);
        Set<String> names = new HashSet<>();
        for (Hexagon hexagon : lines) names.add(hexagon.getText());
        assertEquals(new HashSet<>(Arrays.asList("011", "306")), names);

        // The click goes to the child tagged CONTENT, which is the view that takes clicks in a
        // Hexagon.
        for (Hexagon hexagon : lines)
            if (hexagon.getText().equals("306")) hexagon.findViewWithTag("CONTENT").performClick();
        idle();
        assertTrue(container.getCurrentFragment() instanceof ScheduleDetailsFragment);
        assertEquals("306", ((TextView) container.findViewById(R.id.selectedBusLineForSchedulePlaceHolder)).getText().toString());
        ListView list = container.findViewById(R.id.listViewScheduleDetails);
        // Selects the rows of the table right after the span whose own text holds 306. In each
        // row, the first cell is the direction and the next three are its times, matched one to
        // one against the list.
        List<Element> rows = Jsoup.parse(transitPage).select("span:containsOwn(306) + table tr");
        assertEquals(2, rows.size());
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertTrue(row.isShown());
            assertEquals(rows.get(i).child(0).text(), ((TextView) row.getChildAt(0)).getText().toString());
            ViewGroup times = (ViewGroup) row.getChildAt(1);
            assertEquals(3, times.getChildCount());
            boolean nextSeen = false;
            for (int t = 0; t < 3; t++) {
                TextView time = (TextView) times.getChildAt(t);
                String shown = rows.get(i).child(t + 1).text();
                assertEquals(shown, time.getText().toString());
                // A time before now should be disabled grey, the first time not before now red,
                // and later ones dark grey. Example at 10:00 with 09:30, 10:00 and 11:00: grey,
                // red, dark grey, since a time equal to now is not before it.
                int colour = R.color.om_gray_enabled;
                if (LocalTime.parse(shown).isBefore(LocalTime.now())) colour = R.color.om_gray_disabled;
                else if (!nextSeen) { colour = R.color.om_red_accent; nextSeen = true; }
                assertEquals(shown, container.getColor(colour), time.getCurrentTextColor());
            }
        }
    }

    /** Each request ends with onFinally, after its answer or error; a lost connection is an error too. */
    @Test
    public void placesAnswersOtherThanOkReachOnError() throws Exception {
        startContainer();
        final List<String> errors = new ArrayList<>();
        GoogleMapsLibrary library = new GoogleMapsLibrary(container);
        // For a point with no stops nearby the server answers ZERO_RESULTS, which must reach
        // onError and not onSuccess.
        library.getListOfNearestBusStops(-3.5, -60.5, new Listener<List<com.ralretix.manaus.gmaps.model.places.search.GooglePlacesServicesResult>>(errors));
        // An unknown place id gives NOT_FOUND in the same way.
        library.getAllArrivalTimeBusStop("ChIJNoSuchPlace", new Listener<ArrayList<BusLine>>(errors));
        idle();
        // Opening and closing a socket on port 0 yields a port nobody listens on, so the next
        // request fails to connect. The next test's resetApp routes HTTP back to the server.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        StubServer.routeAllHttp(closed.getLocalPort());
        library.getAllArrivalTimeBusStop("ChIJStubManausSaudade01", new Listener<ArrayList<BusLine>>(errors));
        idle();

        // Order matters: each request's error comes before its onFinally, and the three requests
        // finish in the order they were made.
        assertEquals(Arrays.asList("ZERO_RESULTS", "finally", "NOT_FOUND", "finally",
                "Há problemas com sua conexão. Por favor, tente novamente mais tarde.", "finally"), errors);
    }

    @Test
    public void transitPageGivesEachLineItsDirectionsAndTimes() throws Exception {
        startContainer();
        final List<BusLine> found = new ArrayList<>();
        // This is a bare WebView with no page loaded; the HTML is handed straight to HtmlViewer.
        WebView web = new WebView(container);
        new GoogleMapsArrivalTimeManager(container, "https://maps.google.com/?cid=1").requestArrivalTimeData(web,
                new GoogleMapsArrivalTimeManager.ArrivalTimeListener() {
                    public void done(ArrayList<BusLine> list) { found.addAll(list); }
                    public void fail() { }
                });
        // Two lines, each a span followed by a table whose rows hold a headsign cell and one or
        // more time cells. The expected result drops the "às " before 9:05.
        hand(web, "html", "<html><body><h1>Parada</h1>"
                + "<div><span class=\"renderable-component-text-box-content\">011</span><table>"
                + "<tr role=\"listitem\"><td class=\"cards-transit-headsign\">Centro</td><td class=\"cards-transit-time\">08:30</td><td class=\"cards-transit-time\">às 9:05</td></tr>"
                + "<tr role=\"listitem\"><td class=\"cards-transit-headsign\">Terminal 1</td><td class=\"cards-transit-time\">23:10</td></tr></table></div>"
                + "<div><span class=\"renderable-component-text-box-content\">640</span><table>"
                + "<tr role=\"listitem\"><td class=\"cards-transit-headsign\">Cidade Nova</td><td class=\"cards-transit-time\">10:20</td></tr>"
                + "<tr role=\"listitem\"><td class=\"cards-transit-headsign\">Centro</td><td class=\"cards-transit-time\">11:30</td><td class=\"cards-transit-time\">13:50</td></tr></table></div>"
                + "</body></html>");

        assertEquals("[011: Centro [08:30, 9:05] Terminal 1 [23:10], 640: Cidade Nova [10:20] Centro [11:30, 13:50]]", describe(found));
    }

    // ---- helpers ----

    @After
    public void serverBackOnManausTime() {
        // server is static and outlives the test, so the zone set by the transit test must not
        // leak into the next one.
        server.setClock(Clock.system(ZoneId.of("America/Manaus")));
    }

    /** Remembers the WebView the app hands its HtmlViewer to. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static so the test can reach the view the app created. Each call overwrites it, so it
         * holds the last WebView given an interface.
         */
        static WebView last;

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            last = (WebView) realView;
            super.addJavascriptInterface(object, name);
        }
    }

    /** Fetches the page the WebView was asked to load and tells its client the page finished. */
    private static String finishLoading(WebView web, String url) {
        // The body is returned for the caller to parse. onPageFinished follows so the app reacts
        // as it would after a real load.
        String page = HttpRequest.get(url).body();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return page;
    }

    /** What a script would do: call the HtmlViewer interface. */
    private static void hand(WebView web, String method, String value) throws Exception {
        Object viewer = shadowOf(web).getJavascriptInterface("HtmlViewer");
        Method call = viewer.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(viewer, value);
    }

    private static String describe(List<BusLine> lines) {
        List<String> out = new ArrayList<>();
        for (BusLine line : lines) {
            // Each line is formatted as "011: Centro [08:30, 9:05]": directions are separated by
            // spaces and times appear as ArrayList prints them.
            StringBuilder s = new StringBuilder(line.getLine() + ":");
            for (Direction d : line.getDirection())
                s.append(' ').append(d.getDirectionName()).append(' ').append(d.getArrivalTimes());
            out.add(s.toString());
        }
        return out.toString();
    }

    /**
     * Records every callback into one list as text, so a test can check both which callbacks came
     * and in what order. A success shows up as a mismatch.
     */
    private static class Listener<T> implements GoogleMapsLibrary.ResponseListener<T> {
        private final List<String> errors;

        Listener(List<String> errors) { this.errors = errors; }
        public void onCancelled() { }
        public void onError(String errorMessage) { errors.add(errorMessage); }
        public void onFinally() { errors.add("finally"); }
        public void onSuccess(T o) { errors.add("success " + o); }
    }
}

// Stand-in for Google: the Places web service (maps.googleapis.com place/search and
// place/details JSON) and the Google Maps pages of a bus stop (the stop page at
// https://maps.google.com/?cid=N and the transit page it links to, which lists the next
// departures per line and direction). Stops, lines and timetables come from data/stops.json.
package stubserver;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.time.Clock;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Places {

    /** data/stops.json: {"stops": [...]}. */
    static class StopsFile {
        List<Stop> stops = new ArrayList<>();
    }

    /** One stop of data/stops.json. */
    static class Stop {
        @SerializedName("place_id") String placeId;
        String name;
        String vicinity;
        String cid;
        List<String> types = new ArrayList<>();
        double lat;
        double lng;
        List<Line> lines = new ArrayList<>();
    }

    static class Line {
        String number;
        List<Direction> directions = new ArrayList<>();
    }

    static class Direction {
        String name;
        List<String> times = new ArrayList<>();
    }

    static final int DEPARTURES_SHOWN = 3;
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    private final List<Stop> stops;
    private volatile Clock clock = Clock.system(ZoneId.of("America/Manaus"));

    Places(File stopsJson) {
        stops = StubServer.GSON.fromJson(StubServer.readFile(stopsJson), StopsFile.class).stops;
    }

    void setClock(Clock clock) {
        this.clock = clock;
    }

    // ---- JSON web service ----

    /** Nearby search: stops of the asked types within radius of location, nearest first. */
    StubServer.Reply search(Map<String, String> p) {
        // Any non-blank key is accepted here; the public Google Places API answers REQUEST_DENIED
        // for an invalid key.
        if (isBlank(p.get("key"))) return status("REQUEST_DENIED", "The provided API key is invalid.", true);
        double[] here = parseLocation(p.get("location"));
        if (here == null) return status("INVALID_REQUEST", "location must be \"lat,lng\"", true);
        double radius;
        try {
            // A missing radius defaults to 50000 m here; the public Nearby Search answers
            // INVALID_REQUEST when neither radius nor rankby=distance is given.
            radius = isBlank(p.get("radius")) ? 50000 : Double.parseDouble(p.get("radius"));
        } catch (NumberFormatException e) {
            return status("INVALID_REQUEST", "radius must be a number of meters", true);
        }
        String typesParam = p.containsKey("types") ? p.get("types") : p.get("type");
        List<String> wanted = isBlank(typesParam)
                ? Collections.<String>emptyList() : Arrays.asList(typesParam.split("\\|"));

        List<Stop> found = new ArrayList<>();
        final Map<Stop, Double> distance = new LinkedHashMap<>();
        for (Stop s : stops) {
            double d = haversineMeters(here[0], here[1], s.lat, s.lng);
            if (d <= radius && (wanted.isEmpty() || !Collections.disjoint(wanted, s.types))) {
                found.add(s);
                distance.put(s, d);
            }
        }
        // Results come nearest first. The public service ranks by prominence unless
        // rankby=distance is sent, and this code reads no rankby parameter.
        found.sort(Comparator.comparing(distance::get));

        List<Object> results = new ArrayList<>();
        // Every match comes back in one answer with no next_page_token, while the public service
        // returns at most 20 results per page.
        for (Stop s : found) results.add(placeJson(s));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("html_attributions", new ArrayList<>());
        body.put("results", results);
        body.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return StubServer.Reply.json(body);
    }

    /** Place details: name and the url of the stop's Google Maps page. */
    StubServer.Reply details(Map<String, String> p) {
        if (isBlank(p.get("key"))) return status("REQUEST_DENIED", "The provided API key is invalid.", false);
        if (isBlank(p.get("placeid"))) return status("INVALID_REQUEST", "placeid is missing", false);
        Stop s = byPlaceId(p.get("placeid"));
        if (s == null) return status("NOT_FOUND", null, false);
        Map<String, Object> result = placeJson(s);
        result.put("url", "https://maps.google.com/?cid=" + s.cid);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("html_attributions", new ArrayList<>());
        body.put("result", result);
        body.put("status", "OK");
        return StubServer.Reply.json(body);
    }

    private static Map<String, Object> placeJson(Stop s) {
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", s.lat);
        location.put("lng", s.lng);
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("location", location);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("place_id", s.placeId);
        json.put("name", s.name);
        json.put("vicinity", s.vicinity);
        json.put("types", s.types);
        json.put("geometry", geometry);
        return json;
    }

    /** An answer without places; searches (withResults) still carry an empty "results". */
    private static StubServer.Reply status(String status, String message, boolean withResults) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("html_attributions", new ArrayList<>());
        if (message != null) body.put("error_message", message);
        if (withResults) body.put("results", new ArrayList<>());
        body.put("status", status);
        return StubServer.Reply.json(body);
    }

    // ---- HTML pages ----

    /** The stop's page (/?cid=N): its name and a link to its transit page. */
    StubServer.Reply stopPage(Map<String, String> p) {
        Stop s = byCid(p.get("cid"));
        if (s == null) return notFound(p.get("cid"));
        String hl = isBlank(p.get("hl")) ? "" : "&hl=" + p.get("hl");
        StringBuilder lines = new StringBuilder();
        for (Line l : s.lines) lines.append("<li>").append(escape(l.number)).append("</li>");
        return StubServer.Reply.html(200, page(s.name,
                "<h1 class=\"place-name\">" + escape(s.name) + "</h1>"
                + "<p class=\"place-address\">" + escape(s.vicinity) + "</p>"
                + "<ul class=\"place-lines\">" + lines + "</ul>"
                + "<a id=\"transit-link\" class=\"transit-link\" href=\""
                + escape("https://maps.google.com/maps/transit?cid=" + s.cid + hl)
                + "\">Horários de partida</a>"));
    }

    /**
     * The transit page (/maps/transit?cid=N): per line a span with the line number and a table
     * with one row per direction, the headsign cell followed by one time cell for each of the
     * next departures after now (wrapping to the next day's first ones).
     */
    StubServer.Reply transitPage(Map<String, String> p) {
        Stop s = byCid(p.get("cid"));
        if (s == null) return notFound(p.get("cid"));
        LocalTime now = LocalTime.now(clock);
        StringBuilder html = new StringBuilder("<h1 class=\"place-name\">")
                .append(escape(s.name)).append("</h1>");
        if (s.lines.isEmpty()) html.append("<p class=\"no-transit\">Nenhuma linha passa aqui.</p>");
        for (Line line : s.lines) {
            html.append("<div class=\"cards-transit-line\"><span class=\"renderable-component-text-box-content\">")
                    .append(escape(line.number)).append("</span><table><tbody>");
            for (Direction d : line.directions) {
                List<LocalTime> next = nextDepartures(d.times, now, DEPARTURES_SHOWN);
                if (next.isEmpty()) continue;
                html.append("<tr role=\"listitem\"><td class=\"cards-transit-headsign\">")
                        .append(escape(d.name)).append("</td>");
                for (LocalTime t : next) {
                    html.append("<td class=\"cards-transit-time\">").append(t.format(HH_MM)).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</tbody></table></div>");
        }
        return StubServer.Reply.html(200, page(s.name + " - Transporte público", html.toString()));
    }

    /** Up to max departures strictly after now, in order, continuing with tomorrow's. */
    static List<LocalTime> nextDepartures(List<String> times, LocalTime now, int max) {
        List<LocalTime> sorted = new ArrayList<>();
        for (String t : times) sorted.add(LocalTime.parse(t.length() == 4 ? "0" + t : t));
        Collections.sort(sorted);
        List<LocalTime> next = new ArrayList<>();
        for (LocalTime t : sorted) if (t.isAfter(now) && next.size() < max) next.add(t);
        for (LocalTime t : sorted) if (!t.isAfter(now) && next.size() < max) next.add(t);
        return next;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static StubServer.Reply notFound(String cid) {
        return StubServer.Reply.html(404, page("Não encontrado",
                "<p>Nenhum lugar com cid " + escape(String.valueOf(cid)) + ".</p>"));
    }

    // ---- helpers ----

    private Stop byPlaceId(String id) {
        for (Stop s : stops) if (s.placeId.equals(id)) return s;
        return null;
    }

    private Stop byCid(String cid) {
        for (Stop s : stops) if (s.cid.equals(cid)) return s;
        return null;
    }

    private static double[] parseLocation(String location) {
        if (location == null) return null;
        String[] parts = location.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double haversineMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}

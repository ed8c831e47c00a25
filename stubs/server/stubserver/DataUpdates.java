// Stand-in for the data server (http://api.transit.example/service_new.php): given the newest
// dt_atualizacao the app holds per table (timestamp_<table> form params), answers the Data JSON
// with, per table, the rows of data/updates.json that are newer (text comparison, as the server
// compares 'yyyy-MM-dd HH:mm:ss' strings). A missing timestamp means "send everything".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class DataUpdates {

    /** The Data JSON keys, in the order the app lists its tables. */
    static final String[] TABLES = {"avenidas", "bairro", "bairro_onibus", "mapa_ida", "mapa_volta",
            "onibus", "ponto_referencia", "roteiro_ida", "roteiro_volta", "horario_partida"};

    private volatile JsonObject rows;
    private volatile Map<String, String> lastRequest;

    DataUpdates(File updatesJson) {
        load(updatesJson);
    }

    void load(File updatesJson) {
        set(StubServer.readFile(updatesJson));
    }

    /** Replaces the rows: a JSON object mapping table names to arrays of rows. */
    void set(String updatesJson) {
        rows = StubServer.GSON.fromJson(updatesJson, JsonObject.class);
    }

    Map<String, String> lastRequest() {
        return lastRequest;
    }

    StubServer.Reply handle(Map<String, String> p) {
        lastRequest = Collections.unmodifiableMap(new LinkedHashMap<>(p));
        JsonObject source = rows;
        JsonObject data = new JsonObject();
        for (String table : TABLES) {
            // The app drops the final "s" of avenidas: timestamp_avenida.
            String param = "timestamp_" + (table.equals("avenidas") ? "avenida" : table);
            String since = p.get(param);
            JsonArray newer = new JsonArray();
            JsonElement tableRows = source.get(table);
            if (tableRows != null && tableRows.isJsonArray()) {
                for (JsonElement row : tableRows.getAsJsonArray()) {
                    JsonElement date = row.getAsJsonObject().get("dt_atualizacao");
                    String dt = date == null || date.isJsonNull() ? "" : date.getAsString();
                    if (since == null || dt.compareTo(since) > 0) newer.add(row);
                }
            }
            data.add(table, newer);
        }
        return StubServer.Reply.json(data);
    }
}

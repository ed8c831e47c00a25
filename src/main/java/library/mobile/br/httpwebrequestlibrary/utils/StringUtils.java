package library.mobile.br.httpwebrequestlibrary.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {

    /**
     * Builds the query part of a GET url, URL-encoded as UTF-8: {a=1, b="x y"} gives "?a=1&b=x+y",
     * and a null or empty map gives "".
     */
    public static String mapToString(Map<String, Object> map) {
        StringBuilder query = new StringBuilder();
        if (map == null)
            return "";

        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&");
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                query.append("=");
                query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}

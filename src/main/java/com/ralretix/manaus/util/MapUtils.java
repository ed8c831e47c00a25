/*
 * Builds a Google Maps query URL for a point; Locale.US keeps the decimal dot, e.g. a latitude of
 * -3.1 prints as -3.100000.
 */
package com.ralretix.manaus.util;

import java.util.Locale;

public class MapUtils {

    public static String[] urlGoogleMaps = {
            "http://maps.google.com/maps",
            "&hl=es;z=14&amp;output=embed" };

    public static String getURLGMapsForLocation(double lat, double lon) {
        return String.format(Locale.US,"%s?q=%f,%f%s", urlGoogleMaps[0], lat, lon, urlGoogleMaps[1]);
    }
}

/*
 * Turns an HTML fragment into its non-empty text lines: after trimming the ends, <br> tags and
 * </p> become a "br2n" marker, Jsoup strips the remaining markup, and the text is split on that
 * marker.
 */
package com.ralretix.manaus.util;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Class to abstract Trips enums.
 */
public class TripUtils {

    /**
     * Direction codes for going and returning trips.
     */
    public static final int GOING = 1;
    public static final int RETURNING = 2;

    public static ArrayList<String> createArray(String html) {
        ArrayList<String> array = new ArrayList<>();
        Document doc;

        html = unpackHTML(html);

        html = html.replaceAll("(?i)<br[^>]*>", "br2n");
        html = html.replaceAll("<p>", "");
        html = html.replaceAll("</p>", "br2n");
        doc = Jsoup.parse(html);

        html = doc.text();
        String[] splittedArray = html.split("br2n");

        for (String s : splittedArray) {
            // Removes non-breaking spaces, which trim leaves in place, so lines made only of them
            // are dropped.
            s = s.replaceAll("\u00A0", "");
            s = s.trim();
            if (!s.equals("")) {
                array.add(s);
            }
        }

        return array;
    }

    /**
     * An empty string throws, as does a one-character string that does not start with "<".
     */
    private static String unpackHTML(String html) {
        String unpacked;
        // Drops the last character, and the first one too unless it opens a tag.
        if (html.startsWith("<")) {
            unpacked = html.substring(0, html.length() - 1);
        } else {
            unpacked = html.substring(1, html.length() - 1);
        }

        return unpacked;
    }
}

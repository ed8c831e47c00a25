/*
 * List helpers for bus data and for comma-separated bus names.
 */
package com.ralretix.manaus.util;

import com.ralretix.manaus.model.DataOnibus;

import java.util.ArrayList;

public class ArrayUtils {

    /**
     * Keeps listOne's order and its duplicates, testing each element against all of listTwo, so
     * the cost grows with the product of the two sizes.
     */
    public static ArrayList<DataOnibus> intersect(ArrayList<DataOnibus> listOne, ArrayList<DataOnibus> listTwo) {
        ArrayList<DataOnibus> list = new ArrayList<>();

        for (DataOnibus elem : listOne) {
            if (containsElement(listTwo, elem)) {
                list.add(elem);
            }
        }

        return list;
    }

    /**
     * Compares with element.equals, so a match depends on DataOnibus.equals, and a null element
     * throws.
     */
    public static boolean containsElement(ArrayList<DataOnibus> list, DataOnibus element) {
        for (DataOnibus elem : list) {
            if (element.equals(elem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null argument throws at trim.
     */
    public static ArrayList<String> splitBusesNameList(String fullListOnibus) {
        ArrayList<String> arrayList = new ArrayList<>();

        // An empty string gives an empty list, and a single name with no comma gives that name.
        if (!fullListOnibus.trim().isEmpty()) {
            arrayList = StringUtils.splitTrimming(fullListOnibus, ",");
        }

        return arrayList;
    }

}

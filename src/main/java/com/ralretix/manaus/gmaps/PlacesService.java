/*
 * Holds the parameters of a Places nearby search and flattens them with toMap into an ordered map
 * for a GET query. The optional rank and type settings are added only when they have been set.
 */
package com.ralretix.manaus.gmaps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ralretix.manaus.util.StringUtils;

/**
 * Parameters of a Places search around a location.
 */
public class PlacesService {

	private String key;
	private double lat;
	private double lon;
	private int radius;
	private boolean sensor;
	private String rankBy;
	private ArrayList<String> types = new ArrayList<String>();

	public PlacesService(String key, double lat, double lon, int radius, boolean sensor) {
		this.key = key;
		this.lat = lat;
		this.lon = lon;
		this.radius = radius;
		this.sensor = sensor;
	}

	public void setRankByDistance() {
		rankBy = "distance";
	}

	public void addType(String type) {
		types.add(type);
	}

	/**
	 * The request's parameters, e.g. location=-3.119,-60.0217, radius=1000, sensor=true,
	 * rankby=distance, types=bus_station|transit_station and key.
	 */
	public Map<String, Object> toMap() {
		// LinkedHashMap keeps insertion order, so the query always reads location, radius, sensor,
		// then the optional rankby and types, then key.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("location", lat + "," + lon);
		map.put("radius", radius);
		map.put("sensor", sensor);
		if (rankBy != null)
			map.put("rankby", rankBy);
		// Types are joined with '|', for example bus_station|transit_station, which URL-encodes to
		// %7C.
		if (!types.isEmpty())
			map.put("types", StringUtils.join(types, "|"));
		map.put("key", key);
		return map;
	}
}

package com.ralretix.manaus.gmaps.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One direction of a line at a stop, with its next arrival times (HH:mm).
 */
public class Direction implements Serializable {

	private String directionName;
	private ArrayList<String> arrivalTimes;

	public String getDirectionName() {
		return directionName;
	}

	public void setDirectionName(String directionName) {
		this.directionName = directionName;
	}

	public ArrayList<String> getArrivalTimes() {
		return arrivalTimes;
	}

	public void setArrivalTimes(ArrayList<String> arrivalTimes) {
		this.arrivalTimes = arrivalTimes;
	}
}

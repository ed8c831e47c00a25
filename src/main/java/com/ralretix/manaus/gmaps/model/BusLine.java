package com.ralretix.manaus.gmaps.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A line that calls at a bus stop, with the directions it runs in.
 */
public class BusLine implements Serializable {

	private String line;
	private ArrayList<Direction> direction;

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public ArrayList<Direction> getDirection() {
		return direction;
	}

	public void setDirection(ArrayList<Direction> direction) {
		this.direction = direction;
	}
}

/*
 * Mutable holder for four margins, left, top, right and bottom, stored as long values with a
 * getter and a setter for each. It has no logic of its own and does not check the values.
 */
package com.ralretix.manaus.component;

public class Margins {
	
	private long leftMargin;
	private long topMargin;
	private long rightMargin;
	private long bottomMargin;
	
	public Margins(long leftMargin, long topMargin, long rightMargin, long bottomMargin) {
		super();
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}

	public long getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(long leftMargin) {
		this.leftMargin = leftMargin;
	}

	public long getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(long topMargin) {
		this.topMargin = topMargin;
	}

	public long getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(long rightMargin) {
		this.rightMargin = rightMargin;
	}

	public long getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(long bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	
	

}

/*
 * A plain mutable holder for a message, several related string attributes and an int position.
 * Unlike the other items it has no Parcel support.
 */
package com.dalridex.app.domain;

public class EventItem {

	/**
	 * The only constructor requires msg; id, hint, duration, height and width stay null, and pos
	 * stays 0, until their setters run.
	 */
	public EventItem(String msg) {
		this.msg = msg;
	}

	private String msg;
	private String id;
	private String hint;
	private String duration;
	private String height;
	private String width;
	private int pos;
	
	

	public String getMsg() {
		return msg;
	}

	public String getId() {
		return id;
	}

	public String getHint() {
		return hint;
	}

	public String getDuration() {
		return duration;
	}

	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public int getPos() {
		return pos;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
	
	
	
}

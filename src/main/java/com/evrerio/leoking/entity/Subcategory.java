package com.evrerio.leoking.entity;

/**
 * One subcategory of a Category, filled by Gson from the server's JSON. selected is 1 when the
 * user subscribes to it.
 */
public class Subcategory {

	private int id;
	private String name;
	private int selected;


	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

}

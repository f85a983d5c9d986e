package com.evrerio.leoking.entity;

/**
 * One feed category, filled by Gson from the server's JSON. has_child is 1 when the category has
 * subcategories; selected is 1 when the user subscribes to it.
 */
public class Category {

	private int id;
	private String name;
	private int has_child;
	private int selected;
	private Subcategory[] subcategories;


	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getHas_child() {
		return has_child;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public Subcategory[] getSubcategories() {
		return subcategories;
	}

}

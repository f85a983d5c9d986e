/*
 * Serializable container that bundles the region, zone and sun sign lists; its getters and setters
 * pass the lists through without copying.
 */
package com.evrerio.leoking.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZoneRegionData  implements Serializable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Each list stays null until it is set, and a non-empty list serializes only if its element
	 * type is itself serializable.
	 */
	private ArrayList<Region> arrayListRegions;
	private ArrayList<Zones> arrayListZones;
	private ArrayList<Sunsign> arrayListSunsigns;
	
	
	public ArrayList<Region> getArrayListRegions() {
		return arrayListRegions;
	}
	public void setArrayListRegions(ArrayList<Region> arrayListRegions) {
		this.arrayListRegions = arrayListRegions;
	}
	public ArrayList<Zones> getArrayListZones() {
		return arrayListZones;
	}
	public void setArrayListZones(ArrayList<Zones> arrayListZones) {
		this.arrayListZones = arrayListZones;
	}
	public ArrayList<Sunsign> getArrayListSunsigns() {
		return arrayListSunsigns;
	}
	public void setArrayListSunsigns(ArrayList<Sunsign> arrayListSunsigns) {
		this.arrayListSunsigns = arrayListSunsigns;
	}
	
	
}

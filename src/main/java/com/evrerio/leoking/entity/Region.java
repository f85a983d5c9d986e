package com.evrerio.leoking.entity;

import java.io.Serializable;

/**
 * One birth region, filled by Gson from the server's JSON. Serializable so ZoneRegionData can be.
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String label;


	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

}

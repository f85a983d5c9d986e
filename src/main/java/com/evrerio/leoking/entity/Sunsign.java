package com.evrerio.leoking.entity;

import java.io.Serializable;

/**
 * One sun sign, filled by Gson from the server's JSON. Serializable so ZoneRegionData can be.
 */
public class Sunsign implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;


	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}

package com.evrerio.leoking.entity;

import java.io.Serializable;

/**
 * One birth zone, filled by Gson from the server's JSON; region_id is the id of the Region it
 * belongs to. Serializable so ZoneRegionData can be.
 */
public class Zones implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String label;
	private String region_id;


	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getRegion_id() {
		return region_id;
	}

}

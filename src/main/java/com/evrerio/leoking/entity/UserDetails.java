/*
 * Serializable holder for a user's region, partner sign, birth date, birth time and zone, each
 * kept as an unparsed string behind plain getters and setters.
 */
package com.evrerio.leoking.entity;

import java.io.Serializable;

public class UserDetails implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the set of fields stays
	 * compatible, so it doesn't depend on an ID computed from the class.
	 */
	private static final long serialVersionUID = 1L;
	
	private String region_id;
	private String partner_sign;
	private String birth_date;
	private String birth_time;
	private String zone_id;
	
	
	public String getRegion_id() {
		return region_id;
	}



	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}



	public String getPartner_sign() {
		return partner_sign;
	}



	public void setPartner_sign(String partner_sign) {
		this.partner_sign = partner_sign;
	}



	public String getBirth_date() {
		return birth_date;
	}



	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}



	public String getZone_id() {
		return zone_id;
	}



	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}



	public String getBirth_time() {
		return birth_time;
	}



	public void setBirth_time(String birth_time) {
		this.birth_time = birth_time;
	}



	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	public UserDetails() {
	
	}
	
}

package com.evrerio.leoking.entity;

/**
 * One subscription plan, filled by Gson from the server's JSON. A null plan_android_id marks the
 * free trial.
 */
public class Plans {

	private String name;
	private String plan_android_id;


	public String getName() {
		return name;
	}

	public String getPlan_android_id() {
		return plan_android_id;
	}

}

package com.evrerio.leoking.entity;

/**
 * One notification of the user, filled by Gson from the server's JSON. timestamp is in seconds.
 */
public class NotificationObject {

	private String timestamp;
	private String text;


	public String getTimestamp() {
		return timestamp;
	}

	public String getText() {
		return text;
	}

}

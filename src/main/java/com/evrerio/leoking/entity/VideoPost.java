package com.evrerio.leoking.entity;

/**
 * One post of the feed, filled by Gson from the server's JSON; each field is named as its JSON
 * key. post_type is "V" for a video and "I" for an image.
 */
public class VideoPost {

	private String post_id;
	private String post_title;
	private String post_description;
	private String post_type;
	private String post_date;
	private String video_mobile_link;
	private String video_placeholder_image;
	private String image_link;
	private String share_link;


	public String getPost_id() {
		return post_id;
	}

	public String getPost_title() {
		return post_title;
	}

	public String getPost_description() {
		return post_description;
	}

	public String getPost_type() {
		return post_type;
	}

	public String getPost_date() {
		return post_date;
	}

	public String getVideo_mobile_link() {
		return video_mobile_link;
	}

	public String getVideo_placeholder_image() {
		return video_placeholder_image;
	}

	public String getImage_link() {
		return image_link;
	}

	public String getShare_link() {
		return share_link;
	}

}

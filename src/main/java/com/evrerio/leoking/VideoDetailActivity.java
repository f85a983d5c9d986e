/*
 * Shows one post's title, description and thumbnail, and lets the user play it, share its link or
 * go back. The post comes from one of two places. It can be a JSON extra decoded with Gson. It can
 * also come from a deep link whose host starts with the coin_host string: the last path segment is
 * sent as an id, and the screen fills in when onSuccess delivers the post. A modal spinner covers
 * the deep-link request, and each callback closes it. onClick reads the post field, set on either
 * route, for playback and sharing.
 */
package com.evrerio.leoking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.kahuna.sdk.KahunaAnalytics;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.evrerio.leoking.entity.VideoPost;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.networkhandlers.VolleyManager;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailActivity extends Activity implements
		View.OnClickListener, ApiResponseCallBack {

	/**
	 * Intent extra key whose value is a VideoPost serialized as JSON, read back with Gson in
	 * onCreate.
	 */
	public final static String EXTRA_VIDEOPOST = "DATA_POST";
	/**
	 * Spinner shown while a deep-linked post is fetched; each showProgress call builds a new one.
	 */
	private ProgressDialog dialog;
	private ApiRequestManager apiRequestManager;

	/**
	 * Post on screen; onCreate sets it from the extra, or onSuccess sets it from the deep-link
	 * reply.
	 */
	private VideoPost post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_details);
		PreferencesManager.fireKochavaEvent();

		findViewById(R.id.imageViewback).setOnClickListener(this);
		findViewById(R.id.textView_Share).setOnClickListener(this);
		apiRequestManager = new ApiRequestManager();

		// Deep links are checked first, so an intent with both a matching data URI and extras
		// loads over the network. Example: a path "/videos/123" gives the id "123".
		if (getIntent() != null && getIntent().getData() != null &&
				getIntent().getData().getHost().startsWith(getString(R.string.coin_host))) {
			 String path = getIntent().getData().getPath();
			 // A path with no slash yields no id, so the screen closes instead of requesting.
			 if(path.lastIndexOf("/") != -1){
				 String videoid = path.substring(path.lastIndexOf("/")+1);
				 showProgress(getString(R.string.please_wait_));
				 apiRequestManager.getPostFromDeepLink(videoid, RequestID.GET_POST_FROM_DEEP_LINK, this);
			 }else{
				 finish();
			 }
		} else
			if (getIntent() != null && getIntent().getExtras() != null) {
				String datapost = getIntent().getExtras().getString(EXTRA_VIDEOPOST);
				post = new Gson().fromJson(datapost, VideoPost.class);
				initView(post);
			}

	}

	/**
	 * Opens the system chooser with a plain-text ACTION_SEND intent carrying the message. The
	 * clear-when-task-reset flag marks the chosen app to be cleared from this task when the task
	 * is reset.
	 */
	private void shareText(String msg) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(share, "Share Video link!!"));
	}

	/**
	 * Not cancelable, so back cannot dismiss it while the request is in flight; only closeProgress
	 * removes it.
	 */
	private void showProgress(String message) {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * Needed because the callbacks may run when no dialog was ever shown, as on the extras route.
	 */
	private void closeProgress() {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		KahunaAnalytics.start();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		KahunaAnalytics.stop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * The thumbnail's tag holds the mobile video link so onClick can hand it to the player. Type
	 * "V", in any case, marks a video: the play overlay shows and the placeholder image loads. Any
	 * other type, or none, hides the overlay and loads the image link.
	 */
	private void initView(VideoPost post) {

		TextView textView = (TextView) findViewById(R.id.textView_desc);
		textView.setText(post.getPost_description());

		textView = (TextView) findViewById(R.id.textView_Title);
		textView.setText(post.getPost_title());

		ImageView imageView = (ImageView) findViewById(R.id.imageView_thumb);
		imageView.setTag(post.getVideo_mobile_link());
		imageView.setOnClickListener(this);
		// The false argument tells the image loader not to check the view's actual size.
		ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
		ImageView imageViewPlay = (ImageView) findViewById(R.id.imageView_play);
		if (post.getPost_type() != null
				&& post.getPost_type().equalsIgnoreCase("V")) {
			imageViewPlay.setVisibility(View.VISIBLE);
			VolleyManager.getInstance()
					.getImageLoader(this)
					.displayImage(post.getVideo_placeholder_image(),
							imageViewAware);
		} else {
			imageViewPlay.setVisibility(View.INVISIBLE);
			VolleyManager.getInstance().getImageLoader(this)
					.displayImage(post.getImage_link(), imageViewAware);
		}

	}

	@Override
	public void onClick(View view) {
		// Thumbnail taps open the player only for video posts; taps on image posts do nothing.
		if (view.getId() == R.id.imageView_thumb) {
			if (post.getPost_type() != null
					&& post.getPost_type().equalsIgnoreCase("V")) {
				Intent intent = new Intent(VideoDetailActivity.this,
						VideoPlayerActivity.class);
				// The player closes itself at once if this URL extra is empty.
				intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_URL,
						(String) view.getTag());
				intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_ID,
						post.getPost_id());
				startActivity(intent);

				// KahunaAnalytics
				KahunaAnalytics.trackEvent("video");

				// Add custom attributes for Kahuna events
				Map<String, String> attributes = new HashMap<String, String>();
				// Stores the post's date and today's date, formatted yyyy-MM-dd, as user
				// attributes.
				attributes.put("last_video_date", post.getPost_date());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				attributes.put("last_video_viewed_date", sdf.format(new Date()));
				KahunaAnalytics.setUserAttributes(attributes);

			}
		} else if (view.getId() == R.id.imageViewback) {
			finish();
		} else if (view.getId() == R.id.textView_Share) {
			// Share
			shareText(getString(R.string.sharemasg) + post.getShare_link());
		}

	}

	/**
	 * Reply to the deep-link request; the first element is taken as the post and shown.
	 */
	@Override
	public <T> void onSuccess(List<T> arrayList, int requestCode) {
		closeProgress();
		if (requestCode == RequestID.GET_POST_FROM_DEEP_LINK) {
			post = (VideoPost) arrayList.get(0);
			initView(post);
		}
	}

	/**
	 * A "HOMEPAGE" reply to the deep link opens the getting-started screen with CLEAR_TOP; any
	 * other text closes this screen.
	 */
	@Override
	public void onSuccess(String Jsonresponse, int requestCode) {
		closeProgress();
		if (requestCode == RequestID.GET_POST_FROM_DEEP_LINK) {
			if (Jsonresponse.equals("HOMEPAGE")) {
				Intent intent = new Intent(this, GettingStartedActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				finish();
			}
		}

	}

	/**
	 * A failed deep-link request shows its message as a long toast and closes the screen.
	 */
	@Override
	public void onFailure(String msg, int requestCode) {
		closeProgress();
		if (requestCode == RequestID.GET_POST_FROM_DEEP_LINK) {
			Utility.showToast(getApplicationContext(),
					msg, Toast.LENGTH_LONG);
			finish();
		}
	}

}

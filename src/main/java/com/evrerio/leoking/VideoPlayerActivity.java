/*
 * Plays one video URL with media controls and reports viewing progress to the server. onCreate
 * reads the URL and post id, restores the saved position for that URL and sends a first log.
 * Playback starts only when a log reply arrives while ID is still "0"; ID then holds the server's
 * log id for later reports. Pauses, completion and back send more logs, and back also stores the
 * current position under the URL so the next visit seeks to it. onResume shows a spinner that the
 * prepared listener or onPause dismisses.
 */
package com.evrerio.leoking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.custom.ui.CustomVideoView;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Utility;
import com.evrerio.leoking.utils.VideoPreferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends Activity implements
		ApiResponseCallBack {

	/**
	 * The URL extra is also the key under which the playback position is saved.
	 */
	public final static String EXTRA_VIDEO_URL = "url";
	public final static String EXTRA_VIDEO_ID = "ID";

	/**
	 * progDailog is created in each onResume and dismissed when the video is prepared or the
	 * activity pauses.
	 */
	private ProgressDialog progDailog, progDailogResume;

	private ApiRequestManager apiRequestManager;

	/**
	 * Server id of the current viewing log. While it is "0", a log reply is taken as the signal to
	 * start playback.
	 */
	private String ID = "0";
	public String post_id;

	/**
	 * Saved position in milliseconds, or -1 when none was stored.
	 */
	private int lastSeekPos = -1;

	private CustomVideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videoplayer);
		PreferencesManager.fireKochavaEvent();
		apiRequestManager = new ApiRequestManager();

		Bundle extrabundle = getIntent().getExtras();
		// A missing bundle or empty URL ends with RESULT_CANCELED and a toast; the return keeps
		// initVideo from running.
		if (extrabundle == null
				|| TextUtils.isEmpty(extrabundle.getString(EXTRA_VIDEO_URL))) {

			Utility.showToast(
					getApplicationContext(),
					getString(R.string.could_not_play_video_please_check_the_link_again_),
					Toast.LENGTH_LONG);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		post_id = extrabundle.getString(EXTRA_VIDEO_ID);
		initVideo(extrabundle.getString(EXTRA_VIDEO_URL));

	}

	@Override
	protected void onPause() {
		super.onPause();

		// onResume shows a new progress dialog, so this one goes with the pause.
		progDailog.dismiss();
		// suspend releases the player, and the resume call in onResume reloads the video.
		videoView.suspend();
	}

	@Override
	protected void onResume() {
		super.onResume();

		progDailog = ProgressDialog.show(this, null,
				getString(R.string.retrieving_data_), true);
		// The spinner is not cancelable, so this listener makes back close the whole activity
		// while loading.
		progDailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return false;
			}
		});
		videoView.resume();
	}

	@Override
	public void onBackPressed() {
		// Position is stored as a millisecond string keyed by the video URL; initVideo parses it
		// back with Integer.parseInt.
		VideoPreferences.setValueForKey(getIntent().getStringExtra(EXTRA_VIDEO_URL),
				videoView.getCurrentPosition() + "");
		try {
			// Sends the same report as sendlogs(false) before super.onBackPressed finishes the
			// activity.
			apiRequestManager
					.sendVideoLog(
							RequestID.SEND_VIDEO_LOGS,
							videoView.getDuration() / 1000 + "",
							post_id,
							videoView.getCurrentPosition() / 1000 + "",
							ID,
							false, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onBackPressed();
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

	private void initVideo(String pathtoVideo) {
		String pos = VideoPreferences.getValueForKey(pathtoVideo);
		// A missing value maps to -1. Only positive values seek, so a saved 0 starts from the
		// beginning.
		lastSeekPos = Integer.parseInt(pos == null ? "-1" : pos);

		// this will bring your video view to front
		videoView = (CustomVideoView) findViewById(R.id.videoView);
		videoView.setZOrderOnTop(true);

		// Set the path of video or URI
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(pathtoVideo));
		// Playback goes on from where the user left this video.
		if (lastSeekPos > 0) videoView.seekTo(lastSeekPos);
		// onSuccess starts the video when this first log is answered while ID is still "0".
		sendlogs(false);

		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						progDailog.dismiss();
						Log.i("hia", "ON PREPARE");
					}
				});
		// Only pauses are reported; play events do nothing.
		videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

			@Override
			public void onPlay() {
			}

			@Override
			public void onPause() {
				sendlogs(false);
			}
		});
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// true marks the log as a finished viewing.
						sendlogs(true);

					}
				});

	}

	/**
	 * Duration and position are sent in whole seconds, for example 95500 ms becomes "95", with the
	 * post id and the current log ID. A JSON error is printed and that report is dropped.
	 */
	private void sendlogs(boolean completed) {
		try {
			apiRequestManager
					.sendVideoLog(
							RequestID.SEND_VIDEO_LOGS,
							videoView.getDuration() / 1000 + "",
							post_id,
							videoView.getCurrentPosition() / 1000 + "",
							ID,
							completed,
							this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String Jsonresponse, int requestCode) {

		// The video starts if ID is still "0", then the reply's "id" replaces ID so later logs
		// update that record. A reply without "id" throws, which is caught, and ID keeps its
		// value.
		if (requestCode == RequestID.SEND_VIDEO_LOGS) {
			try {
				if (ID.equals("0")) {
					videoView.start();
				}
				ID = (new JSONObject(Jsonresponse)).getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failed log reports are dropped; ID keeps its value.
	 */
	@Override
	public void onFailure(String msg, int requestCode) {

	}

	@Override
	public <T> void onSuccess(List<T> arrayList, int requestCode) {

	}
}

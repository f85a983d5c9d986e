/*
 * start and pause first run VideoView's own handling and then notify the listener, so the listener
 * never hears of a change before it has happened. With no listener set, the notification is
 * skipped.
 */
package com.evrerio.leoking.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its PlayPauseListener when playback is started or paused.
 */
public class CustomVideoView extends VideoView {

	private PlayPauseListener playPauseListener;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setPlayPauseListener(PlayPauseListener listener) {
		this.playPauseListener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (playPauseListener != null) {
			playPauseListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (playPauseListener != null) {
			playPauseListener.onPause();
		}
	}

	public interface PlayPauseListener {
		void onPlay();

		void onPause();
	}
}

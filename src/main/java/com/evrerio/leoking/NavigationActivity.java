/*
 * Main screen. onCreate builds the layout, wires the four tap targets to onClick, puts either the
 * about-me or the feed fragment into content_frame and asks the API for notifications, with this
 * activity as the callback. The answer arrives later in onSuccess or onFailure. The slider's
 * visibility is the one piece of state shared across methods: setSliderOpen changes it and passes
 * it on to a feed fragment on screen. onStart and onStop pair up the analytics session calls.
 */
package com.evrerio.leoking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.adapters.NotificationAdapter;
import com.evrerio.leoking.entity.NotificationObject;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. Hosts the feed, about-me and settings fragments in one content area; the slider
 * panel switches between them and lists the user's notifications (request 111).
 */
public class NavigationActivity extends FragmentActivity implements
		View.OnClickListener, ApiResponseCallBack {

	/**
	 * Boolean extra: true opens the about-me section first, otherwise the feed.
	 */
	public static final String EXTRA_ISABOUTMEFRAGMENT = "is_aboutme_fragment";

	private View sliderPanel;
	private ListView listViewNotifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigation);

		sliderPanel = findViewById(R.id.sliderPanel);
		listViewNotifications = (ListView) findViewById(R.id.listViewNotifications);

		findViewById(R.id.textViewMenu).setOnClickListener(this);
		findViewById(R.id.textViewFeed).setOnClickListener(this);
		findViewById(R.id.textViewAboutme).setOnClickListener(this);
		findViewById(R.id.textViewSettings).setOnClickListener(this);

		// Without the extra the default is false, so the feed opens.
		if (getIntent().getBooleanExtra(EXTRA_ISABOUTMEFRAGMENT, false)) {
			replaceContent(new AboutmeFragment());
		} else {
			replaceContent(new FeedFragment());
		}

		// Asynchronous: the result comes back through onSuccess(List, int) or onFailure with the
		// same request code.
		new ApiRequestManager().getNotification(RequestID.GET_NOTIFICATION_REQUEST_CODE, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started here and stopped in onStop, so each visible period of this screen is reported as
		// one start and one stop.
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
	 * Whatever fragment is in content_frame is swapped out. commit only schedules the change, and
	 * committing after the state has been saved throws IllegalStateException.
	 */
	private void replaceContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	public void changeToFeedFragment() {
		replaceContent(new FeedFragment());
	}

	public void closeSlider() {
		setSliderOpen(false);
	}

	/**
	 * Shows or hides the slider. A feed on screen is told, so that a row tap while the slider is
	 * open closes the slider instead of opening the post.
	 */
	private void setSliderOpen(boolean open) {
		sliderPanel.setVisibility(open ? View.VISIBLE : View.GONE);
		// Looked up at call time. In onClick, closeSlider runs before replaceContent, so a feed
		// that is about to be replaced still gets setDrawerOpen(false). The new fragment gets no
		// call.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment instanceof FeedFragment) {
			((FeedFragment) fragment).setDrawerOpen(open);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.textViewMenu) {
			// Toggle: a visible panel is hidden, and a hidden one (GONE or INVISIBLE) is shown.
			setSliderOpen(sliderPanel.getVisibility() != View.VISIBLE);
		} else if (v.getId() == R.id.textViewFeed) {
			closeSlider();
			replaceContent(new FeedFragment());
		} else if (v.getId() == R.id.textViewAboutme) {
			closeSlider();
			replaceContent(new AboutmeFragment());
		} else if (v.getId() == R.id.textViewSettings) {
			closeSlider();
			replaceContent(new SettingsFragment());
		}
	}

	@Override
	public <T> void onSuccess(List<T> arrayList, int requestCode) {
		// Answers for any other request code are ignored here.
		if (requestCode == RequestID.GET_NOTIFICATION_REQUEST_CODE) {
			// The cast only checks that the list is an ArrayList. The elements are assumed to be
			// NotificationObjects, so a different element type fails later, inside the adapter.
			listViewNotifications.setAdapter(new NotificationAdapter(this,
					(ArrayList<NotificationObject>) arrayList));
		}
	}

	@Override
	public void onSuccess(String Jsonresponse, int requestCode) {

	}

	@Override
	public void onFailure(String msg, int requestCode) {
		// A failure on any request code, not only the notification one, shows its message as a
		// long toast.
		Utility.showToast(this, msg, Toast.LENGTH_LONG);
	}
}

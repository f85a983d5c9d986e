/*
 * Shows a pull-to-refresh list of video posts, fetched by feedVideos with the saved auth_token,
 * and opens a tapped post in VideoDetailActivity. Loads start from onCreateView (with a spinner),
 * from onResume and from a pull gesture. Results land in onSuccess(List), which replaces the
 * adapter's list and ends any pull refresh, while onFailure closes the spinner and the refresh and
 * shows the message. A user with no stored token gets a subscribe footer, kept invisible until the
 * first feed arrives.
 */
package com.evrerio.leoking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.adapters.VideoPostAdapter;
import com.evrerio.leoking.entity.VideoPost;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedFragment extends Fragment implements ApiResponseCallBack,
		AdapterView.OnItemClickListener {

	private VideoPostAdapter adapter;
	private ProgressDialog dialog;
	private ApiRequestManager apiRequestManager;

	private ListView listView;
	private View footer;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * True from onCreateView until the first successful load, so the list's demo() runs once for
	 * each created view.
	 */
	private boolean firsttime_demo = false;
	/**
	 * Set through setDrawerOpen; while it is true, a row tap closes the drawer instead of opening
	 * a post.
	 */
	private boolean isDrawerOpen = false;

	public boolean isDrawerOpen() {
		return isDrawerOpen;
	}

	public void setDrawerOpen(boolean isDrawerOpen) {
		this.isDrawerOpen = isDrawerOpen;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// kochava event
		PreferencesManager.fireKochavaEvent();
		View view = inflater.inflate(R.layout.activity_homescreen, null);
		firsttime_demo = true;
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView_videos);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull header with this refresh's abbreviated date and time
						// before requesting the feed; onSuccess or onFailure later ends the
						// refresh.
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						apiRequestManager
								.feedVideos(
										PreferencesManager
												.getValueForKey("auth_token"),
										RequestID.FEED_REQUEST_CODE,
										FeedFragment.this);

					}
				});
		listView = mPullRefreshListView.getRefreshableView();
		// Starts empty; rows appear only once onSuccess hands the adapter the fetched list.
		adapter = new VideoPostAdapter(new ArrayList<VideoPost>(),
				getActivity());

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		apiRequestManager = new ApiRequestManager();

		if (Utility.isNetworkAvailable(getActivity())) {
			showProgress(getString(R.string.please_wait_));
			apiRequestManager.feedVideos(PreferencesManager
					.getValueForKey("auth_token"), RequestID.FEED_REQUEST_CODE,
					this);
		} else {
			Utility.showToast(
					getActivity(),
					getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_),
					Toast.LENGTH_LONG);
		}
		// Inflated every time, so onSuccess can set its visibility even when it was never added to
		// the list.
		footer = inflater.inflate(R.layout.item_footer_subscribe_now, null);
		// A missing token means nobody has logged in through CredentialAcivity, so the subscribe
		// prompt is added.
		if (null == PreferencesManager.getValueForKey("auth_token")) {
			addFooter();
		}

		return view;
	}

	private void addFooter() {
		Button button = (Button) footer.findViewById(R.id.buttonSubscribeNow);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the feed: the subscription screen starts in a new, cleared task and the
				// hosting activity finishes.
				Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				getActivity().finish();
			}
		});
		listView.addFooterView(footer);
		footer.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers the case where no view has been created. Skipping during a pull
		// refresh avoids a second request while one is running. On first display, this request
		// follows the one already made in onCreateView.
		if(mPullRefreshListView != null && (!mPullRefreshListView.isRefreshing())){
			refreshVideos();
		}
	}

	public void refreshVideos() {
		if (Utility.isNetworkAvailable(getActivity())) {
			apiRequestManager.feedVideos(PreferencesManager
					.getValueForKey("auth_token"), RequestID.FEED_REQUEST_CODE,
					this);
			// Puts the list into its refreshing state, so the onRefreshComplete calls in onSuccess
			// and onFailure clear it.
			mPullRefreshListView.setRefreshing(false);
		} else {

			Utility.showToast(
					getActivity(),
					getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_),
					Toast.LENGTH_LONG);
		}

	}

	private void showProgress(String message) {
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.show();
	}

	private void closeProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFailure(String msg, int requestCode) {
		closeProgress();
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing())
			mPullRefreshListView.onRefreshComplete();
		// The message is shown whatever the request code is.
		Utility.showToast(getActivity(), msg, Toast.LENGTH_LONG);
	}

	@Override
	public void onSuccess(String Jsonresponse, int requestCode) {

	}

	@Override
	public <T> void onSuccess(List<T> arrayList, int requestCode) {
		// The spinner closes before the request code is checked, so a reply for any code dismisses
		// it.
		closeProgress();

		if (requestCode == RequestID.FEED_REQUEST_CODE) {
			// Unchecked cast: a FEED_REQUEST_CODE reply is expected to hold VideoPost items. The
			// whole list is replaced, not appended to.
			adapter.setArrayListPosts((ArrayList<VideoPost>) arrayList);
			adapter.notifyDataSetChanged();
			if (mPullRefreshListView.isRefreshing())
				mPullRefreshListView.onRefreshComplete();

			if (firsttime_demo) {
				mPullRefreshListView.demo();
				firsttime_demo = false;
			}
			footer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isDrawerOpen) {
			((NavigationActivity) getActivity()).closeSlider();
		} else if (view.getTag() instanceof VideoPost) {
			// The post is read from the row view's tag rather than looked up by position. The
			// subscribe footer row has no post, so a tap on it beside its button does nothing.
			VideoPost post = (VideoPost) view.getTag();

			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			// The post travels to the detail screen as a Gson JSON string under DATA_POST.
			intent.putExtra("DATA_POST", new Gson().toJson(post,
					VideoPost.class));
			startActivity(intent);
			KahunaAnalytics.trackEvent("horoscope");
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("last_horoscope_date", post.getPost_date());
			// Records the post's own date and today's date as yyyy-MM-dd, in the device's default
			// time zone.
			attributes.put("last_horoscope_viewed_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

			KahunaAnalytics.setUserAttributes(attributes);
		}

	}
}

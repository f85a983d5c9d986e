/*
 * Plays a looping bundled video behind a Get Started button. From onCreate it also sets up billing
 * and queries the two subscription SKUs to learn whether either is owned. The button does nothing
 * until that query succeeds; after that it opens CredentialAcivity for an owner and
 * SubscriptionActivity otherwise, and finishes this screen in both cases. If setup or the query
 * fails, the flag stays false and taps keep being ignored.
 */
package com.evrerio.leoking;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.VideoView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.utils.IabHelper;
import com.evrerio.leoking.utils.IabResult;
import com.evrerio.leoking.utils.Inventory;

import java.util.ArrayList;
import java.util.Arrays;

public class GettingStartedActivity extends Activity implements View.OnClickListener
{
	
	private IabHelper mHelper;
	private String[] SKU={ "monthlysubscription","oneyearsubscription"};
	/**
	 * Becomes true only after a successful inventory query, not merely after setup.
	 */
	private boolean iABSetUpComplete= false;
	private String TAG = "GettingStartedActivity";
	private boolean hasPurchasedSubs = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getstarted);
		Button button=(Button)findViewById(R.id.button_getstarted);
		button.setOnClickListener(this);
		
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		// Points the player at a raw resource inside this app's own package.
		String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.loadingvideo3; 
		videoView.setVideoURI(Uri.parse(uriPath));
		videoView.start();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is set once the media is prepared, so the video restarts whenever it
				// ends.
				mp.setLooping(true);
				
			}
		});
		mHelper=new IabHelper(this,getString(R.string.base64string));
		setUpIab();
	}

	private void setUpIab() {
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
	            Log.d(TAG, "Setup finished.");
	            if (!result.isSuccess())
	            {
	            	iABSetUpComplete = false;
				} 
	            else
	            {
		            	if (mHelper == null)
		            	{
		            		return;
						}else
						{
							// Uses the same SKU list as CredentialAcivity's restore query; owning
							// either SKU counts as subscribed.
							mHelper.queryInventoryAsync(true,new ArrayList<String>(Arrays.asList(SKU)),new IabHelper.QueryInventoryFinishedListener() {
		        				@Override
								public void onQueryInventoryFinished(IabResult result,Inventory inv) 
								{
		        					if(result.isSuccess())
		        					{
		        						if (inv.hasPurchase(SKU[0]) || inv.hasPurchase(SKU[1]))
		        						{
		        							hasPurchasedSubs = true;
		        				        	iABSetUpComplete = true;
			        					} else
			        					{
			        						iABSetUpComplete = true;
			        						hasPurchasedSubs = false;
										}
									}
								}
							});
						}
					}
			}
		});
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
	
	@Override
	public void onClick(View v) {
		// Taps that arrive before the inventory result are dropped, with no message and no retry.
		if (v.getId() == R.id.button_getstarted && iABSetUpComplete) 
		{
			if (hasPurchasedSubs )  // a user with an existing subscription goes to sign-in
			{
				Intent intent = new Intent(GettingStartedActivity.this, CredentialAcivity.class);
				startActivity(intent);
				finish();
			}else
			{
				Intent intent = new Intent(GettingStartedActivity.this, SubscriptionActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}

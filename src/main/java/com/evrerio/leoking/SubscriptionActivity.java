/*
 * Lets the user pick a subscription plan and buy it through in-app billing. onCreate requests the
 * plan list and starts IabHelper setup at the same time; plans fill the list through onSuccess,
 * and successful setup sets iABSetUpComplete. The forward button has three outcomes: a toast when
 * no plan is selected, a web trial for a plan without an Android id, or the subscription purchase
 * flow. onActivityResult hands billing results back to the helper. The purchase listener then
 * records the purchase and moves on to account creation.
 */
package com.evrerio.leoking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.adapters.SubscriptionPlanAdapter;
import com.evrerio.leoking.entity.Plans;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.utils.IabHelper;
import com.evrerio.leoking.utils.IabResult;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Purchase;
import com.evrerio.leoking.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ApiResponseCallBack {

    private ListView listViewPlans;
    private ProgressDialog dialog;
    /**
     * Only index 1 is compared with a finished purchase; any other purchased SKU is treated as the
     * monthly plan.
     */
    private String[] SKU = {"monthlysubscription", "oneyearsubscription"};
    IabHelper mHelper;
    /**
     * Stays false until billing setup reports success; until then a paid-plan tap does nothing.
     */
    private boolean iABSetUpComplete = false;
    private String TAG = "Subscription";
    /**
     * Passed as the last argument of every subscription purchase launch.
     */
    public static final String PURCHASE_KEY = "PURCHASE_KEY_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_subscription);
        listViewPlans = (ListView) findViewById(R.id.listView_plans);

        // Shown before the network check; the no-network branch closes it, otherwise the plans
        // callback or onFailure does.
        showProgress(getString(R.string.please_wait_));
        ApiRequestManager apiRequestManager = new ApiRequestManager();
        if (Utility.isNetworkAvailable(this)) {
            apiRequestManager.requestAllSubscriptionPlans(RequestID.GET_PLANS_REQUEST_CODE, this);


        } else {
            closeProgress();
            Utility.showToast(this, getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_), Toast.LENGTH_LONG);
        }
        listViewPlans.setOnItemClickListener(this);
        findViewById(R.id.imageViewforward).setOnClickListener(this);
        findViewById(R.id.imageViewcross).setOnClickListener(this);
        findViewById(R.id.AlreadyMemberTextView).setOnClickListener(this);
        // Setup runs asynchronously, so a purchase tapped before it finishes is skipped by the
        // iABSetUpComplete check.
        mHelper = new IabHelper(this, getString(R.string.base64string));
        setUpIab();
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
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
    }


    private void setUpIab() {
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    iABSetUpComplete = false;
                } else {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;
                    // IAB is fully set up.
                    iABSetUpComplete = true;


                }
            }
        });
    }

    /**
     * Runs once the billing result has been passed to the helper through onActivityResult. On
     * failure nothing happens and the user stays on the plan list.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (!result.isFailure()) {
                // Consumes the purchase without a completion callback, then tags analytics by
                // plan.
                mHelper.consumeAsync(purchase, null);
                // SKU[1] takes the yearly branch; every other SKU takes the monthly branch.
                if (purchase.getSku().equals(SKU[1])) {

                    KahunaAnalytics.trackEvent("6month");
                    Map<String, String> attributes = new HashMap<String, String>();
                    attributes.put("current_plan", "Yearly");
                    attributes.put("pay_status", "paying");
                    KahunaAnalytics.setUserAttributes(attributes);

                    Utility.sendKochavaEvent(SubscriptionActivity.this, "subscription_1year", "Trail Videos");


                } else {
                    KahunaAnalytics.trackEvent("1month");
                    Map<String, String> attributes = new HashMap<String, String>();
                    attributes.put("current_plan", "1 month");
                    attributes.put("pay_status", "paying");
                    KahunaAnalytics.setUserAttributes(attributes);
                    Utility.sendKochavaEvent(SubscriptionActivity.this, "subscription_1month", "Trail Videos");
                }

                // The signature and a Base64 copy of the original purchase JSON are stored under
                // signature and purchase_data. Base64.DEFAULT inserts line breaks into long
                // output, so the stored value can contain newlines.
                PreferencesManager.setValueForKey("signature", purchase.getSignature());
                String base64String = Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.DEFAULT);
                PreferencesManager.setValueForKey("purchase_data", base64String);
                // The user then goes to CredentialAcivity in create-account mode, and this screen
                // closes.
                Intent intent = new Intent(SubscriptionActivity.this, CredentialAcivity.class);
                intent.putExtra(CredentialAcivity.EXTRA_ACTIVITY_MODE, CredentialAcivity.MODE_CREATE_ACCOUNT);
                startActivity(intent);
                finish();


            }
        }
    };

    /**
     * Without this forwarding the purchase listener is never called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Marks the tapped row as the chosen plan; onClick reads it back through getSelected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ((SubscriptionPlanAdapter) listViewPlans.getAdapter()).setSelected(position);
        ((SubscriptionPlanAdapter) listViewPlans.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageViewcross) {
            finish();
        } else if (view.getId() == R.id.imageViewforward) {
            // The adapter is null until the plans request succeeds, so a forward tap before that
            // shows the select-a-plan toast.
            Plans selectedplan = null;

            if (listViewPlans.getAdapter() != null)
                selectedplan = ((SubscriptionPlanAdapter) listViewPlans.getAdapter()).getSelected();

            if (selectedplan == null) {
                Utility.showToast(getApplicationContext(), getString(R.string.please_select_a_plan_to_proceed_), Toast.LENGTH_LONG);


            } else if (selectedplan.getPlan_android_id() == null) {
                // Free Trail
                KahunaAnalytics.trackEvent("free_trial");
                Utility.sendKochavaEvent(SubscriptionActivity.this, "freetrail", "Trail Videos");
                // Finishing first still lets the next activity start, and it keeps this screen off
                // the back stack.
                finish();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://app.example/trial/mobiletrial");
                startActivity(intent);


            } else {
                if (iABSetUpComplete) {
                    // Uses request code 1; the result arrives in onActivityResult, which passes it
                    // to the helper.
                    mHelper.launchSubscriptionPurchaseFlow(this, selectedplan.getPlan_android_id(), 1, mPurchaseFinishedListener, PURCHASE_KEY);

                }

            }


        } else if (view.getId() == R.id.AlreadyMemberTextView) {
            // Existing members go straight to CredentialAcivity without the create-account extra.
            finish();
            startActivity(new Intent(this, CredentialAcivity.class));

        }

    }

    /**
     * Each call creates a new dialog that the user cannot cancel, and closeProgress dismisses only
     * the latest one.
     */
    private void showProgress(String message) {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.show();
    }

    private void closeProgress() {
        if (dialog != null) dialog.dismiss();
    }


    /**
     * The plans request is handled in the list callback, so string results are ignored here.
     */
    @Override
    public void onSuccess(String Jsonresponse, int requestCode) {


    }

    @Override
    public <T> void onSuccess(List<T> arrayList, int requestCode) {
        // Only the plans response is handled. A new adapter replaces any earlier one, which drops
        // any earlier selection.
        if (requestCode == RequestID.GET_PLANS_REQUEST_CODE) {
            closeProgress();
            SubscriptionPlanAdapter adapter = new SubscriptionPlanAdapter(SubscriptionActivity.this, (ArrayList<Plans>) arrayList);
            listViewPlans.setAdapter(adapter);
        }

    }

    @Override
    public void onFailure(String msg, int requestCode) {
        // Closes the loading dialog, so a failed plans request leaves an empty list with a short
        // toast instead of a spinner that stays open.
        closeProgress();
        Utility.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);

    }
}

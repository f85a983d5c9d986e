/*
 * Handles sign-in, account creation, password reset and subscription restore on one screen. It
 * switches between them through the static ACTIVITY_MODE, which onCreate reads from the launching
 * intent (sign-in when absent) and click handlers change later. A tap on the main button validates
 * the fields, shows a spinner and sends a request through ApiRequestManager; the reply comes back
 * to onSuccess or onFailure, keyed by the RequestID it was sent with. Restore first sets up the
 * billing helper, then queries the two subscription SKUs and sends the first owned purchase to the
 * server. A successful login or sign-up stores auth_token and moves on to NavigationActivity.
 */
package com.evrerio.leoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.utils.IabHelper;
import com.evrerio.leoking.utils.IabResult;
import com.evrerio.leoking.utils.Inventory;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CredentialAcivity extends Activity implements
		View.OnClickListener, ApiResponseCallBack {

	private Button loginButton;
	private EditText emailEditText, passwordEditText;
	private ApiRequestManager apiRequestManager;
	private ProgressDialog dialog;
	private IabHelper mHelper;
	/**
	 * Order matters here: restorePurchase checks index 0 before index 1, so when both are owned
	 * only the first is sent to the server.
	 */
	private String[] SKU = { "monthlysubscription", "oneyearsubscription" };
	/**
	 * Set once billing setup succeeds, so later restore taps go straight to the inventory query
	 * instead of repeating setup.
	 */
	private boolean iABSetUpComplete = false;
	private String TAG = "GettingStartedActivity";

	public static final String EXTRA_ACTIVITY_MODE = "activity_mode";
	/**
	 * Static, so it is shared by every instance of this activity; onCreate overwrites it from the
	 * intent whenever a new instance is created.
	 */
	public static int ACTIVITY_MODE = -1;
	public static final int MODE_SIGNIN = 1;
	public static final int MODE_FORGOT_PASSWORD = 2;
	public static final int MODE_CREATE_ACCOUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_credential);

		loginButton = (Button) findViewById(R.id.LoginButton);
		loginButton.setOnClickListener(this);

		emailEditText = (EditText) findViewById(R.id.EmailEditText);
		passwordEditText = (EditText) findViewById(R.id.PasswordEditText);

		 // Defaults to sign-in when the launching intent carries no mode, as when
		 // GettingStartedActivity opens this screen.
		 ACTIVITY_MODE = getIntent().getIntExtra(EXTRA_ACTIVITY_MODE,
		 MODE_SIGNIN);
		// The forgot link is visible by default and is hidden, along with the restore link, only
		// for account creation.
		findViewById(R.id.ForgotTextView).setVisibility(View.VISIBLE);

		if (ACTIVITY_MODE == MODE_CREATE_ACCOUNT) {// create an account
			((TextView) findViewById(R.id.SignInTextView))
					.setText(R.string.create_account);
			loginButton.setText(R.string.sign_up);			
			findViewById(R.id.ForgotTextView).setVisibility(View.GONE);
			findViewById(R.id.RestoreTextView).setVisibility(View.GONE);
		}

		apiRequestManager = new ApiRequestManager();
		findViewById(R.id.ForgotTextView).setOnClickListener(this);
		findViewById(R.id.imageViewcross).setOnClickListener(this);
		findViewById(R.id.RestoreTextView).setOnClickListener(this);

			// Only constructed here; setup waits until the user taps restore and setUpIab runs.
			mHelper = new IabHelper(this, getString(R.string.base64string));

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
		// Releases the billing helper's connection; a setup callback that arrives later sees null.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Connects the billing helper and, on success, continues straight into restorePurchase. On
	 * failure it closes the spinner opened by the restore tap and leaves the flag false, so the
	 * next tap retries setup.
	 */
	private void setUpIab() {
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					closeProgress();
					iABSetUpComplete = false;
				} else {
					// Setup can finish after onDestroy has cleared the helper; in that case the
					// flow stops here without querying.
					if (mHelper == null) {
						closeProgress();
						return;
					} else {
						iABSetUpComplete = true;
						restorePurchase();
					}

				}
			}
		});
	}

	/**
	 * Queries owned purchases for both SKUs and forwards the first match to the server under
	 * RESTORE_ACCOUNT_REQUEST_CODE, leaving the spinner open until onSuccess or onFailure. With no
	 * match, or a failed query, the spinner is closed here instead.
	 */
	private void restorePurchase() {
		mHelper.queryInventoryAsync(true, new ArrayList<String>(Arrays
				.asList(SKU)), new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {

				if (result.isSuccess()) {
					if (inv.hasPurchase(SKU[0])) {

						apiRequestManager.restorePurchase(inv
								.getPurchase(SKU[0]),
								RequestID.RESTORE_ACCOUNT_REQUEST_CODE,
								CredentialAcivity.this);
					} else if (inv.hasPurchase(SKU[1])) {
						apiRequestManager.restorePurchase(inv
								.getPurchase(SKU[1]),
								RequestID.RESTORE_ACCOUNT_REQUEST_CODE,
								CredentialAcivity.this);
					} else {
						closeProgress();
						Utility.showToast(getApplicationContext(),"There is no subcription to restore.", Toast.LENGTH_LONG);
					}
				} else {
					closeProgress();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity; the intent then restarts GettingStartedActivity in a fresh
		// task, clearing anything stacked beneath it.
		super.onBackPressed();
		Intent intent = new Intent(CredentialAcivity.this,
				GettingStartedActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// All three modes share one button, so what gets sent depends on ACTIVITY_MODE at the
			// moment of the tap.
			if (ACTIVITY_MODE == MODE_CREATE_ACCOUNT) {
				String returnvalue = isLoginValid();
				// isLoginValid returns the literal VALID or a user-facing error message, which is
				// shown as it is.
				if (returnvalue.equals("VALID")) {
					showProgress(getString(R.string.please_wait_));
					try {
						if (Utility.isNetworkAvailable(this)) {
							apiRequestManager.createUser(
									RequestID.CREATE_USER_REQUEST_CODE,
									emailEditText.getText().toString(),
									passwordEditText.getText().toString(), this);
						} else {
							Utility.showToast(
									this,
									getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_),
									Toast.LENGTH_LONG);
						}

					} catch (JSONException e) {
						closeProgress();
						e.printStackTrace();
					}
				} else {
					Utility.showToast(getApplicationContext(), returnvalue,
							Toast.LENGTH_LONG);
				}
			} else if (ACTIVITY_MODE == MODE_SIGNIN) {
				String returnvalue = isLoginValid();
				if (returnvalue.equals("VALID")) {
					showProgress(getString(R.string.please_wait_));
					apiRequestManager.validateLoginCredentials(emailEditText
							.getText().toString(), passwordEditText.getText()
							.toString(), RequestID.LOGIN_REQUEST_CODE, this);
				} else {
					Utility.showToast(getApplicationContext(), returnvalue,
							Toast.LENGTH_LONG);
				}
			} else if (ACTIVITY_MODE == MODE_FORGOT_PASSWORD) {
				// Only the email is checked in this mode, since the password field is hidden.
				if (Utility.isNetworkAvailable(this)) {
					if (Utility
							.isValidEmail(emailEditText.getText().toString())) {
						showProgress(getString(R.string.please_wait_));
						try {
							apiRequestManager.forgotPassword(
									RequestID.FORGOT_PASSWORD_REQUEST_CODE,
									emailEditText.getText().toString(), this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utility.showToast(
								this,
								getString(R.string.please_enter_the_valid_emali_id_),
								Toast.LENGTH_LONG);
					}
				} else {
					Utility.showToast(
							this,
							getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_),
							Toast.LENGTH_LONG);
				}
			}
		} else if (v.getId() == R.id.ForgotTextView) {
			// Switches this screen into forgot-password mode in place, with no new activity; a
			// successful reset reply in onSuccess undoes these changes.
			loginButton.setText(getString(R.string.send));
			passwordEditText.setVisibility(View.GONE);
			ACTIVITY_MODE = MODE_FORGOT_PASSWORD;
			((TextView) findViewById(R.id.SignInTextView))
					.setText("Forgot Password");
			findViewById(R.id.saperatorView2).setVisibility(View.GONE);
			findViewById(R.id.RestoreTextView).setVisibility(View.GONE);
			findViewById(R.id.ForgotTextView).setVisibility(View.GONE);
		} else if (v.getId() == R.id.imageViewcross) {
			// Same exit as the back button: finish, then relaunch GettingStartedActivity as a new,
			// cleared task.
			finish();
			Intent intent = new Intent(CredentialAcivity.this,
					GettingStartedActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else if (v.getId() == R.id.RestoreTextView) {
			if (Utility.isNetworkAvailable(this)) {
				showProgress(getString(R.string.please_wait_));
				// The spinner opened here is closed by the billing callbacks or by the server
				// reply.
				if (iABSetUpComplete) {
					restorePurchase();
				} else {
					setUpIab();
				}
			} else {
				Utility.showToast(
						getApplicationContext(),
						getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_),
						Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * The checks run in order and the first failure wins: email format, empty password, length
	 * under 5, then network. For example "abcd" gets the length message, while "abcde" passes on
	 * to the network check.
	 */
	private String isLoginValid() {
		String returnvalue = "VALID";
		if (!Utility.isValidEmail(emailEditText.getText().toString())) {
			returnvalue = getString(R.string.please_enter_the_valid_emali_id_);
		} else if (TextUtils.isEmpty(passwordEditText.getText())) {
			returnvalue = getString(R.string.please_enter_the_valid_password_);

		} else if (passwordEditText.getText().length() < 5) {
			returnvalue = getString(R.string.please_enter_the_valid_password_length);
		} else if (!Utility.isNetworkAvailable(this)) {
			returnvalue = getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_);
		}

		return returnvalue;
	}

	/**
	 * Builds a new non-cancelable dialog on every call and keeps only the newest in the field,
	 * which is the one closeProgress dismisses.
	 */
	private void showProgress(String message) {
		dialog = new ProgressDialog(this);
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
		// Every request here shows the spinner, so each failure closes it and shows the message.
		if (requestCode == RequestID.LOGIN_REQUEST_CODE) {
			closeProgress();
			Utility.showToast(getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else if (requestCode == RequestID.CREATE_USER_REQUEST_CODE || requestCode == RequestID.FORGOT_PASSWORD_REQUEST_CODE || requestCode == RequestID.RESTORE_ACCOUNT_REQUEST_CODE) {
			closeProgress();
			Utility.showToast(getApplicationContext(), msg, Toast.LENGTH_LONG);
		}
	}

	@Override
	public <T> void onSuccess(List<T> arrayList, int requestCode) {

	}

	@Override
	public void onSuccess(String Jsonresponse, int requestCode) {
		// Login and sign-up share one reply format: status 0 carries a message shown in a modal
		// alert, and any other status carries auth_token.
		if (requestCode == RequestID.LOGIN_REQUEST_CODE
				|| requestCode == RequestID.CREATE_USER_REQUEST_CODE) {
			closeProgress();
			try {
				JSONObject jsonObjectResponce = new JSONObject(Jsonresponse);
				int status = jsonObjectResponce.getInt("status");
				if (status == 0) {
					String message = jsonObjectResponce.getString("message");

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(message)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					String auth = jsonObjectResponce.getString("auth_token");
					KahunaAnalytics.setUsernameAndEmail(emailEditText.getText().toString(),
							emailEditText.getText().toString());
					// Stored under the same key that FeedFragment reads when it requests the feed.
					PreferencesManager.setValueForKey("auth_token", auth);
					Intent intent = new Intent(CredentialAcivity.this,
							NavigationActivity.class);
					// Sign-up opens NavigationActivity with the about-me flag set, and login opens
					// it with the flag cleared.
					if (requestCode == RequestID.CREATE_USER_REQUEST_CODE) {
						intent.putExtra(
								NavigationActivity.EXTRA_ISABOUTMEFRAGMENT,
								true);
					} else {
						intent.putExtra(
								NavigationActivity.EXTRA_ISABOUTMEFRAGMENT,
								false);
					}
					startActivity(intent);
					// Finishing removes the form, so pressing back after login does not return to
					// it.
					finish();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == RequestID.FORGOT_PASSWORD_REQUEST_CODE) {
			closeProgress();
			try {
				JSONObject jsonObjectResponce = new JSONObject(Jsonresponse);
				int status = jsonObjectResponce.getInt("status");
				if (status == 0) {
					Utility.showToast(getApplicationContext(),
							jsonObjectResponce.getString("message"),
							Toast.LENGTH_LONG);
				} else {
					Utility.showToast(this,"Email has been sent.",Toast.LENGTH_LONG);

					// Once the reset email is sent, the screen goes back to sign-in mode and shows
					// again the views that forgot mode hid.
					passwordEditText.setVisibility(View.VISIBLE);
					loginButton.setText(getString(R.string.log_in));

					TextView textView = ((TextView) findViewById(R.id.SignInTextView));
					textView.setText(getString(R.string.sign_in));
					ACTIVITY_MODE = MODE_SIGNIN;
					findViewById(R.id.saperatorView2).setVisibility(
							View.VISIBLE);
					findViewById(R.id.ForgotTextView).setVisibility(
							View.VISIBLE);
					findViewById(R.id.RestoreTextView).setVisibility(
							View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (requestCode == RequestID.RESTORE_ACCOUNT_REQUEST_CODE) {
			closeProgress();
			try {
				JSONObject jsonObject = new JSONObject(Jsonresponse);
				// For restore, status 1 carries login and register flags: login 1 shows a toast,
				// and register 1 relaunches this activity in create-account mode. If both are 0,
				// only the spinner closes.
				if (jsonObject.getInt("status") == 1) {
					int login = jsonObject.getInt("login");
					int register = jsonObject.getInt("register");
					if (login == 1) {
						Utility.showToast(
								this,
								"Account already exists for the payment ID, Please try login.",
								Toast.LENGTH_LONG);
					} else if (register == 1) {
						Intent intent = new Intent(CredentialAcivity.this,
								CredentialAcivity.class);
						intent.putExtra(
								CredentialAcivity.EXTRA_ACTIVITY_MODE,
								CredentialAcivity.MODE_CREATE_ACCOUNT);
						startActivity(intent);
						finish();
					}

				} else {
					Utility.showToast(this, jsonObject.getString("message"),
							Toast.LENGTH_LONG);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}

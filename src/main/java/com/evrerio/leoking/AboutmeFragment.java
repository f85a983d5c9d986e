/*
 * Lets the user view and edit a birth date, birth time, region, zone and partner sign, then save
 * them to the server. onCreateView shows a spinner and requests the user details, and that reply's
 * handler requests the region, zone and sign lists, whose reply closes the spinner and fills the
 * labels through setData. The date, time and list dialogs all write into the shared details
 * object, creating it when absent and switching the button to Save. Stored ids are turned into
 * labels by searching the parsed lists. Save posts the values and moves to the feed screen on
 * success, while a Later button or absent details moves there at once.
 */
package com.evrerio.leoking;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evrerio.leoking.custom.dialog.PreferenceListDialog;
import com.evrerio.leoking.entity.Region;
import com.evrerio.leoking.entity.Sunsign;
import com.evrerio.leoking.entity.UserDetails;
import com.evrerio.leoking.entity.Zones;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.networkhandlers.ResponseParser;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutmeFragment extends Fragment implements View.OnClickListener,ApiResponseCallBack {

	/**
	 * Last picked date, kept in the zero-based month form that Calendar and DatePicker use;
	 * onDateSet overwrites all three.
	 */
	private int pYear, pMonth, pDay;
	/**
	 * The value -1 marks that no time has been picked, which onClick replaces with the current
	 * time before opening the picker.
	 */
	private int pHour = -1, pMinute = -1;
	private TextView textBirthDate, textBirthregion, textBirthtime,
			textBirthzone, textpartnerSign;
	private Button buttonSave;
	private ProgressDialog dialog;
	/**
	 * Null until the details reply parses or the first pick creates it; every dialog handler
	 * creates it on demand before writing into it.
	 */
	UserDetails details;
	private ApiRequestManager apiRequestManager;
	/**
	 * These start empty so lookups and dialogs work before the lists arrive; the detail-page reply
	 * replaces all three.
	 */
	private ArrayList<Region> parsedRegionResponse = new ArrayList<>();
	private ArrayList<Zones> parsedZoneResponse = new ArrayList<>();
	private ArrayList<Sunsign> parsedSunsignResponse = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_aboutme, null);
		PreferencesManager.fireKochavaEvent();
		apiRequestManager = new ApiRequestManager();
		textBirthDate = (TextView) view.findViewById(R.id.textViewDate);
		textBirthtime = (TextView) view.findViewById(R.id.textViewtime);
		textBirthregion = (TextView) view.findViewById(R.id.textViewregion);
		textBirthzone = (TextView) view.findViewById(R.id.textViewzone);
		textpartnerSign = (TextView) view.findViewById(R.id.textViewsign);
		RelativeLayout layoutDob = (RelativeLayout) view.findViewById(R.id.pnlBirthdate);
		layoutDob.setOnClickListener(this);
		RelativeLayout layoutDotime = (RelativeLayout) view.findViewById(R.id.pnlBirthtime);
		layoutDotime.setOnClickListener(this);
		RelativeLayout layoutreg = (RelativeLayout) view.findViewById(R.id.pnlBirthregion);
		layoutreg.setOnClickListener(this);
		RelativeLayout layoutzone = (RelativeLayout) view.findViewById(R.id.pnlBirthzone);
		layoutzone.setOnClickListener(this);
		RelativeLayout layoutsign = (RelativeLayout) view.findViewById(R.id.pnlPartnersign);
		layoutsign.setOnClickListener(this);
		buttonSave = (Button) view.findViewById(R.id.saveButton);
		buttonSave.setOnClickListener(this);
		// The spinner stays up across both chained requests; only the detail-page reply or a
		// failure closes it.
		showProgress(getString(R.string.please_wait_));
		apiRequestManager.getUserDetails(RequestID.GET_USERDETAILS_REQUEST_CODE, this);

		return view;
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.pnlBirthdate) {
			// A zero day or year counts as not yet picked, so the picker opens on today's date.
			// Months are zero-based, so a zero month is January.
			if (pDay == 0 || pYear == 0) {
				final Calendar c = Calendar.getInstance();
				pDay = c.get(Calendar.DAY_OF_MONTH);
				pMonth = c.get(Calendar.MONTH);
				pYear = c.get(Calendar.YEAR);
			}
			showDatePickerDialog();
		} else if (view.getId() == R.id.pnlBirthtime) {
			// A negative hour or minute counts as not yet picked, so the picker opens at the
			// current time.
			if (pHour < 0 || pMinute < 0) {
				final Calendar cal = Calendar.getInstance();
				pHour = cal.get(Calendar.HOUR_OF_DAY);
				pMinute = cal.get(Calendar.MINUTE);
			}
			showTimerDialog();
		} else if (view.getId() == R.id.pnlBirthzone && details != null && null != details.getRegion_id()) {
			final PreferenceListDialog listDialog = new PreferenceListDialog(this.getActivity());
			String selId = null;
			// selId becomes the current zone's label, or -1 when no zone is set, and is passed to
			// the dialog as its selection value.
			if (details != null) {
				selId = details.getZone_id();
				if (null == selId) selId = "-1";
				else selId = getZoneFromID(selId);
			}

			// Only the zones of the current region are listed, so an empty list results when no
			// parsed zone has that region id.
			listDialog.show(R.layout.dailog_preferencelist, "Select Your Zone",
					getStringListFromZones(details.getRegion_id()),
					selId == null ? "-1" : selId, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							listDialog.dismiss();

							if (details == null) {
								details = new UserDetails();
								changeButtontext();
							}
							// position indexes getZoneList, which filters parsedZoneResponse in the
							// same order as getStringListFromZones, so the clicked label and the
							// zone line up.
							details.setZone_id(getZoneList(details.getRegion_id()).get(position).getId());
							setData();
						}
					});
		} else if (view.getId() == R.id.pnlBirthregion) {
			final PreferenceListDialog listDialog = new PreferenceListDialog(this.getActivity());
			String selId = null;
			// Opening the region list clears the stored zone and refreshes the labels before any
			// pick is made, because a zone belongs to a single region.
			if (null != details) {
				selId = details.getRegion_id();
				if (null == selId) selId = "-1";
				else selId = getRegionFromID(selId);
				details.setZone_id(null);
				setData();
			}

			// The region, zone and sign lists are empty until the 113 reply has been parsed.
			listDialog.show(R.layout.dailog_preferencelist, "Select Your Region",
					getStringListFromRegions(),
					selId == null ? "-1" : selId, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							listDialog.dismiss();
							if (null == details) {
								details = new UserDetails();
								changeButtontext();
							}

							// getStringListFromRegions keeps source order, so position indexes
							// parsedRegionResponse directly.
							details.setRegion_id(parsedRegionResponse.get(position).getId());
							setData();

						}
					});
		} else if (view.getId() == R.id.pnlPartnersign) {
			final PreferenceListDialog listDialog = new PreferenceListDialog(this.getActivity());
			String selId = null;
			if (null != details) {
				selId = details.getPartner_sign();
				if (null == selId) selId = "-1";
				else selId = getSunsignFromID(selId);
			}

			listDialog.show(R.layout.dailog_preferencelist, "Select Your Sunsign",
					getStringListFromSunsigns(),
					selId == null ? "-1" : selId, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							listDialog.dismiss();
							if (null == details) {
								details = new UserDetails();
								changeButtontext();
							}

							// The sign labels keep parse order, so position maps straight onto
							// parsedSunsignResponse.
							details.setPartner_sign(parsedSunsignResponse.get(position).getId());
							setData();
						}
					});
		} else if (view == buttonSave) {
			// A request is sent only when the button does not read Later and details exist; for
			// example, after an empty details reply the button reads Later until a pick calls
			// changeButtontext.
			if (!buttonSave.getText().equals("Later") && null != details) {
				JSONObject reqObj = new JSONObject();
				try {
					// Fields that are still unset are left out of the request, because
					// JSONObject.put with a null value removes the key.
					reqObj.put("auth_token", PreferencesManager.getValueForKey("auth_token"));
					reqObj.put("birth_date", details.getBirth_date());
					reqObj.put("birth_time", details.getBirth_time());
					reqObj.put("partner_sign", details.getPartner_sign());
					reqObj.put("zone_id", details.getZone_id());
					reqObj.put("region_id", details.getRegion_id());
					// The spinner is shown only after every field is in place; it closes on the
					// update reply or on failure.
					showProgress(getString(R.string.please_wait_));
					apiRequestManager.updateUserDetails(RequestID.UPDATE_USER_DETAILS_REQUEST_CODE, reqObj, this);
				} catch (JSONException e) {
					// A JSONException here skips both the spinner and the request, so nothing is
					// sent and the screen stays as it is.
					e.printStackTrace();
				}
			} else {
				((NavigationActivity) getActivity()).changeToFeedFragment();
			}
		}
	}

	/**
	 * Keeps the labels of zones whose region id equals region_id, in list order; getZoneList
	 * applies the same filter, so dialog positions line up with its entries.
	 */
	private ArrayList<String> getStringListFromZones(String region_id) {
		ArrayList<String> arrayList = new ArrayList<>();
		for (int i = 0; i < parsedZoneResponse.size(); i++) {
			if (parsedZoneResponse.get(i).getRegion_id().equals(region_id))
				arrayList.add(parsedZoneResponse.get(i).getLabel());
		}
		return arrayList;
	}

	/**
	 * Same filter as getStringListFromZones but returns the zone objects, so position n here is
	 * the zone whose label was shown at row n.
	 */
	private ArrayList<Zones> getZoneList(String region_id) {
		ArrayList<Zones> arrayList = new ArrayList<>();
		for (int i = 0; i < parsedZoneResponse.size(); i++) {
			if (parsedZoneResponse.get(i).getRegion_id().equals(region_id))
				arrayList.add(parsedZoneResponse.get(i));
		}
		return arrayList;
	}

	/**
	 * One label per region in parse order, so a dialog position is also an index into
	 * parsedRegionResponse.
	 */
	private ArrayList<String> getStringListFromRegions() {
		ArrayList<String> arrayList = new ArrayList<>();
		for (int i = 0; i < parsedRegionResponse.size(); i++) {
			arrayList.add(parsedRegionResponse.get(i).getLabel());
		}
		return arrayList;
	}

	/**
	 * One name per sign in parse order, so a dialog position is also an index into
	 * parsedSunsignResponse.
	 */
	private ArrayList<String> getStringListFromSunsigns() {
		ArrayList<String> arrayList = new ArrayList<>();
		for (int i = 0; i < parsedSunsignResponse.size(); i++) {
			arrayList.add(parsedSunsignResponse.get(i).getName());
		}
		return arrayList;
	}

	/**
	 * Builds a fresh non-cancelable dialog on each call and keeps only the latest in the field, so
	 * closeProgress dismisses that one.
	 */
	private void showProgress(String msg) {
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		dialog.show();
	}

	/**
	 * The dialog is null before the first showProgress call, so the check avoids dismissing
	 * nothing.
	 */
	private void closeProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Called whenever a pick creates details, so the save button then sends a request instead of
	 * going to the feed.
	 */
	private void changeButtontext() {
		buttonSave.setText("Save");
	}

	/*
	 * DATE PICKER
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the pick and formats it as month/day/year plus a trailing space, adding one to
		// the zero-based month; year 1990, monthOfYear 0, day 5 gives "1/5/1990 ".
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			String dob = (pMonth + 1) + "/" + pDay + "/" + pYear + " ";
			if(null== details){
				details = new UserDetails();
				changeButtontext();
			}
			details.setBirth_date(dob);
			textBirthDate.setText(dob);
		}
	};

	private void showDatePickerDialog() {
		final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), pDateSetListener,
				pYear, pMonth, pDay);
		// Caps the picker at the current moment, so no birth date after today can be chosen.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

	/*
	 * TIME PICKER
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pHour = hourOfDay;
			pMinute = minute;
			int hour = pHour;
			String mode = "am";
			if (hour >= 12) {
				if (hour > 12) {
					hour -= 12;
				}
				mode = "pm";
			}

			if(null== details){
				details = new UserDetails();
				changeButtontext();
			}
			// Minutes below ten get a leading zero, so 9:05 is shown as "9:05 am" and not "9:5
			// am".
			final String bt = hour + ":" + (pMinute < 10 ? "0" : "") + pMinute + " " + mode;
			details.setBirth_time(bt);
			textBirthtime.setText(bt);
		}
	};

	private void showTimerDialog() {
		// The last argument false makes the picker use 12-hour display, matching the am/pm label
		// built in onTimeSet.
		final TimePickerDialog dialog = new TimePickerDialog(getActivity(), mTimeSetListener, pHour, pMinute, false);
		dialog.show();
	}

	@Override
	public <T> void onSuccess(List<T> arrayList, int requestCode) {
	}

	@Override
	public void onSuccess(String Jsonresponse, int requestCode) {
		if (requestCode == RequestID.GET_USERDETAILS_REQUEST_CODE) {
			// The category-data request goes out before parsing, so it is sent even when the user
			// details fail to parse.
			apiRequestManager.getallUserCategorydata(RequestID.GET_DETAILPAGEDATA_REQUEST_CODE, this);
			Log.d("hia", "" + Jsonresponse);
			try {
				JSONObject ob = new JSONObject(Jsonresponse);
				// If user_details is missing or not an object, the JSONException leaves details as
				// it was, and a null details then turns the button to Later.
				String detail = ob.getJSONObject("user_details").toString();
				Gson gson = new Gson();
				details = gson.fromJson(detail, UserDetails.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(null==details){
				buttonSave.setText("Later");
			}
		} else if (requestCode == RequestID.GET_DETAILPAGEDATA_REQUEST_CODE) {
			// Closes the spinner raised in onCreateView; stored ids can only be shown as labels
			// once the three lists below are parsed.
			closeProgress();
			ResponseParser parser = new ResponseParser();
			try {
				JSONObject responeObj = new JSONObject(Jsonresponse);
				// The lists are replaced in order, so a missing zones or sunsign array leaves the
				// earlier lists replaced and setData not called.
				parsedRegionResponse = parser.parseRegionResponse(responeObj.getJSONArray("region").toString());
				parsedZoneResponse = parser.parseZonesResponse(responeObj.getJSONArray("zones").toString());
				parsedSunsignResponse = parser.parseSunsignResponse(responeObj.getJSONArray("sunsign").toString());
				setData();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (requestCode == RequestID.UPDATE_USER_DETAILS_REQUEST_CODE) {
			// A successful save leaves this screen for the feed.
			closeProgress();
			((NavigationActivity) getActivity()).changeToFeedFragment();
		}
	}

	@Override
	public void onFailure(String failMessage, int request_code) {
		// Any failed request closes the spinner and shows the failure message as a long toast.
		closeProgress();
		Utility.showToast(getActivity(), failMessage, Toast.LENGTH_LONG);
	}

	/**
	 * Refreshes all five labels from details; null fields, and ids absent from the parsed lists,
	 * show the choose text.
	 */
	private void setData() {
		if (null == details) {
			textBirthDate.setText(R.string.choose);
			textBirthtime.setText(R.string.choose);
			textBirthzone.setText(R.string.choose);
			textBirthregion.setText(R.string.choose);
			textpartnerSign.setText(R.string.choose);
		}else{
			textBirthDate.setText(null == details.getBirth_date() ? getString(R.string.choose) : details.getBirth_date());
			textBirthtime.setText(null == details.getBirth_time() ? getString(R.string.choose) : details.getBirth_time());
			textBirthzone.setText(null == details.getZone_id() ? getString(R.string.choose) : getZoneFromID(details.getZone_id()));
			textBirthregion.setText(null == details.getRegion_id() ? getString(R.string.choose) : getRegionFromID(details.getRegion_id()));
			textpartnerSign.setText(null == details.getPartner_sign() ? getString(R.string.choose) : getSunsignFromID(details.getPartner_sign()));
		}
	}

	/**
	 * Linear search by id that returns the choose text when nothing matches, as when the lists are
	 * still empty; callers pass a non-null id.
	 */
	private String getZoneFromID(String zoneId) {
		if (parsedZoneResponse != null) {
			for (int i = 0; i < parsedZoneResponse.size(); i++) {
				if (zoneId.equals(parsedZoneResponse.get(i).getId())) {
					return parsedZoneResponse.get(i).getLabel();
				}
			}
			return getString(R.string.choose);
		}
		return getString(R.string.choose);
	}

	/**
	 * Same search as getZoneFromID, over the regions.
	 */
	private String getRegionFromID(String regionId) {
		if (parsedRegionResponse != null) {
			for (int i = 0; i < parsedRegionResponse.size(); i++) {
				if (regionId.equals(parsedRegionResponse.get(i).getId())) {
					return parsedRegionResponse.get(i).getLabel();
				}
			}
			return getString(R.string.choose);
		}
		return getString(R.string.choose);
	}

	/**
	 * Same search over the signs, but returns the sign's name rather than a label.
	 */
	private String getSunsignFromID(String signId) {
		if (parsedSunsignResponse != null) {
			for (int i = 0; i < parsedSunsignResponse.size(); i++) {
				if (signId.equals(parsedSunsignResponse.get(i).getId())) {
					return parsedSunsignResponse.get(i).getName();
				}
			}
			return getString(R.string.choose);
		}
		return getString(R.string.choose);
	}

}

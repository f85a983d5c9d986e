/*
 * Shows the settings screen: a category list the user ticks to choose what appears in the feed,
 * plus refer-a-friend, contact and logout actions. When an auth token is stored, onCreateView
 * requests categories from ApiRequestManager. The list callback reorders them, fills
 * CategoryExpandableAdapter and then adds a footer with submit and logout. Submit turns the
 * adapter's selections into a request body through getJSONobj and sends an update, and that
 * update's success callback switches the host activity to the feed. Without a token the list is
 * hidden and the footer shows only logout. The request callbacks share one progress dialog field.
 */
package com.evrerio.leoking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.adapters.CategoryExpandableAdapter;
import com.evrerio.leoking.entity.Category;
import com.evrerio.leoking.entity.Subcategory;
import com.evrerio.leoking.networkhandlers.ApiRequestManager;
import com.evrerio.leoking.networkhandlers.ApiResponseCallBack;
import com.evrerio.leoking.utils.LeoKingConstants.RequestID;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Utility;
import com.evrerio.leoking.utils.VideoPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the API callback for both the category load and the category update, telling them
 * apart by request code. It is also the click listener for the panels, the logout button and the
 * group headers.
 */
public class SettingsFragment extends Fragment implements ApiResponseCallBack,ExpandableListView.OnGroupClickListener,View.OnClickListener {
    private ApiRequestManager apiRequestManager;
    private CategoryExpandableAdapter adapterCategory;
    private ExpandableListView expandableListView;
    /**
     * Holds the most recent progress dialog; each showProgress call replaces it, so closeProgress
     * only dismisses the latest one.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and returned as the fragment root; addFooterView needs this view
        // passed in, because getView() is still null during this call.
        View view = inflater.inflate(R.layout.activity_settings, null);

        PreferencesManager.fireKochavaEvent();
        view.findViewById(R.id.PnlRefereFriend).setOnClickListener(this);
        view.findViewById(R.id.PnlContactUs).setOnClickListener(this);
        view.findViewById(R.id.RestoreSubscription).setOnClickListener(this);
        apiRequestManager = new ApiRequestManager();

        expandableListView = (ExpandableListView) view.findViewById(R.id.categoryExpandableListView);

        expandableListView.setGroupIndicator(null);

        expandableListView.setChildDivider(getResources().getDrawable(R.drawable.category_divider));
        expandableListView.setDivider(getResources().getDrawable(R.drawable.category_divider));

        // Starts empty so the list has an adapter before the categories arrive; onSuccess later
        // hands it the fetched list.
        adapterCategory = new CategoryExpandableAdapter(getActivity(), new ArrayList<Category>());
        expandableListView.setAdapter(adapterCategory);

        expandableListView.setOnGroupClickListener(this);


        // A stored auth token marks a logged-in user: categories are fetched now and the footer is
        // added once they arrive. Otherwise there is nothing to choose, so the header text and
        // list are hidden and the footer is added at once.
        if (PreferencesManager.getValueForKey("auth_token") != null) {
            try {
                if (Utility.isNetworkAvailable(getActivity())) {
                    // Closed again by whichever of onSuccess or onFailure runs for this request.
                    showProgress(getString(R.string.please_wait_));
                    apiRequestManager.getSettingsCategories(RequestID.CATEGORY_REQUEST_CODE, this);


                } else {
                    Utility.showToast(getActivity(), getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_), Toast.LENGTH_LONG);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            view.findViewById(R.id.textViewIncludeinmyfeed).setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            // The non-null view supplies the parent for the footer and also hides its submit
            // button, leaving only logout.
            addFooterView(view);
        }

        return view;


    }


    private void showProgress(String message) {
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.show();
    }

    private void closeProgress() {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public <T> void onSuccess(List<T> arrayList, int requestCode) {
        closeProgress();
        // Move the second category to the end of the list
        if (arrayList.size() > 1) {
            // For categories [A, B, C, D] this yields [A, C, D, B]; with zero or one item the
            // order is unchanged.
            Category category = (Category)arrayList.get(1);
            arrayList.remove(1);
            arrayList.add((T) category);
        }
        adapterCategory.setCategories((ArrayList) arrayList);
        adapterCategory.notifyDataSetChanged();
        // Null makes addFooterView look up the fragment's own view and keep the submit button
        // visible. Each call adds another footer, so one is added per successful category load.
        addFooterView(null);
    }


    @Override
    public void onSuccess(String Jsonresponse, int requestCode) {
        closeProgress();
        // Only the update request is acted on. After the toast, the host, which must be a
        // NavigationActivity, is switched to the feed.
        if (requestCode == RequestID.CATEGORY_UPDATE_REQUEST_CODE) {
            Utility.showToast(getActivity(), getString(R.string.updated_successfully_), Toast.LENGTH_LONG);

            ((NavigationActivity) getActivity()).changeToFeedFragment();

        }
    }

    @Override
    public void onFailure(String msg, int requestCode) {
        // Closes the dialog and shows the message for whichever request failed.
        closeProgress();
        Utility.showToast(getActivity(), msg, Toast.LENGTH_LONG);
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int parentPos, long id) {
        // Returning true consumes the click, so a category without children only flips its
        // selected flag and does not expand. Returning false lets the list expand or collapse a
        // category that has subcategories.
        boolean handled = true;

        // Categories without children are toggled directly; others expand normally
        if (adapterCategory.getCategories().get(parentPos).getHas_child() != 1) {
            // Selected 1 becomes 0; 0, or any other value, becomes 1.
            adapterCategory.getCategories().get(parentPos).setSelected(adapterCategory.getCategories().get(parentPos).getSelected() == 1 ? 0 : 1);
            adapterCategory.notifyDataSetChanged();
            handled = true;

        } else handled = false;
        return handled;
    }

    /**
     * Builds the update body: the auth token plus category_subscribed, an array of chosen ids. For
     * a category with has_child 1, only its selected subcategory ids count and its own flag is
     * ignored; other categories count by their own flag. Example: category 3 with no children and
     * selected, plus category 5 with subcategory 7 selected and 8 not, gives [3, 7].
     */
    private JSONObject getJSONobj(ArrayList<Category> categories) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("auth_token", PreferencesManager.getValueForKey("auth_token"));

        ArrayList<Integer> arrayList = new ArrayList<Integer>();

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);

            if (category.getHas_child() == 1) {
                Subcategory[] subcategories = category.getSubcategories();
                for (int j = 0; j < subcategories.length; j++) {
                    if (subcategories[j].getSelected() == 1) {
                        arrayList.add(subcategories[j].getId());
                    }
                }
            } else {
                if (category.getSelected() == 1) arrayList.add(category.getId());
            }
        }

        jsonObject.put("category_subscribed", new JSONArray(arrayList) );
        return jsonObject;
    }

    /**
     * Builds a footer with submit and logout and places it below the category list inside
     * PnlScrollItems. A non-null view means the call comes from onCreateView, and the submit
     * button is then left invisible.
     */
    private void addFooterView(View view) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewFooter = inflater.inflate(R.layout.item_footer_, null);
        TextView textViewSubmit = (TextView) viewFooter.findViewById(R.id.textViewFooterSubmit);
        TextView textViewLogout = (TextView) viewFooter.findViewById(R.id.textViewFooterLogout);
        // Logout is routed to this fragment's onClick, while submit gets its own listener below.
        textViewLogout.setOnClickListener(this);
        if (view != null)
            textViewSubmit.setVisibility(View.INVISIBLE);

        textViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // An empty selection is not sent; a dialog explains that at least one category
                    // is needed.
                    if (isAllUnselected()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.please_select_atleast_one_category_to_show_the_videos_)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // The dialog is shown before the body is built, so both the no-network
                        // branch and the JSONException handler must close it.
                        showProgress(getString(R.string.please_wait_));
                        JSONObject requestObj = getJSONobj(adapterCategory.getCategories());

                        if (Utility.isNetworkAvailable(getActivity())) {
                            apiRequestManager.updateSettingsCategories(RequestID.CATEGORY_UPDATE_REQUEST_CODE, requestObj, SettingsFragment.this);

                        } else {
                            closeProgress();
                            Utility.showToast(getActivity(), getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_), Toast.LENGTH_LONG);

                        }

                    }
                } catch (JSONException e) {
                    closeProgress();
                    e.printStackTrace();
                }
            }

            // Returns false at the first selected childless category or selected subcategory, and
            // true otherwise, so an empty category list also counts as all unselected. A parent's
            // own flag is ignored, the same rule getJSONobj uses.
            private boolean isAllUnselected() {

                boolean result = false;

                ArrayList<Category> categories = adapterCategory.getCategories();
                for (int i = 0; i < categories.size(); i++) {
                    Category category = categories.get(i);
                    if (category.getHas_child() == 1) {
                        Subcategory[] subcategories = category.getSubcategories();
                        for (int j = 0; j < subcategories.length; j++) {
                            if (subcategories[j].getSelected() == 1) {
                                return result;
                            }
                        }
                    } else {
                        if (category.getSelected() == 1) return result;
                    }
                }
                return true;
            }

        });
        // getView() is null while onCreateView is still running, so the passed view is used then;
        // later calls use the fragment's attached view.
        RelativeLayout relativeLayout = (RelativeLayout) ((getView() == null) ? view : getView()).findViewById(R.id.PnlScrollItems);
        RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rLParams.addRule(RelativeLayout.BELOW, R.id.categoryExpandableListView);
        relativeLayout.addView(viewFooter, rLParams);
    }


    /**
     * True when at least one installed activity resolves the intent, so startActivity is only
     * reached when something can handle it.
     */
    public boolean isSmsHandled(Intent smsintent) {
        final PackageManager pkgManager = getActivity().getPackageManager();
        List<ResolveInfo> activities = pkgManager.queryIntentActivities(smsintent, 0);
        return activities.size() > 0;
    }


    @Override
    public void onClick(View view) {
        // Opens a messaging app prefilled with the share text, or warns when no app accepts the
        // intent.
        if (view.getId() == R.id.PnlRefereFriend) {
            KahunaAnalytics.trackEvent("refer_friend");
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            if (isSmsHandled(smsIntent)) {
                smsIntent.putExtra("sms_body", getString(R.string.share_text_sms));
                startActivity(smsIntent);
            } else {
                Utility.showToast(getActivity(), getString(R.string.please_enable_the_message_application), Toast.LENGTH_LONG);
            }
        } else if (view.getId() == R.id.PnlContactUs) {
            // Opens a chooser for a mailto intent with a fixed subject, and only when a network is
            // available.
            if (Utility.isNetworkAvailable(getActivity())) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "I have a problem");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } else {
                Utility.showToast(getActivity(), getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_), Toast.LENGTH_LONG);

            }
        } else if (view.getId() == R.id.textViewFooterLogout) {
            // The token is set to null before restarting; null is the value SpalshActivity and
            // onCreateView test to treat a user as logged out. NEW_TASK with CLEAR_TASK drops the
            // whole back stack, so back cannot return to signed-in screens.
            PreferencesManager.setValueForKey("auth_token", null);
            VideoPreferences.clearPreferences(getActivity());
            Intent intent = new Intent(getActivity(), GettingStartedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
            KahunaAnalytics.logout();

        }

    }


}

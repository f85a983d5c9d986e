/*
 * Stand-in for the engagement-analytics SDK's KahunaAnalytics (com.kahuna.sdk). Nothing is sent
 * anywhere: each call is logged with tag "KahunaAnalytics"; the user (username, email) and the
 * user attributes given (merged) are kept until logout().
 */
package com.kahuna.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class KahunaAnalytics {

    private static final String TAG = "KahunaAnalytics";

    private static String username;
    private static String email;
    private static final Map<String, String> userAttributes = new HashMap<String, String>();

    public static void start() {
        Log.i(TAG, "start");
    }

    public static void stop() {
        Log.i(TAG, "stop");
    }

    public static void trackEvent(String event) {
        Log.i(TAG, "trackEvent: " + event + " (user " + username + ")");
    }

    /** Merges the given attributes into the kept ones. */
    public static void setUserAttributes(Map<String, String> attributes) {
        userAttributes.putAll(attributes);
        Log.i(TAG, "setUserAttributes: " + attributes + "; kept: " + userAttributes);
    }

    public static void setUsernameAndEmail(String name, String mail) {
        username = name;
        email = mail;
        Log.i(TAG, "setUsernameAndEmail: " + username + ", " + email);
    }

    /** Clears the kept user and attributes. */
    public static void logout() {
        Log.i(TAG, "logout: " + username + ", " + email);
        username = null;
        email = null;
        userAttributes.clear();
    }
}

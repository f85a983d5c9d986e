/*
 * Groups the app's fixed values into nested holder classes: backend endpoint paths and addresses,
 * integer codes that tag each kind of request, JSON field names, preference keys and a few marker
 * strings. None of the classes holds state or logic. Every member is a public static final
 * compile-time constant, read through the outer class, as in
 * LeoKingConstants.RequestID.FEED_REQUEST_CODE. Some JSON tags and preference keys share the same
 * text, so editing one string can change what both the network and the storage code look for.
 */
package com.evrerio.leoking.utils;

public class LeoKingConstants {


    /**
     * BASE_URL is a complete address, and most other entries are paths beginning with a slash.
     * GET_PLANS also carries a query string after its path.
     */
    public class NetworkUrls {

        public static final String BASE_URL = "https://backend.example/api";
        public static final String FEED = "/feed";
        public static final String TRAIL_FEED = "/trialfeed";
        public static final String GET_PLANS = "/getplans?android";
        public static final String LOGIN_URL = "/users";
        public static final String CREATE_USER = "/createuserandroid";
        public static final String CATEGORY_SETTINGS = "/getcategory";
        public static final String CATEGORY_UPDATE = "/updatecategory";
        public static final String FORGOT_PASSWORD = "/forgotpassword";
        public static final String RESTORE_PURCHASE = "/restoreandroid";
        /**
         * Unlike its neighbours, this is a full address that already contains the host used by
         * BASE_URL, so appending it to BASE_URL would repeat the host.
         */
        public static final String GET_POSTFROM_DEEPLINK = "https://backend.example/api/getpost";
        public static final String VIDEO_LOGS = "/videologs";
        public static final String GET_NOTIFICATION = "/getnotifications";
        public static final String GET_USERDETAILS = "/getuserdetails";
        public static final String DETAIL_PAGEDATA = "/detailpagedata";
        public static final String UPDATE_USER_DETAILS = "/updateuserdetails";

    }

    /**
     * The values run from 101 to 114 without gaps or repeats, so each request can be told apart by
     * its code. A new request type needs a number not already in this list.
     */
    public class RequestID {
        public static final int FEED_REQUEST_CODE = 101;
        public static final int GET_PLANS_REQUEST_CODE = 102;
        public static final int LOGIN_REQUEST_CODE = 103;
        public static final int CREATE_USER_REQUEST_CODE = 104;
        public static final int CATEGORY_REQUEST_CODE = 105;
        public static final int CATEGORY_UPDATE_REQUEST_CODE = 106;
        public static final int FORGOT_PASSWORD_REQUEST_CODE = 107;
        public static final int RESTORE_ACCOUNT_REQUEST_CODE = 108;
        public static final int GET_POST_FROM_DEEP_LINK = 109;
        public static final int SEND_VIDEO_LOGS = 110;
        public static final int GET_NOTIFICATION_REQUEST_CODE = 111;
        public static final int GET_USERDETAILS_REQUEST_CODE = 112;
        public static final int GET_DETAILPAGEDATA_REQUEST_CODE = 113;
        public static final int UPDATE_USER_DETAILS_REQUEST_CODE = 114;
    }

    /**
     * TAG_AUTH_TOKEN, TAG_PURCHASE_DATA and TAG_SIGNATURE have the same text as KEY_AUTH_TOKEN,
     * KEY_PURCHASE_DATA and KEY_SIGNATURE in PreferenceConstants.
     */
    public class JsonConstants {

        public static final String TAG_STATUS = "status";
        public static final String TAG_MESSAGE = "message";
        public static final String TAG_PLANS = "plans";
        public static final String TAG_USERNAME = "username";
        public static final String TAG_AUTH_TOKEN = "auth_token";
        public static final String TAG_PASSWORD = "password";
        public static final String TAG_POSTS = "posts";
        public static final String TAG_CATEGORY = "category";
        public static final String TAG_PURCHASE_DATA = "purchase_data";
        public static final String TAG_SIGNATURE = "signature";
        public static final String TAG_LOGIN = "login";
        public static final String TAG_REGISTER = "register";
        public static final String TAG_CATEGORY_SUBCRIBED = "category_subscribed";
        public static final String TAG_ID = "id";
        public static final String TAG_NOTIFICATION = "notification";
        public static final String TAG_TOTAL_DURATION = "total_duration";
        public static final String TAG_PLAYED_DURATION = "played_duration";
        public static final String TAG_COMPLETED = "completed";
        public static final String TAG_DEVICE_TYPE = "device_type";
        public static final String TAG_EMAIL_ADDRESS = "email_address";
        public static final String TAG_BIRTHDATE = "birth_date";
        public static final String TAG_PARTNERSIGN = "partner_sign";
        public static final String TAG_SUNSIGN = "sunsign";
        public static final String TAG_BIRTHTIME = "birth_time";
        public static final String TAG_REGIONID = "region_id";
        public static final String TAG_ZONEID = "zone_id";
        public static final String TAG_POST_DATE = "post_date";
        public static final String TAG_USERDETAILS = "user_details";
        public static final String TAG_POST_ID = "post_id";
        public static final String TAG_REGION = "region";
        public static final String TAG_ZONES = "zones";
    }

    /**
     * These are key names in the leo_prefs store. Values already saved are found only under this
     * exact text, so changing a string such as LAST_SEEK_POS's loses the value stored under the
     * old text.
     */
    public class PreferenceConstants {

        public static final String KEY_AUTH_TOKEN = "auth_token";
        public static final String KEY_PURCHASE_DATA = "purchase_data";
        public static final String KEY_SIGNATURE = "signature";
        public static final String LAST_SEEK_POS = "lasrseekpos";

    }

    public class StringConstant {

        public static final String SUCCESS = "success";
        public static final String TYPE_VIDEO = "V";
        public static final String TYPE_IMAGE = "I";
        public static final String URL_AUTH_TOKEN = "confirm?auth_token";
        /**
         * Unlike the path-style entries, this is a complete address. URL_AUTH_TOKEN is a fragment
         * that ends in a parameter name with no value after it.
         */
        public static final String URL_FREE_TRAIL = "https://backend.example/trial/mobiletrial";

    }
}

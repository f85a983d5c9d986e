/*
 * Sends each backend call as a Volley JsonObjectRequest, queued through the VolleyManager
 * singleton with the application context, and reports the outcome to an ApiResponseCallBack tagged
 * with the caller's requestCode, so one callback object can tell several requests apart. Request
 * bodies come from the arguments or from values kept in PreferencesManager, mostly the stored
 * auth_token. List endpoints pull one field out of the reply, hand its text to ResponseParser and
 * call the list form of onSuccess. Other endpoints pass the raw reply string, and some first read
 * a "status" field, treating 1 as success and 0 as failure with the server's "message". Network
 * errors are turned into fixed, readable messages.
 */
package com.evrerio.leoking.networkhandlers;

import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.evrerio.leoking.LeoKingApplication;
import com.evrerio.leoking.R;
import com.evrerio.leoking.entity.Category;
import com.evrerio.leoking.entity.NotificationObject;
import com.evrerio.leoking.entity.Plans;
import com.evrerio.leoking.entity.VideoPost;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Purchase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestManager {
    /**
     * Fetches the video feed. The endpoint depends on whether a token is given: null selects the
     * trial feed with no request body, and any other value selects the full feed with the token in
     * the body.
     */
    public void feedVideos(final String auth_token,final int requestCode, final ApiResponseCallBack apiResponseCallBack) {
        String url="https://service.example/api/trialfeed";
        JSONObject jsonObject=null;
        if (auth_token!=null) {
             jsonObject=new JSONObject();
            try {
                jsonObject.put("auth_token",auth_token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url="https://service.example/api/feed";
        }
        // Uses PUT even though the call only reads data, because the token travels in the JSON
        // body and not in the URL.
        JsonObjectRequest videoRequest=new JsonObjectRequest(Request.Method.PUT, url, jsonObject , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser=new ResponseParser();
                ArrayList<VideoPost> videoPosts=new ArrayList<>();
                try {
                    // The reply must hold a "posts" object whose keys are numbers.
                    // parseVideoResponse puts the posts in numeric key order. If "posts" is
                    // missing, the JSONException is swallowed and the empty list created above is
                    // kept.
                    videoPosts=parser.parseVideoResponse(response.getJSONObject("posts").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onSuccess runs even when parsing failed, so a reply with no "posts" reaches the
                // caller as an empty list, not as a failure.
                apiResponseCallBack.onSuccess(videoPosts,requestCode);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as no connection, a timeout or a non-2xx status, becomes
                // one fixed message.
                apiResponseCallBack.onFailure("Problem in fetching the Videos.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), videoRequest, false);
    }

    public void requestAllSubscriptionPlans(final int requestCode, final ApiResponseCallBack apiResponseCallBack){
        // The plan list needs no token and is read with a plain GET. The reply's "plans" array is
        // parsed into Plans objects.
        JsonObjectRequest planRequest=new JsonObjectRequest(Request.Method.GET, "https://service.example/api/getplans?android", null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser=new ResponseParser();
                ArrayList<Plans> plans=new ArrayList<>();
                try {
                    plans=parser.parsePlansResponse(response.getJSONArray("plans").toString());
                } catch (JSONException e) {
                    // A missing "plans" array is logged only, and the empty list is still reported
                    // through onSuccess.
                    e.printStackTrace();
                }
                apiResponseCallBack.onSuccess(plans,requestCode);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Problem in fetching the plans.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), planRequest, false);
    }

    public void getNotification(final int requestCode, final ApiResponseCallBack apiResponseCallBack){
        JSONObject requestObj=new JSONObject();
        try {
            // Android's JSONObject.put removes the name when the value is null, so a device with
            // no stored token sends a body without "auth_token".
            requestObj.put("auth_token",PreferencesManager.getValueForKey("auth_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest notificationRequest=new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/getnotifications", requestObj , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser=new ResponseParser();
                ArrayList<NotificationObject> Notlist=new ArrayList<>();
                try {
                    // Reads the "notification" array from the reply. If it is absent, the caller
                    // gets an empty list.
                    Notlist=parser.parseNotificationResponse(response.getJSONArray("notification").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiResponseCallBack.onSuccess(Notlist,requestCode);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Problem in fetching Notifications",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), notificationRequest, false);
    }




    /**
     * Logs in with a username and password. A reply counts as a success only when its "status"
     * field is 1, and the whole reply is then passed on as a string.
     */
    public void validateLoginCredentials(String emailID, String password, final int requestCode, final ApiResponseCallBack apiResponseCallBack){
        try {
            JSONObject loginJsonObject=new JSONObject();
            loginJsonObject.put("username", emailID);
            loginJsonObject.put("password", password);
            JsonObjectRequest loginRequest=new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/users", loginJsonObject , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getInt throws if "status" is missing or not a number, which sends
                        // control to the catch below and its localized fallback message.
                        int status =  response.getInt("status");
                        if(response!=null && status==1) {
                            apiResponseCallBack.onSuccess(response.toString(), requestCode);
                        }else {
                            // Any status other than 1 forwards the server's own "message". If that
                            // field is also missing, the catch block reports the fallback text.
                            String msg= response.getString("message");
                            apiResponseCallBack.onFailure(msg,requestCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        apiResponseCallBack.onFailure(LeoKingApplication.getContxt().getString(R.string.could_not_login_please_try_agan_later_),requestCode);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    apiResponseCallBack.onFailure(LeoKingApplication.getContxt().getString(R.string.could_not_login_please_try_agan_later_),requestCode);
                }
            });

            VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), loginRequest, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the category list with a GET, putting the stored token in the query string instead of
     * a body. The reply's "category" array becomes Category objects, and the list is empty if the
     * array is missing.
     */
    public void getSettingsCategories(final int requestCode, final ApiResponseCallBack apiResponseCallBack) throws JSONException {
        JsonObjectRequest settingsRequest=new JsonObjectRequest(Request.Method.GET, "https://service.example/api/getcategory?auth_token="+ PreferencesManager.getValueForKey("auth_token"), null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser=new ResponseParser();
                ArrayList<Category> CatList=new ArrayList<>();
                try {
                    CatList=parser.parseCategoryResponse(response.getJSONArray("category").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiResponseCallBack.onSuccess(CatList,requestCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Problem in fetching the plans.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), settingsRequest, false);
    }

    /**
     * Sends a body the caller has already built, so this method adds no token of its own. Status 0
     * reports the server message, status 1 passes the reply on as a string, and any other status
     * calls neither callback.
     */
    public void updateUserDetails(final int requestCode,JSONObject JsonReq, final ApiResponseCallBack apiResponseCallBack) {
        JsonObjectRequest updaterequest=new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/updateuserdetails", JsonReq , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status==0) {
                        apiResponseCallBack.onFailure(response.getString("message"), requestCode);
                    } else if (status==1) {
                        apiResponseCallBack.onSuccess(response.toString(), requestCode);
                    }
                }catch (JSONException e){
                    // Covers a reply with no "status", or with status 0 but no "message".
                    apiResponseCallBack.onFailure("unknown error",requestCode);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Could not update the user details.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), updaterequest, false);
    }

    /**
     * Reads the current user's profile with the same status rules as updateUserDetails, using the
     * stored token as the only body field.
     */
    public void getUserDetails(final int requestCode, final ApiResponseCallBack apiResponseCallBack) {
        String auth = PreferencesManager.getValueForKey("auth_token");
        JSONObject requestObj=new JSONObject();
        try {
            requestObj.put("auth_token", auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest userDetailsRequest=new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/getuserdetails", requestObj , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status==0) {
                        apiResponseCallBack.onFailure(response.getString("message"), requestCode);
                    } else if (status==1) {
                        apiResponseCallBack.onSuccess(response.toString(), requestCode);
                    }
                }catch (JSONException e){
                    apiResponseCallBack.onFailure("unknown error",requestCode);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Could not get the user details.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), userDetailsRequest, false);
    }

    /**
     * Submits a caller-built category body. The reply's "status" is not checked, so any 2xx reply
     * reaches onSuccess as a raw string.
     */
    public void updateSettingsCategories(final int requestCode, JSONObject requestObj, final ApiResponseCallBack apiResponseCallBack) throws JSONException {
        JsonObjectRequest settingsRequest=new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/updatecategory", requestObj , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                apiResponseCallBack.onSuccess(response.toString(),requestCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Could not submit the settings. Please try again later.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), settingsRequest, false);
    }


    /**
     * Reads detail-page data with a GET that carries no token. Status 0 or 1 is handled as in
     * getUserDetails, and other values produce no callback.
     */
    public void getallUserCategorydata(final int requestCode, final ApiResponseCallBack apiResponseCallBack) {

        JsonObjectRequest categoryDataRequest=new JsonObjectRequest(Request.Method.GET, "https://service.example/api/detailpagedata", null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int status = response.getInt("status");
                    if (status==0) {
                        apiResponseCallBack.onFailure(response.getString("message"), requestCode);
                    } else if (status==1) {
                        apiResponseCallBack.onSuccess(response.toString(), requestCode);
                    }
                }catch (JSONException e){
                    apiResponseCallBack.onFailure("unknown error",requestCode);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other methods, a transport error here and an unreadable reply above
                // yield nearly the same generic text.
                apiResponseCallBack.onFailure("Unknown error",requestCode);
            }
        });
        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), categoryDataRequest, false);
    }


    /**
     * Registers an account and attaches the stored purchase signature and data. Any 2xx reply is
     * passed on unchecked.
     */
    public void createUser(final int requestCode, String userName, String password, final ApiResponseCallBack apiResponseCallBack) throws JSONException {

        JSONObject requestObj=new JSONObject();
        requestObj.put("username", userName);
        requestObj.put("password",password);
        // These two values are written by restorePurchase. If they were never stored, Android's
        // JSONObject.put drops the names from the body.
        requestObj.put("signature",PreferencesManager.getValueForKey("signature"));
        requestObj.put("purchase_data",PreferencesManager.getValueForKey("purchase_data"));

        JsonObjectRequest createUserRequest=new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/createuserandroid", requestObj , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                apiResponseCallBack.onSuccess(response.toString(),requestCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Could not create new user account.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), createUserRequest, false);
    }
    /**
     * Reports playback progress for one post. All numeric values are sent as strings, as supplied
     * by the caller, and a successful reply is passed on raw.
     */
    public void sendVideoLog(final int requestCode, String totalDuration, String post_id, String played_duration, String ID, boolean completed, final ApiResponseCallBack apiResponseCallBack) throws JSONException {



            String auth = PreferencesManager.getValueForKey("auth_token");

            JSONObject requestObj = new JSONObject();
            // Always sends an "auth_token" name, using "0" when no token is stored, because
            // putting null would drop the name from the body.
            if (auth == null) {
                requestObj.put("auth_token", "0");
            } else {
                requestObj.put("auth_token", auth);
            }
            requestObj.put("total_duration", totalDuration);
            requestObj.put("post_id", post_id);
            requestObj.put("device_type", "2");
            requestObj.put("played_duration", played_duration);
        // The flag is sent as the string "1" or "0", not as a JSON boolean.
        if (completed) {
            requestObj.put("completed", "1");
        } else {
            requestObj.put("completed", "0");
        }
            requestObj.put("id", ID);
            JsonObjectRequest logobject = new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/videologs", requestObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    apiResponseCallBack.onSuccess(response.toString(), requestCode);
                }
            }, new Response.ErrorListener() {

                // Errors call no callback, so a caller hears only about logs that got a reply.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), logobject, false);

    }

    /**
     * Asks the server to send a password email to the given address. Any 2xx reply reaches
     * onSuccess without a status check.
     */
    public void forgotPassword(final int requestCode,String email, final ApiResponseCallBack apiResponseCallBack) throws JSONException {

        JSONObject requestObj=new JSONObject();
        requestObj.put("email_address",email);

        JsonObjectRequest forgotObject=new JsonObjectRequest(Request.Method
                .PUT, "https://service.example/api/forgotpassword", requestObj , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                  apiResponseCallBack.onSuccess(response.toString(),requestCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Could not send email. Please try again later.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), forgotObject, false);
    }

    /**
     * Sends the store purchase for server-side restore. The signature and Base64 purchase JSON are
     * saved to preferences before the request is queued, so createUser can later send them
     * whatever this request's result.
     */
    public void restorePurchase(Purchase purchaseInfo,final int requestCode, final ApiResponseCallBack apiResponseCallBack) {
        String url="https://service.example/api/restoreandroid";
        JSONObject jsonObject=new JSONObject();
        String jsonPurchaseInfo = purchaseInfo.getOriginalJson();
        // getBytes uses the platform default charset. Base64.DEFAULT inserts line breaks into
        // longer output, and the same encoded text is both stored and sent.
        String base64jsonPurchaseInfo = Base64.encodeToString(jsonPurchaseInfo.getBytes(), Base64.DEFAULT);
        PreferencesManager.setValueForKey("signature", purchaseInfo.getSignature());
        PreferencesManager.setValueForKey("purchase_data", base64jsonPurchaseInfo);
        try {
            jsonObject.put("signature",purchaseInfo.getSignature());
            jsonObject.put("purchase_data",base64jsonPurchaseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest restoreRequest=new JsonObjectRequest(Request.Method.PUT, url, jsonObject , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                apiResponseCallBack.onSuccess(response.toString(),requestCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseCallBack.onFailure("Could not restore the the purchased items.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), restoreRequest, false);
    }

    /**
     * Resolves a deep-link id into one post. A non-numeric id fails at once without a network
     * call, and the reply's status picks one of three outcomes.
     */
    public void getPostFromDeepLink(String videoid, final int requestCode, final ApiResponseCallBack apiResponseCallBack) {
        JSONObject jsonObject=new JSONObject();
        try {
            // Integer.parseInt throws NumberFormatException for text such as "abc" or for null,
            // and that case is handled by the second catch.
            jsonObject.put("post_id",Integer.parseInt(videoid));
            if(PreferencesManager.getValueForKey("auth_token")!=null)
                jsonObject.put("auth_token",PreferencesManager.getValueForKey("auth_token"));
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponseCallBack.onFailure("Could not get video from link.",requestCode);
            return;
        } catch (NumberFormatException e1) {
            apiResponseCallBack.onFailure("Could not get video from link.",requestCode);
            return;
        }

        JsonObjectRequest getpostrequest=new JsonObjectRequest(Request.Method.PUT, "https://service.example/api/getpost", jsonObject , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                     // For example, status 1 yields a one-item list, status -1 yields the string
                     // "HOMEPAGE", status 0 yields the server message, and any other value calls
                     // nothing.
                     int status = response.getInt("status");
                     if (status==0) {
                         apiResponseCallBack.onFailure(response.getString("message"), requestCode);
                     } else if (status==-1) {
                         // The fixed string "HOMEPAGE" comes through the string onSuccess, so
                         // callers must compare the text to tell this outcome from a post.
                         apiResponseCallBack.onSuccess("HOMEPAGE", requestCode);
                     } else if (status==1) {
                         JSONObject jsonObject=response.getJSONObject("post_detail");
                         // The single "post_detail" object is mapped straight to VideoPost with
                         // Gson and wrapped in a list, so callers get the same shape as from the
                         // feed.
                         VideoPost post=new Gson().fromJson(jsonObject.toString(),VideoPost.class);
                         ArrayList<VideoPost> arrayLisPosts=new ArrayList<>();
                         arrayLisPosts.add(post);
                         apiResponseCallBack.onSuccess(arrayLisPosts, requestCode);
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiResponseCallBack.onFailure("Could not get video from link.",requestCode);
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                    Log.d("TEXT","FAIL");
                    apiResponseCallBack.onFailure("Could not get video from link.",requestCode);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(LeoKingApplication.getContxt(), getpostrequest, false);
    }
}

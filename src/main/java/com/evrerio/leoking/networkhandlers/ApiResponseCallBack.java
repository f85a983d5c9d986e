package com.evrerio.leoking.networkhandlers;

import java.util.List;

/**
 * Every method in ApiRequestManager echoes back the requestCode it was given. One implementation
 * can therefore route results from several requests.
 */
public interface ApiResponseCallBack {

    /**
     * This method is invoked after the response from the request is parsed to a list.
     * @param arrayList Response in the form of a list is returned through this parameter.
     * @param requestCode Request code of the request the response belongs to.
     * @param <T> Element type of the list.
     */
    <T> void onSuccess(List<T> arrayList, int requestCode);

    /**
     * This method is invoked after the request is successful.
     * @param responseString Response returned as a string.
     * @param requestCode Request code of the request the response belongs to.
     */

    void onSuccess( String responseString, int requestCode);



    /**
     * This method is invoked when the request fails.
     * @param exceptionMessage Error Message is returned in this parameter.
     * @param requestCode Request code of the request that failed.
     */
    void onFailure(String exceptionMessage, int requestCode);
}

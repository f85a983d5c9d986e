package com.evrerio.leoking.networkhandlers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the app's one Volley request queue and hands out the shared image loader.
 */
public class VolleyManager {

    private static final String SERVICE_BASE_URL = "https://service.example";

    private static VolleyManager instance;

    private RequestQueue requestQueue;

    private VolleyManager() {
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    /**
     * When the system property backend.url is set (e.g. http://127.0.0.1:8080), a URL starting
     * with https://service.example goes to that base instead, path and query kept. Unset, URLs go
     * out as they are.
     */
    private final HurlStack.UrlRewriter urlRewriter = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String originalUrl) {
            String backendUrl = System.getProperty("backend.url");
            if (backendUrl != null && originalUrl.startsWith(SERVICE_BASE_URL)) {
                return backendUrl + originalUrl.substring(SERVICE_BASE_URL.length());
            }
            return originalUrl;
        }
    };

    /**
     * The queue is made on first use from the application context.
     */
    private synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(urlRewriter));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Context context, Request<T> request, boolean shouldCache) {
        request.setShouldCache(shouldCache);
        getRequestQueue(context).add(request);
    }

    /**
     * The loader is set up with the default configuration the first time it is asked for.
     */
    public ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}

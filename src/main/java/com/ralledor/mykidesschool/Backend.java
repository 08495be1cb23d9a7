package com.ralledor.mykidesschool;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The backend's address, and the one request queue that reaches it. When the system property
 * "server.url" is set (e.g. "http://127.0.0.1:8080"), it replaces the scheme and host of each
 * request URL; unset, the URL stays as written.
 */
public class Backend {

    private static RequestQueue queue;
    private static Context queueContext;

    public static String url(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /** The application's one request queue, whose worker threads every request shares. */
    public static synchronized RequestQueue queue(Context context) {
        Context application = context.getApplicationContext();
        if (queueContext != application) {
            queue = Volley.newRequestQueue(application);
            queueContext = application;
        }
        return queue;
    }
}

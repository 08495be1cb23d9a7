package com.ralledor.mykidesschool;

/**
 * The backend's address. When the system property "server.url" is set (e.g.
 * "http://127.0.0.1:8080"), it replaces the scheme and host of each request URL; unset, the URL
 * stays as written.
 */
public class Backend {

    public static String url(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}

/*
 * Hands out one lazily built Apache DefaultHttpClient whose connection manager is a
 * ThreadSafeClientConnManager, so every thread shares one client and its connection pool.
 */
package com.norlalio.payment.google.network;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * The one httpClient shared by all requests, safe for use from the AsyncTask threads.
 *
 */
public class ThumbHttpClient {

    private static DefaultHttpClient sInstance = null;

    public static synchronized DefaultHttpClient getInstance() {
        if (sInstance == null) {
            // This first client is built only to borrow its default parameters and scheme registry
            // for the shared one.
            DefaultHttpClient client = new DefaultHttpClient();
            ClientConnectionManager manager = client.getConnectionManager();
            HttpParams params = client.getParams();
            sInstance = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                    manager.getSchemeRegistry()), params);
        }
        return sInstance;
    }
}

// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which
// is not served by any reachable registry. Written from this app's callers; HTTP is done by OkHttp 3.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

/** Entry point: holds the shared OkHttp client and starts GET and POST requests. */
public final class AndroidNetworking {
    public static OkHttpClient client = new OkHttpClient();

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
    }

    public static ANRequest.RequestBuilder get(String url) {
        return new ANRequest.RequestBuilder(url, false);
    }

    public static ANRequest.RequestBuilder post(String url) {
        return new ANRequest.RequestBuilder(url, true);
    }
}

// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which
// is not served by any reachable registry. Written from this app's callers; HTTP is done by OkHttp 3.
package com.androidnetworking.error;

/** A failed request: no answer, an HTTP error, or a body that is not a JSON object. */
public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}

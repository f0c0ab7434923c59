// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which
// is not served by any reachable registry. Written from this app's callers; HTTP is done by OkHttp 3.
package com.androidnetworking.error;

/** A failed request: a connection error (code 0) or an HTTP answer that was not a 2xx JSON object. */
public class ANError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String errorBody;

    public ANError(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = 0;
        this.errorBody = null;
    }

    public ANError(int errorCode, String errorBody, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    /** The HTTP status code, or 0 if no answer was received. */
    public int getErrorCode() { return errorCode; }

    /** The HTTP answer's body, or null if there was none. */
    public String getErrorBody() { return errorBody; }
}

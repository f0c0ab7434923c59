// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which
// is not served by any reachable registry. Written from this app's callers; HTTP is done by OkHttp 3.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A built GET request; getAsJSONObject sends it with OkHttp and answers on the main thread. */
public class ANRequest {
    private final String url;
    private final List<String[]> queryParameters;
    private final Object tag;
    private final Priority priority;

    ANRequest(GetRequestBuilder builder) {
        url = builder.url;
        queryParameters = new ArrayList<String[]>(builder.queryParameters);
        tag = builder.tag;
        priority = builder.priority;
    }

    public Object getTag() { return tag; }

    public Priority getPriority() { return priority; }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            deliverError(main, listener, new ANError("Invalid URL: " + url, null));
            return;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (String[] p : queryParameters) urlBuilder.addQueryParameter(p[0], p[1]);
        Request request = new Request.Builder().url(urlBuilder.build()).tag(tag).get().build();

        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(main, listener, new ANError(String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    ResponseBody rb = response.body();
                    body = rb != null ? rb.string() : null;
                } catch (IOException e) {
                    deliverError(main, listener, new ANError(code, null, String.valueOf(e.getMessage()), e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverError(main, listener, new ANError(code, body, "HTTP " + code, null));
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(body == null ? "" : body);
                } catch (JSONException e) {
                    deliverError(main, listener, new ANError(code, body, "Not a JSON object", e));
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }
        });
    }

    private static void deliverError(Handler main, final JSONObjectRequestListener listener, final ANError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /** Collects the URL, query parameters, tag and priority of a GET request. */
    public static class GetRequestBuilder {
        private final String url;
        private final List<String[]> queryParameters = new ArrayList<String[]>();
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            queryParameters.add(new String[]{key, value});
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}

// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which
// is not served by any reachable registry. Written from this app's callers; HTTP is done by OkHttp 3.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** A built GET request; getAsJSONObject sends it with OkHttp and answers on the main thread. */
public class ANRequest {
    private final HttpUrl url;

    ANRequest(HttpUrl url) {
        this.url = url;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new ANError(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    deliver(new JSONObject(body));
                } catch (Exception e) {
                    deliver(new ANError(e.getMessage(), e));
                } finally {
                    response.close();
                }
            }

            private void deliver(final Object result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof JSONObject) {
                            listener.onResponse((JSONObject) result);
                        } else {
                            listener.onError((ANError) result);
                        }
                    }
                });
            }
        });
    }

    /** Collects the URL and query parameters of a GET request. */
    public static class GetRequestBuilder {
        private final HttpUrl.Builder url;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url.build());
        }
    }
}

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
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** A built GET or POST request; getAsJSONObject sends it with OkHttp and answers on the main thread. */
public class ANRequest {
    private final HttpUrl url;
    private final FormBody form;

    ANRequest(HttpUrl url, FormBody form) {
        this.url = url;
        this.form = form;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.client.newCall(new Request.Builder().url(url).method(form == null ? "GET" : "POST", form).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new ANError(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // A non-2xx reply reaches onError with only an "HTTP <code>" message in this
                    // stub, whereas the library's ANError also carries the error code and body.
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

    /** Collects the URL, the query parameters and, for a POST, the form body parameters. */
    public static class RequestBuilder {
        private final HttpUrl.Builder url;
        private final FormBody.Builder form;

        public RequestBuilder(String url, boolean post) {
            this.url = HttpUrl.get(url).newBuilder();
            this.form = post ? new FormBody.Builder() : null;
        }

        public RequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public RequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        /**
         * The tag is ignored in this stub, so requests cannot be cancelled by tag as they can in
         * the library.
         */
        public RequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored here; the library uses it when it schedules requests.
         */
        public RequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url.build(), form == null ? null : form.build());
        }
    }
}

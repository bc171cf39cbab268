package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' request builders (OkHttpUtils.get()/postString()/put()/delete(), not
 * served): builds an OkHttp request, runs it on the client given to HttpManager.init and calls back
 * on the main thread.
 */
public class HttpRequestFactory {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    public static Builder get() {
        return new Builder("GET");
    }

    public static Builder postString() {
        return new Builder("POST");
    }

    public static Builder put() {
        return new Builder("PUT");
    }

    public static Builder delete() {
        return new Builder("DELETE");
    }

    public static class Builder {
        private final String method;
        private String url;
        private String content;
        private MediaType mediaType;
        private RequestBody requestBody;

        Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public RequestCall build() {
            RequestBody body = requestBody;
            if (body == null && content != null) {
                body = RequestBody.create(mediaType != null ? mediaType : TEXT_PLAIN, content);
            }
            // Where okhttputils rejects a POST or PUT that has neither content nor a request body,
            // this stub sends it with an empty body.
            if (body == null && !"GET".equals(method) && !"DELETE".equals(method)) {
                body = RequestBody.create(null, new byte[0]);
            }
            return new RequestCall(new Request.Builder().url(url).method(method, body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringResultCallback callback) {
            // The id passed to every callback is fixed at 0, since this builder takes no id,
            // unlike okhttputils, which hands on the id set on its builder.
            final int id = 0;
            HttpManager.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    deliverError(call, e);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            deliverError(call, new IOException("request failed, response's code is : " + response.code()));
                            return;
                        }
                        final String text = response.body().string();
                        HttpManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(text, id);
                            }
                        });
                    } catch (IOException e) {
                        deliverError(call, e);
                    } finally {
                        response.close();
                    }
                }

                private void deliverError(final Call call, final Exception e) {
                    HttpManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    });
                }
            });
        }
    }
}

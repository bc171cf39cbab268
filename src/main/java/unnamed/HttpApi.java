/*
 * Wraps the project's HTTP request builder in generic JSON calls that report through
 * ResultCallback. Each method builds a URL from baseUrl plus a path. It sends a GET, a JSON POST,
 * or a PUT or DELETE with a JSON body, then parses the response string with APP.gson into the
 * requested class. Transport failures, and any exception thrown while parsing or inside the
 * caller's onSuccess, all reach callback.onError.
 */
package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.lanbevio.meatclient.APP;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpApi {
    /**
     * Serializes outgoing request objects. Responses are parsed with APP.gson instead, so the two
     * instances' settings can differ.
     */
    public static Gson gson = new Gson();

    // 后端地址；系统属性 meatclient.api.url 可替换它（每次请求时读取）
    public static String baseUrl() {
        // Read on every call, so changing the property affects only requests built afterwards. The
        // default applies when the property is unset.
        return System.getProperty("meatclient.api.url", "https://api.shop-backend.example/v1");
    }

    /**
     * Sends paramsObject as a JSON string body via POST. Passing String.class as resultClass
     * bypasses parsing and hands the raw text to onSuccess.
     */
    public static <T> void postJson(String uri, Object paramsObject, final Class<T> resultClass, final ResultCallback<T> callback) {
        HttpRequestFactory.postString()
                .url(baseUrl()+uri)
                .content(gson.toJson(paramsObject))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringResultCallback() {
                    //请求超时\失败
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        callback.onError(e);
                    }

                    //服务器返回的数据传递回来
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Compares the class by name, so only String.class skips Gson;
                            // requesting Object.class would still parse the text.
                            if(resultClass.getName().equals("java.lang.String")){
                                callback.onSuccess((T) response);
                            }else{
                                T responseBean = APP.gson.fromJson(response, resultClass);
                                callback.onSuccess(responseBean);
                            }
                        } catch (Exception e) {
                            //服务器处理失败
                            callback.onError(e);
                            Log.e(resultClass.toString(), e.toString());
                        }
                    }
                });
    }

    public static <T> void getJson(String uri, final Class<T> resultClass, final ResultCallback<T> callback) {
        String url;
        if (!uri.contains("http")) {
            url = baseUrl()+uri;
        } else {
            url = uri;
        }
        HttpRequestFactory.get()
                .url(url)
                .build()
                .execute(new StringResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            T responseBean = APP.gson.fromJson(response, resultClass);
                            callback.onSuccess(responseBean);
                        } catch (Exception e) {
                            callback.onError(e);
                            Log.e(resultClass.toString(), e.toString());
                        }
                    }
                });
    }

    /**
     * callback is a raw ResultCallback, so the parsed T is passed as a plain Object with no
     * compile-time type check.
     */
    public static <T> void putJson(String uri, Object paramsObject, final Class<T> resultClass, final ResultCallback callback) {
        HttpRequestFactory.put()
                .url(baseUrl()+uri)
                .requestBody(toRequestBody(paramsObject))
                .build()
                .execute(new StringResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            T responseBean = APP.gson.fromJson(response, resultClass);
                            callback.onSuccess(responseBean);
                        } catch (Exception e) {
                            callback.onError(e);
                            Log.e(resultClass.toString(), e.toString());
                        }
                    }
                });
    }

    /**
     * Unlike deleteWithoutBody, this sends paramsObject as a JSON body on the DELETE request.
     */
    public static <T> void deleteJson(String uri, Object paramsObject, final Class<T> resultClass, final ResultCallback callback) {
        HttpRequestFactory.delete()
                .url(baseUrl()+uri)
                .requestBody(toRequestBody(paramsObject))
                .build()
                .execute(new StringResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            T responseBean = APP.gson.fromJson(response, resultClass);
                            callback.onSuccess(responseBean);
                        } catch (Exception e) {
                            callback.onError(e);
                            Log.e(resultClass.toString(), e.toString());
                        }
                    }
                });
    }

    /**
     * Issues a DELETE with no body. urls is appended to baseUrl() unchanged, so any parameters
     * must already be in the path or query.
     */
    public static <T> void deleteWithoutBody(String urls, final Class<T> resultClass, final ResultCallback callback) {
        HttpRequestFactory.delete()
                .url(baseUrl()+urls)
                .build()
                .execute(new StringResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            T responseBean = APP.gson.fromJson(response, resultClass);
                            callback.onSuccess(responseBean);
                        } catch (Exception e) {
                            callback.onError(e);
                            Log.e(resultClass.toString(), e.toString());
                        }
                    }
                });
    }

    /**
     * Builds a JSON-typed RequestBody from Gson text. The static create is inherited from
     * RequestBody, so the result is not a FormBody instance and LoggingInterceptor's FormBody
     * branch does not list its fields.
     */
    protected static RequestBody toRequestBody(Object value) {
        return FormBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(value));
    }
}

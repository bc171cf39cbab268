package unnamed;

import okhttp3.Call;

/**
 * Stand-in for okhttputils' StringCallback (not served): the answer of a request as text, delivered
 * on the main thread. A failed call or a non-2xx answer goes to onError.
 */
public abstract class StringResultCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

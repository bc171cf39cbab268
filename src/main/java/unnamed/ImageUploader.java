/*
 * Uploads a list of local images one at a time with OkHttp, each sent as a raw octet-stream body.
 * uploadNext chains itself: each successful reply records the returned url on the bean and starts
 * the next index. Reaching the end of the list delivers that same list, while any network error or
 * rejected reply stops the chain and delivers null. Delivery runs on the activity's UI thread and
 * calls the callback set at that moment, so setUploadCallback must be called before the upload
 * finishes.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.UpToOSSBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传图片到文件存储（POST /files?folder=&name=，请求体是文件本身，回答的 result 是文件的地址）。
 * 一个一个地上传，每张成功后填上 ossPath 并标记 setUp(true)；全部完成后在主线程回调这个列表，
 * 有一张失败就回调 null。
 */
public class ImageUploader {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Activity activity;
    private UploadCallback uploadCallback;

    public interface UploadCallback {
        void onUploaded(List<UpToOSSBean> data);
    }

    public ImageUploader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read when the upload ends, so a callback set right after upload() is the one called.
     */
    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public void upload(List<UpToOSSBean> list) {
        uploadNext(list, 0);
    }

    private void uploadNext(final List<UpToOSSBean> list, final int index) {
        // An empty list is delivered at once, still through the UI thread.
        if (index == list.size()) {
            deliver(list);
            return;
        }
        final UpToOSSBean bean = list.get(index);
        File file = new File(bean.getPath());
        // Folder and file name are percent-encoded so that spaces or & in a name cannot break the
        // query. The name is the last segment of bean.getPath().
        String url = HttpApi.baseUrl() + "/files?folder=" + Uri.encode(bean.getFOLDER()) + "&name=" + Uri.encode(file.getName());
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(OCTET_STREAM, file))
                .build();
        // OkHttp runs these callbacks on its own worker thread, which is why results go through
        // deliver.
        HttpManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("ImageUploader", e.toString());
                // Beans that were already uploaded keep their ossPath and up flag, but the caller
                // receives only null.
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String fileUrl = null;
                try {
                    // The body is read before the success check so that the text of a failure
                    // reply can be logged.
                    String text = response.body().string();
                    JsonObject answer = APP.gson.fromJson(text, JsonObject.class);
                    // Both the HTTP status and the JSON success flag must hold. A non-JSON body or
                    // a missing field throws into the catch and leaves fileUrl null.
                    if (response.isSuccessful() && answer.get("success").getAsBoolean()) {
                        fileUrl = answer.get("result").getAsString();
                    } else {
                        LogUtils.d("ImageUploader", response.code() + " " + text);
                    }
                } catch (Exception e) {
                    LogUtils.d("ImageUploader", e.toString());
                } finally {
                    // Closed in finally so the response is released even when parsing throws.
                    response.close();
                }
                if (fileUrl == null) {
                    deliver(null);
                    return;
                }
                bean.setOssPath(fileUrl);
                bean.setUp(true);
                // The next upload starts from this callback, so uploads never overlap.
                uploadNext(list, index + 1);
            }
        });
    }

    private void deliver(final List<UpToOSSBean> data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadCallback.onUploaded(data);
            }
        });
    }
}

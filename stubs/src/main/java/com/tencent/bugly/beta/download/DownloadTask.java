package com.tencent.bugly.beta.download;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Bugly's download task: fetches one package over HTTP into its file and reports to
 * Beta.downloadListener on the main thread (onReceive per chunk, then onCompleted or onFailed).
 */
public class DownloadTask implements Runnable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String downloadUrl;
    private final File saveFile;
    private volatile boolean cancelled;

    public DownloadTask(String downloadUrl, File saveFile) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
    }

    /* 取消后不再回调，已下载的部分删除 */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                report(2, code, "HTTP " + code);
                return;
            }
            saveFile.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    report(0, 0, null);
                }
            }
            if (cancelled) {
                saveFile.delete();
            } else {
                report(1, 0, null);
            }
        } catch (IOException e) {
            report(2, -1, e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    // what: 0 进度, 1 完成, 2 失败
    private void report(final int what, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = Beta.downloadListener;
                if (listener == null || cancelled) return;
                if (what == 0) listener.onReceive(DownloadTask.this);
                else if (what == 1) listener.onCompleted(DownloadTask.this);
                else listener.onFailed(DownloadTask.this, code, message);
            }
        });
    }
}

package com.tencent.bugly.beta;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.io.File;

/**
 * Stand-in for Bugly's upgrade service (Beta): no upgrade is offered unless one is given with
 * setUpgradeInfo (a test's or the start's own call); checkUpgrade reports it, or null, to
 * upgradeListener on the main thread; startDownload fetches its apkUrl.
 */
public class Beta {
    public static boolean autoCheckUpgrade = true;
    public static UpgradeListener upgradeListener;
    public static DownloadListener downloadListener;

    private static UpgradeInfo upgradeInfo;
    private static DownloadTask downloadTask;

    /* 设置要提供的升级（null 表示没有升级）；真实 SDK 从升级服务取得 */
    public static void setUpgradeInfo(UpgradeInfo info) {
        cancelDownload();
        upgradeInfo = info;
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void checkUpgrade() {
        final UpgradeInfo info = upgradeInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (upgradeListener != null) upgradeListener.onUpgrade(0, info, true, false);
            }
        });
    }

    /* 在后台线程下载升级包，保存到缓存目录的 upgrade/ 下 */
    public static synchronized void startDownload() {
        if (upgradeInfo == null || downloadTask != null) return;
        String name = upgradeInfo.apkUrl.substring(upgradeInfo.apkUrl.lastIndexOf('/') + 1);
        File file = new File(new File(Bugly.applicationContext.getCacheDir(), "upgrade"), name);
        downloadTask = new DownloadTask(upgradeInfo.apkUrl, file);
        new Thread(downloadTask, "upgrade-download").start();
    }

    public static synchronized void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }
}

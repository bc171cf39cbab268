package com.tencent.bugly.beta;

/**
 * Stand-in for Bugly's upgrade strategy: the upgrade offered to the app (see Beta.setUpgradeInfo).
 */
public class UpgradeInfo {
    public String title;
    public String newFeature;
    public String versionName;
    /* 安装包大小（字节） */
    public long fileSize;
    /* 安装包下载地址 */
    public String apkUrl;
}

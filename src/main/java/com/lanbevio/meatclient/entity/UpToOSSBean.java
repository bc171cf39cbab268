/*
 * Describes one file to upload to object storage: local path, remote path, type code, whether the
 * upload finished, whether it is kept offline, and the target folder. It implements Parcelable so
 * it can travel in Intents and Bundles. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: path, ossPath, type, isUp, isOffline, FOLDER.
 */
package com.lanbevio.meatclient.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UpToOSSBean implements Parcelable {
    /**
     *  本地路径
     */
    private String path;
    /**
     * 阿里云路径
     */
    private String ossPath;
    /**
     * 类型  图片  语音 等等
     */
    private int type;
    /**
     * 是否上传完成
     */
    private boolean isUp;
    /**
     * 是否离线保存
     */
    private boolean isOffline=false;
    /**
     * 阿里云文件夹
     */
    private String FOLDER;


    /**
     * All strings null, type 0, both flags false.
     */
    public UpToOSSBean() {

    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A new field must be added at the same
     * position in both places, or every later field is read wrongly.
     */
    protected UpToOSSBean(Parcel in) {
        path = in.readString();
        ossPath = in.readString();
        type = in.readInt();
        isUp = in.readByte() != 0;
        isOffline = in.readByte() != 0;
        FOLDER=in.readString();
    }
    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<UpToOSSBean> CREATOR = new Creator<UpToOSSBean>() {
        @Override
        public UpToOSSBean createFromParcel(Parcel in) {
            return new UpToOSSBean(in);
        }

        @Override
        public UpToOSSBean[] newArray(int size) {
            return new UpToOSSBean[size];
        }
    };

    public String getFOLDER() {
        return FOLDER;
    }

    public void setFOLDER(String FOLDER) {
        this.FOLDER = FOLDER;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }



    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(ossPath);
        dest.writeInt(type);
        // Each flag takes one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte((byte) (isUp ? 1 : 0));
        dest.writeByte((byte) (isOffline ? 1 : 0));
        dest.writeString(FOLDER);
    }


}

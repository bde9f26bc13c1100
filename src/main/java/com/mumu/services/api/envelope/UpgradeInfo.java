/*
 * Describes the package to fetch. After the download, the file's byte count can be compared with
 * size and its MD5 hash with md5 to check it arrived whole.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * The upgrade package to download: its address, size in bytes and MD5.
 */
public class UpgradeInfo {
    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("size")
    public long size;

    @Expose
    @SerializedName("md5")
    public String md5;

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }
}

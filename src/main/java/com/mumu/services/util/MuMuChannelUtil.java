/*
 * Reads the channel name by handing a fixed meta-data key to SdkApiImpl.readMetaData.
 */
package com.mumu.services.util;

import android.content.Context;

import sdk.impl.SdkApiImpl;

/**
 * The app's channel, from the manifest meta-data mumu.sdk.app_channel.
 */
public class MuMuChannelUtil {
    /** Null when the meta-data is missing. */
    public static String getChannel(Context context) {
        return SdkApiImpl.readMetaData(context, "mumu.sdk.app_channel");
    }
}

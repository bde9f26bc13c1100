/*
 * Broadcast receiver that turns one alarm action into a heartbeat send on the shared
 * HeartBeatManager.
 */
package com.mumu.services.heart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.heartbeat.HeartBeatManager;

/**
 * The heartbeat alarm (action android.mumu.conn.HEART_BEAT_UPLOAD): sends the next heartbeat.
 */
public class HeartBeatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant's side means a broadcast with no action is ignored rather
        // than throwing.
        if ("android.mumu.conn.HEART_BEAT_UPLOAD".equals(intent.getAction())) {
            HeartBeatManager.instance.sendHeartBeat();
        }
    }
}

/*
 * Fetches an image over HTTP from the address ServerAddress.resolve gives for url, then decodes it
 * with BitmapFactory. An empty or null url, and any exception on the way, give null instead of a
 * bitmap.
 */
package sdk.platform.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.net.ServerAddress;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image. It blocks, so callers run it off the main thread; null on any failure.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
            // Each wait is capped at 10 seconds, so an unreachable server ends in the catch block
            // instead of blocking the caller without limit.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream gives null for bytes it cannot decode, and the caller gets that
                // null as is; the inner finally closes the stream and the outer one disconnects on
                // every path.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("BitmapLoader", "load " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

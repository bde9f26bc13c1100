package app.account.qr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.net.ServerAddress;

/**
 * Loads an image (QR code, ad) from a URL off the UI thread and hands it over on the UI thread.
 */
public class QrCodeLoader {
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<>(8);

    public final Activity activity;

    public QrCodeLoader(Activity activity) {
        this.activity = activity;
    }

    public interface QrCodeListener {
        void onLoaded(Bitmap image);

        void onFailed();
    }

    public static class ImageOptions {
        /** Keep the image in memory for the next load of the same URL. */
        public boolean enabled;
        public int width;
        public int height;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** Scale to this size; 0 keeps the image's own size. */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public void load(final String url, final QrCodeListener listener, final ImageOptions options) {
        final ImageOptions opts = options == null ? new ImageOptions() : options;
        Bitmap cached = url == null ? null : MEMORY.get(url);
        if (opts.enabled && cached != null) {
            listener.onLoaded(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap image = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (connection.getResponseCode() == 200) {
                        InputStream in = connection.getInputStream();
                        try {
                            image = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                    connection.disconnect();
                    if (image != null && opts.width > 0 && opts.height > 0) {
                        image = Bitmap.createScaledBitmap(image, opts.width, opts.height, true);
                    }
                } catch (Exception e) {
                    image = null;
                }
                final Bitmap result = image;
                if (result != null && opts.enabled) {
                    MEMORY.put(url, result);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoaded(result);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }, "mumu_sdk_image").start();
    }
}

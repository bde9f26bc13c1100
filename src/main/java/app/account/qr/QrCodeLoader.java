/*
 * Fetches a bitmap for a URL through up to three layers: a process-wide memory cache checked on
 * the calling thread, a file in the activity's cache folder, then an HTTP GET. The disk and
 * network steps run on a new thread for each call. The image is scaled if sizes are given and
 * stored back in the layers the options enable. It is then handed to the listener through
 * runOnUiThread of the activity given to the constructor. A call without options gets default
 * ones, which enable neither cache and no scaling.
 */
package app.account.qr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.net.ServerAddress;

/**
 * Loads an image (QR code, ad, label) from a URL off the UI thread and hands it over on the UI
 * thread. The SDK's pages import it under several package names; this is the one class.
 */
public class QrCodeLoader {
    /**
     * With LruCache's default entry size of one, this holds at most 8 bitmaps whatever their byte
     * size, and it is shared by every loader in the process.
     */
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
        public boolean inMemory;
        public int width;
        public int height;

        /**
         * Sets the same flag as setCacheInMemory.
         */
        public void setEnabled(boolean enabled) {
            this.inMemory = enabled;
        }

        /** Keep the image in the app's cache folder too, for the next run. */
        public boolean onDisk;

        public void setCacheInMemory(boolean inMemory) {
            this.inMemory = inMemory;
        }

        public void setCacheOnDisk(boolean onDisk) {
            this.onDisk = onDisk;
        }

        /** Scale to this size; 0 keeps the image's own size. */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public void load(String url, QrCodeListener listener) {
        load(url, listener, null);
    }

    /** Shows the image in view once loaded; a failed load leaves the view as it was. */
    public void displayImage(String url, final ImageView view, ImageOptions options) {
        load(url, new QrCodeListener() {
            @Override
            public void onLoaded(Bitmap image) {
                view.setImageBitmap(image);
            }

            @Override
            public void onFailed() {
            }
        }, options);
    }

    /**
     * The file name is a fixed prefix plus the hex of url.hashCode(); String.hashCode is fixed by
     * the language, so a URL maps to the same file on the next run.
     */
    private File diskFile(String url) {
        return new File(activity.getCacheDir(), "mumu_sdk_image_" + Integer.toHexString(url.hashCode()));
    }

    public void load(final String url, final QrCodeListener listener, final ImageOptions options) {
        final ImageOptions opts = options == null ? new ImageOptions() : options;
        // The lookup runs whether or not inMemory is set, but a hit is used only when it is; a hit
        // calls onLoaded right away on the caller's thread and starts no thread.
        Bitmap cached = url == null ? null : MEMORY.get(url);
        if (opts.inMemory && cached != null) {
            listener.onLoaded(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap image = null;
                File file = url == null ? null : diskFile(url);
                // decodeFile gives null for an unreadable file, and then the code goes on to
                // download as if nothing were cached.
                if (opts.onDisk && file != null && file.exists()) {
                    image = BitmapFactory.decodeFile(file.getPath());
                }
                if (image == null) {
                    image = download(url);
                    // The disk copy is the downloaded image before scaling, so a later load can
                    // scale it to another size.
                    if (image != null && opts.onDisk) {
                        save(image, file);
                    }
                }
                // Both sizes must be positive; setSize(200, 0) keeps the image's own size.
                if (image != null && opts.width > 0 && opts.height > 0) {
                    image = Bitmap.createScaledBitmap(image, opts.width, opts.height, true);
                }
                final Bitmap result = image;
                // The memory copy is the scaled image.
                if (result != null && opts.inMemory) {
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

    /**
     * Any status other than 200, an undecodable body or any exception gives null, which reaches
     * the listener as onFailed.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            Bitmap image = null;
            if (connection.getResponseCode() == 200) {
                InputStream in = connection.getInputStream();
                try {
                    image = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            connection.disconnect();
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    private static void save(Bitmap image, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // the memory copy still serves this run
        }
    }
}

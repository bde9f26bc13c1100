/*
 * Stores each Serializable value as CryptoUtil-serialized bytes in its own file named by the key,
 * and reads it back as an Object that the caller must cast. Subclasses fix the folder through the
 * kind they pass to the constructor. Nothing is created on disk until the first putObject.
 */
package sdk.account.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

import sdk.account.storage.AccountStorage;
import sdk.account.util.CryptoUtil;

/**
 * Serialized objects kept one file a key, in a folder per app id and kind.
 */
public abstract class ObjectFileCache {
    public final File dir;

    public ObjectFileCache(Context context, String appId, String kind) {
        // Example: with the base path ending in mumu_sdk/, app id 42 and kind message, the folder
        // is mumu_sdk/cache/42/message.
        dir = new File(AccountStorage.StorageDirs.getBasePath(context) + "cache" + File.separator + appId, kind);
    }

    public void putObject(String key, Serializable value) {
        byte[] data = CryptoUtil.serialize(value);
        // Serialization happens first, so a value that fails to serialize writes nothing and
        // leaves any older file in place.
        if (key == null || data == null) {
            return;
        }
        // Creates the folder on the first write; its result is not checked, so a failure surfaces
        // as an exception from the stream below.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Write failures are only printed, and callers get no signal of them.
            e.printStackTrace();
        }
    }

    /** Null when nothing is stored under the key or it cannot be read. */
    public Object get(String key) {
        // The key must be non-null: new File with a null child throws NullPointerException, and
        // this line is outside the try.
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                // read may return fewer bytes than asked, so the loop keeps reading until the
                // buffer is full or the stream ends early.
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return CryptoUtil.deserialize(data);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any read or deserialization error yields null, the same as a missing entry.
            return null;
        }
    }
}

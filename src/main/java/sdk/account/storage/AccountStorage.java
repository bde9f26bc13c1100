/*
 * Holds the SDK's base storage path inside the app's private files directory.
 */
package sdk.account.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its files.
 */
public class AccountStorage {
    public static class StorageDirs {
        /** The SDK's folder in the app's files, ending with a separator. */
        public static String getBasePath(Context context) {
            // The trailing separator lets callers append a name directly, as ObjectFileCache does
            // with cache.
            return context.getFilesDir().getAbsolutePath() + File.separator + "mumu_sdk" + File.separator;
        }
    }
}

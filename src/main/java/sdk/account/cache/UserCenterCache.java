/*
 * File cache of UserCenterInfo objects in the user_center folder, keyed by uid.
 */
package sdk.account.cache;

import android.content.Context;

import com.mumu.services.data.bean.UserCenterInfo;

/**
 * The user centre's data, one entry per uid.
 */
public class UserCenterCache extends ObjectFileCache {
    public UserCenterCache(Context context, String appId) {
        super(context, appId, "user_center");
    }

    public void put(UserCenterInfo info) {
        // A null info is skipped, and a later put for the same uid overwrites its previous entry.
        if (info != null) {
            putObject(info.getUid(), info);
        }
    }
}

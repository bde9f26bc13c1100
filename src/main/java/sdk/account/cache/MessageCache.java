/*
 * File cache of MessageInfo objects in the message folder, keyed by uid.
 */
package sdk.account.cache;

import android.content.Context;

import com.mumu.services.data.bean.MessageInfo;

/**
 * A user's messages, one entry per uid.
 */
public class MessageCache extends ObjectFileCache {
    public MessageCache(Context context, String appId) {
        super(context, appId, "message");
    }

    public void put(MessageInfo info) {
        // A null info is ignored; a second put for the same uid overwrites the earlier file.
        if (info != null) {
            putObject(info.getUid(), info);
        }
    }
}

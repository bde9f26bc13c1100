/*
 * Maps a resource name to its numeric id through Resources.getIdentifier, always in the context's
 * own package. Each typed helper only fixes the resource type, so getLayoutId(ctx, "x") is the
 * same as getIdentifier(ctx, "x", "layout").
 */
package sdk.platform.main.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package (0 when there is no such resource).
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getIdentifier(Context context, String name, String type) {
        // The lookup is by name at run time, so a misspelt name gives 0 here, not a build error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

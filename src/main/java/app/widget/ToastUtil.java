/*
 * Shows short toasts with a custom layout centred on screen. It uses the application context from
 * the SDK unless an activity is given.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.util.ResourceIds;
import sdk.impl.SdkApiImpl;

public class ToastUtil extends Toast {
    protected ToastUtil() {
        // The helpers build plain Toast objects rather than instances of this class.
        super(null);
    }

    public static void showResource(int resource) {
        // Uses the application context, so no activity is needed to show the toast.
        Context applicationContext = SdkApiImpl.getApplication();
        Resources resources = applicationContext.getResources();
        CharSequence text = resources.getText(resource);

        Toast toast = createToast(applicationContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showMessage(String msg) {
        Context context = SdkApiImpl.getApplication();
        Toast toast = createToast(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showMessageIn(Activity activity, String msg) {
        Toast toast = createToast(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Inflates the toast layout with no parent, puts the text into its text view and centres the
     * toast with no offset. The caller decides when to show it.
     */
    public static Toast createToast(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater service = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = service.inflate(ResourceIds.LayoutIds.toast, null);
        TextView textView = view.findViewById(ResourceIds.IdRes.toast_text);
        textView.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

}

/*
 * Detects the soft keyboard by checking a zero-width, full-height popup's visible display frame on
 * each global layout. The largest frame bottom seen is taken as the height with the keyboard
 * closed. When the bottom drops by more than a quarter of that, the difference is reported as the
 * keyboard height. The listener hears each changed height and a single zero report when the
 * keyboard closes.
 */
package app.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class KeyboardPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View anchorView;

    public final Rect visibleFrame = new Rect();

    public int lastKeyboardHeight = 0;

    public OnKeyboardListener listener;

    public int maxVisibleHeight;

    public KeyboardPopup(Activity activity) {
        super(activity);
        anchorView = new View(activity);
        setContentView(anchorView);
        try {
            // Listening starts at construction, and setListening(false) removes it.
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            // Zero width, full height and the adjust-resize input mode let the popup's window
            // shrink with the keyboard, so its visible frame follows the keyboard.
            setWidth(0);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setInputMethodMode(INPUT_METHOD_NEEDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListening(boolean listening) {
        if (anchorView == null) {
            return;
        }
        try {
            ViewTreeObserver observer = anchorView.getViewTreeObserver();
            if (observer == null) {
                return;
            }
            if (listening) {
                observer.addOnGlobalLayoutListener(this);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalLayout() {
        try {
            anchorView.getWindowVisibleDisplayFrame(visibleFrame);
            // maxVisibleHeight only grows and stands for the frame bottom with no keyboard
            // showing.
            if (visibleFrame.bottom > maxVisibleHeight) {
                maxVisibleHeight = visibleFrame.bottom;
            }

            int keyboardHeight = maxVisibleHeight - visibleFrame.bottom;
            // Example: a max of 2000 and a bottom of 1200 give 800, which is above 500 and so is
            // reported. A drop of 300 is ignored as not a keyboard.
            if (listener != null && maxVisibleHeight > 0 && keyboardHeight > maxVisibleHeight / 4) {
                if (keyboardHeight != lastKeyboardHeight) {
                    listener.onKeyboardChanged(keyboardHeight, visibleFrame.bottom);
                    lastKeyboardHeight = keyboardHeight;
                }
            } else {
                // Closing is reported once, as 0, 0, and only after a height was reported earlier.
                if (listener != null && lastKeyboardHeight != 0) {
                    listener.onKeyboardChanged(0, 0);
                    lastKeyboardHeight = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardListener {

        void onKeyboardChanged(int keyboardHeight, int visibleBottom);
    }
}

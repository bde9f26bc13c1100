/*
 * An EditText whose input connection reports key events, including deletes that soft keyboards
 * send as text edits, to a listener set with setDeleteEventListener. onCreateInputConnection wraps
 * the default connection in MyInputConnection, which turns most deleteSurroundingText calls into a
 * DEL key press and lets the listener see each key event sent through it before it is forwarded.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class HelperEditText  extends EditText {
	
	public View.OnKeyListener keyListener;

    public HelperEditText(Context context) {
        super(context);
        // Only this constructor sets IME_FLAG_NO_EXTRACT_UI; views inflated from XML use the other
        // two constructors and keep the default IME options.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public HelperEditText(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public HelperEditText(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }


    @Override
    public android.view.inputmethod.InputConnection onCreateInputConnection(EditorInfo editorinfo) {
        return new MyInputConnection(super.onCreateInputConnection(editorinfo), true);
    }

    public void setDeleteEventListener(android.view.View.OnKeyListener onkeylistener) {
        keyListener = onkeylistener;
    }

    @Override
    public void setText(CharSequence charsequence, android.widget.TextView.BufferType buffertype) {
        super.setText(charsequence, buffertype);
    }

    public class MyInputConnection extends InputConnectionWrapper {

        @Override
        public boolean deleteSurroundingText(int before, int after) {
            // Since && binds tighter than ||, this is false only when before is neither 0 nor 1
            // and after is non-zero. For example, before 3 and after 0 becomes a single DEL press,
            // while before 2 and after 1 is passed through unchanged.
            if(before == 1 || before != 0 && after == 0 || before == 0) {
                if(sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)))
                    return true;
                else
                    return false;
            } else {
                return super.deleteSurroundingText(before, after);
            }
        }

        @Override
        public boolean sendKeyEvent(KeyEvent keyevent) {
            // The listener's return value is ignored, so the listener can observe the event but
            // not consume it.
            if(keyListener != null)
                keyListener.onKey(HelperEditText.this, keyevent.getKeyCode(), keyevent);
            return super.sendKeyEvent(keyevent);
        }

        public MyInputConnection(InputConnection inputconnection, boolean flag) {
            super(inputconnection, flag);
        }
    }
}

/*
 * Wraps MD5 hashing and hex encoding, a per-call serial generator and a keyboard helper. digest
 * and encode are meant to be chained, as ApiParams does, to turn bytes into a lowercase hex
 * digest.
 */
package app.sdk.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.net.http.RequestSigner;
import core.util.Md5Util;

/**
 * Digests the SDK sends to its server.
 */
public class CryptoUtils {
    /** MD5 of the bytes. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide. The checked exception is
            // wrapped so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex. */
    public static String encode(byte[] data) {
        return RequestSigner.toHex(data);
    }

    /** A serial number for one upload of a user's online time in a game: unique per call. */
    public static String encrypt(String uid, String gameId) {
        // Mixing wall-clock milliseconds with nanoTime makes two calls within the same millisecond
        // hash different text in practice.
        return Md5Util.md5(uid + ":" + gameId + ":" + System.currentTimeMillis() + ":" + System.nanoTime());
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null. In that case the field keeps focus but no keyboard
        // opens.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

/*
 * Computes the app's signing-certificate fingerprint by reading the package signatures and hashing
 * the first one with CryptoUtils.
 */
package app.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import sdk.impl.SdkApiImpl;

/**
 * Values the SDK server asks about the app itself.
 */
public class ApiParams {
    /** MD5 (lowercase hex) of the app's signing certificate, "" when it has none. */
    public static String getAppSignatureMd5() {
        return signatureMd5(SdkApiImpl.getApplication());
    }

    /** MD5 (lowercase hex) of the signing certificate of context's app, "" when it has none. */
    public static String signatureMd5(Context context) {
        try {
            // GET_SIGNATURES returns the package's signing certificates.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, so an app with several reports the first one's
            // MD5.
            return CryptoUtils.encode(CryptoUtils.digest(signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

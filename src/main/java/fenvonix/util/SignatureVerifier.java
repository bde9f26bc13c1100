package fenvonix.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.net.http.RequestSigner;

import com.netease.fenvonix.external.Api;

import java.security.MessageDigest;
import java.util.Arrays;

public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    /**
     * True when the MD5 of the app's signing certificate (lowercase hex) is one of the "|"-joined
     * signatures of the config.
     */
    public static boolean verify(String pkgSign) {
        String own = getSignature(Api.getInstance().getApplication());
        return own != null && Arrays.asList(pkgSign.split("\\|")).contains(own);
    }

    @SuppressWarnings("deprecation")
    private static String getSignature(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            Signature signature = info.signatures[0];
            return RequestSigner.toHex(MessageDigest.getInstance("MD5").digest(signature.toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }
}

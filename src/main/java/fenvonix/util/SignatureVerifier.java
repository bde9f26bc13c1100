/*
 * Checks the app's own signing-certificate MD5 against the signatures listed in the config.
 */
package fenvonix.util;

import com.netease.fenvonix.external.Api;

import java.util.Arrays;

import app.sdk.util.ApiParams;

public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    /**
     * True when the MD5 of the app's signing certificate (lowercase hex) is one of the "|"-joined
     * signatures of the config.
     */
    public static boolean verify(String pkgSign) {
        String own = ApiParams.signatureMd5(Api.getInstance().getApplication());
        // The match is exact: with pkgSign "aa|bb", only an own value equal to "aa" or "bb"
        // passes. An empty own value always fails, and a null pkgSign throws.
        return !own.isEmpty() && Arrays.asList(pkgSign.split("\\|")).contains(own);
    }
}

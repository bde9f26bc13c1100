/*
 * Answers the environment question with a constant: the single method ignores its context and
 * always returns false.
 */
package com.mumu.services.external;

import android.content.Context;

/**
 * Which service environment the host app asked for.
 */
public class ExternalRepository {
    /**
     * This app offers no pre-release service, so the stored test/release flag always decides.
     */
    public static boolean isUsingPreReleaseService(Context context) {
        return false;
    }
}

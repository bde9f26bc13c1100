/*
 * Receives init's outcomes: success, failure and the user's privacy answer.
 */
package com.mumu.services.external;

public interface MuMuInitCallback {
    void onSuccess();

    void onFailed();

    /** Whether the user accepted the privacy terms; init goes on only after true. */
    void onPrivacyResult(boolean accepted);
}

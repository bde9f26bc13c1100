package sdk.impl;

/**
 * A page that may handle the back key itself: onBackPressed answers true when it did.
 */
public interface SupportChecker {
    boolean onBackPressed();
}

package sdk.impl;

/**
 * Single check for whether the implementing component can be used.
 */
public interface SupportChecker {
    boolean isAvailable();
}

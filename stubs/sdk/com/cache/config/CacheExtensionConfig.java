package com.cache.config;

/**
 * Stand-in for the obfuscated CacheExtensionConfig of the WebView cache library (CacheWebView,
 * ren.yale.android.cachewebviewlib, not on Maven Central): a(String) = addExtension,
 * e(String) = removeExtension. Only the members the app calls; nothing caches here.
 */
public class CacheExtensionConfig {
    public CacheExtensionConfig a(String extension) {
        return this;
    }

    public CacheExtensionConfig e(String extension) {
        return this;
    }
}

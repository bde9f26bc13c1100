package d.b;

import android.content.Context;

import com.cache.config.CacheExtensionConfig;

import java.io.File;

/**
 * Stand-in for the obfuscated WebViewCacheInterceptor of the WebView cache library (CacheWebView,
 * ren.yale.android.cachewebviewlib, not on Maven Central). Only its Builder (b_2) is called, with
 * only the members below; nothing caches here.
 */
public class h_2 {

    /** WebViewCacheInterceptor.Builder. */
    public static class b_2 {
        public b_2(Context context) {
        }

        /** setCachePath */
        public b_2 a(File file) {
            return this;
        }

        /** setDynamicCachePath */
        public b_2 b(File file) {
            return this;
        }

        /** setCacheSize */
        public b_2 a(long size) {
            return this;
        }

        /** setConnectTimeoutSecond */
        public b_2 b(long seconds) {
            return this;
        }

        /** setReadTimeoutSecond */
        public b_2 c(long seconds) {
            return this;
        }

        /** setCacheExtensionConfig */
        public b_2 a(CacheExtensionConfig config) {
            return this;
        }

        /** setDebug */
        public b_2 a(boolean debug) {
            return this;
        }
    }
}

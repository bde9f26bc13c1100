package d.b;

/**
 * Stand-in for the obfuscated WebViewCacheInterceptorInst of the WebView cache library (CacheWebView,
 * ren.yale.android.cachewebviewlib, not on Maven Central): a() = getInstance(), a(builder) = init.
 * Only the members the app calls; nothing caches here.
 */
public class i {
    private static final i INSTANCE = new i();

    public static i a() {
        return INSTANCE;
    }

    public void a(h_2.b_2 builder) {
    }
}

/*
 * Holds the static URL of an HTML page bundled in the app's assets.
 */
package app.net;

public class WebAssets {
    public static String localPageUrl = "file:///android_asset/p.html";
}

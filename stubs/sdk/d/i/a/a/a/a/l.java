package d.i.a.a.a.a;

/**
 * Stand-in for the obfuscated config options (SAConfigOptions-like) of the repackaged analytics SDK
 * behind UniversalSensorsDataAPI. Only the members the app calls; the values are not used.
 */
public class l {
    public final String serverUrl;

    public l(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public l c(boolean enable) {
        return this;
    }

    public l n() {
        return this;
    }

    public l b(boolean enable) {
        return this;
    }
}

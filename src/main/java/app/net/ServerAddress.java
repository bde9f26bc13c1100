/*
 * Replaces a URL's host with a base chosen per host, keeping the path and query.
 */
package app.net;

/**
 * The one setting per server: when the system property "server.HOST" is set, a URL on HOST goes to
 * that base instead, e.g. -Dserver.api.hub.example=http://127.0.0.1:8080/api.hub.example. Without
 * it the URL stays as the code wrote it.
 */
public final class ServerAddress {
    private ServerAddress() {
    }

    public static String resolve(String url) {
        int start = url == null ? -1 : url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        String host = url.substring(start + 3, end < 0 ? url.length() : end);
        String base = System.getProperty("server." + host);
        return base == null ? url : base + (end < 0 ? "" : url.substring(end));
    }
}

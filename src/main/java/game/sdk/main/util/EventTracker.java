/*
 * Shared singleton; track writes the three numbers to Logger.d, so track(1,2,3) logs "track
 * 1,2,3".
 */
package game.sdk.main.util;

import app.sdk.util.Logger;

/**
 * Records a screen event of the login flow (page, action, step) in the log.
 */
public class EventTracker {
    public static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(int page, int action, int step) {
        Logger.d("track " + page + "," + action + "," + step);
    }
}

/*
 * Shares one instance whose trackOrder always writes the order id through Logger.d, whatever the
 * debug setting.
 */
package app.sdk.platform.util;

import app.sdk.util.Logger;

/**
 * Logs the id of each pay order created.
 */
public class OrderTracker {
    public static final OrderTracker instance = new OrderTracker();

    public static OrderTracker getInstance() {
        return instance;
    }

    public void trackOrder(String order) {
        Logger.d("order " + order);
    }
}

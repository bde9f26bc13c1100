package app.sdk.platform.util;

import app.sdk.util.Logger;

/**
 * Keeps the id of the last pay order created, and logs it.
 */
public class OrderTracker {
    public static final OrderTracker instance = new OrderTracker();
    public String lastOrder;

    public static OrderTracker getInstance() {
        return instance;
    }

    public void trackOrder(String order) {
        lastOrder = order;
        Logger.d("order " + order);
    }
}

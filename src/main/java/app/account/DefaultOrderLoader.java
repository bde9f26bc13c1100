/*
 * Fetches two order histories, account-balance (coin) orders and ordinary consumption orders,
 * through ServiceClient, caches them as OrderRecord lists, and pushes results into an OrderView.
 * loadFirstPage fires both page-0 requests at once. Each success sets its loaded flag, converts
 * the items and calls tryDeliver, which shows nothing until both have arrived. showCached redraws
 * one tab from the cached lists without a request, and loadMore fetches the next page for one tab
 * and appends it to that tab's list. Every callback first checks view.isActive() and returns early
 * when it is false.
 */
package app.account;

import android.app.Activity;

import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;

import com.mumu.services.api.envelope.NormalConsumeHistoryOrdersEnvelope;
import com.mumu.services.api.envelope.SdkCoinHistoryOrdersEnvelope;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认订单数据加载器实现
 */
public class DefaultOrderLoader implements OrderLoader {

    /**
     * Page size of every order request below; isFullPage assumes full pages of this size.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Receives every result; each callback asks its isActive() first so a detached screen is not
     * updated.
     */
    public OrderView view;
    public Activity activity;
    /**
     * Tab 0 cache, null until a first-page response carries items. loadMore grows it in place, and
     * showOrders passes this same list object to the adapter.
     */
    public ArrayList<OrderRecord> sdkCoinOrders;  // 账号余额订单
    /**
     * Tab 1 cache with the same lifecycle as sdkCoinOrders; loadMore also appends to it in place.
     */
    public List<OrderRecord> consumeOrders;       // 普通消费订单
    /**
     * Set true by a successful first-page coin response and false by its error; tryDeliver waits
     * until both flags are true.
     */
    public boolean sdkCoinLoaded = false;
    public boolean consumeLoaded = false;

    public DefaultOrderLoader(Activity activity, OrderView view) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Starts both requests without waiting, so they can complete in either order. Each success
     * calls tryDeliver, and only the one that finishes second gets past its guard. Either failure
     * shows the error view, even if the other request succeeded.
     */
    @Override
    public void loadFirstPage() {
        // 请求账号余额消费记录
        ServiceClient.getInstance().fetchCoinHistory(
                0, PAGE_SIZE,
                new ActivityCallback<SdkCoinHistoryOrdersEnvelope>(activity) {

                    @Override
                    public void onSuccess(SdkCoinHistoryOrdersEnvelope orderItem) {
                        // Drops responses that arrive after the view is no longer active, since
                        // the view methods update its widgets.
                        if (!view.isActive()) return;
                        sdkCoinLoaded = true;
                        if (orderItem != null && orderItem.items != null) {
                            // A null envelope or items list leaves sdkCoinOrders null, and
                            // tryDeliver then shows nothing for either tab.
                            sdkCoinOrders = toSdkCoinRecords(orderItem.items);
                        }
                        // Always asks for tab 0 first; tryDeliver falls back to tab 1 when there
                        // are no balance orders.
                        tryDeliver(0);
                    }

                    @Override
                    public void showError(int i, String s) {
                        if (!view.isActive()) return;
                        sdkCoinLoaded = false;
                        view.showError();
                    }
                }
        );

        // 请求普通消费记录
        ServiceClient.getInstance().fetchConsumeHistory(
                0, PAGE_SIZE,
                new ActivityCallback<NormalConsumeHistoryOrdersEnvelope>(activity) {

                    @Override
                    public void onSuccess(NormalConsumeHistoryOrdersEnvelope orderItem) {
                        if (!view.isActive()) return;
                        consumeLoaded = true;
                        if (orderItem != null && orderItem.items != null) {
                            consumeOrders = toConsumeRecords(orderItem.items);
                        }
                        tryDeliver(0);
                    }

                    @Override
                    public void showError(int i, String s) {
                        if (!view.isActive()) return;
                        consumeLoaded = false;
                        view.showError();
                    }
                }
        );
    }

    // 两个请求都成功后，按传入的tab决定显示哪个列表
    public final void tryDeliver(int tabType) {
        // Both first-page requests must have succeeded before anything is shown.
        if (!consumeLoaded || !sdkCoinLoaded) return;
        if (sdkCoinOrders == null || consumeOrders == null) return;

        // Example for tabType 0: 3 balance and 5 consume orders show the balance list. 0 balance
        // and 5 consume orders show the consume list as tab 1. Both empty shows tab 0's empty
        // hint.
        if (tabType == 0) {
            if (sdkCoinOrders.size() > 0) {
                view.showOrders(sdkCoinOrders, 0);
            } else if (consumeOrders.size() > 0) {
                // 账号余额为空，退到消费tab
                view.showOrders(consumeOrders, 1);
            } else {
                view.showEmptyState(0);
            }
        } else if (tabType == 1) {
            if (consumeOrders.size() > 0) {
                view.showOrders(consumeOrders, 1);
            } else if (sdkCoinOrders.size() > 0) {
                // 消费为空，退到账号余额tab
                view.showOrders(sdkCoinOrders, 0);
            } else {
                view.showEmptyState(1);
            }
        }
    }

    /** 分页工具：记录数是否为整页(下一页可能有更多数据) */
    public final boolean isFullPage(int currentSize) {
        // Any multiple of PAGE_SIZE counts as full, including 0, so callers must reject an empty
        // list themselves. For example, 20 returns true (another page may exist) and 13 returns
        // false (the last page was short).
        return currentSize % PAGE_SIZE == 0;
    }

    /**
     * Redraws one tab from the cache without a request. Unlike tryDeliver it never switches to the
     * other tab, and a null or empty list shows that tab's empty hint.
     */
    @Override
    public void showCached(int tabType) {
        if (tabType == 0) {
            if (sdkCoinOrders != null && sdkCoinOrders.size() > 0) {
                view.showOrders(sdkCoinOrders, 0);
            } else {
                view.showEmptyState(0);
            }
        } else if (tabType == 1) {
            if (consumeOrders != null && consumeOrders.size() > 0) {
                view.showOrders(consumeOrders, 1);
            } else {
                view.showEmptyState(1);
            }
        }
    }

    @Override
    public void loadMore(int tabType) {
        if (tabType == 0) {
            // Ends load-more at once when the tab has no cache, is empty, or its size is not a
            // multiple of PAGE_SIZE.
            if (sdkCoinOrders == null || sdkCoinOrders.size() == 0 || !isFullPage(sdkCoinOrders.size())) {
                view.finishLoadMore();
                return;
            }

            // The next zero-based page index is the cached count divided by PAGE_SIZE: 10 records
            // request page 1 and 30 request page 3. This holds only if every earlier page returned
            // exactly PAGE_SIZE items.
            ServiceClient.getInstance().fetchCoinHistory(
                    sdkCoinOrders.size() / PAGE_SIZE, PAGE_SIZE,
                    new ActivityCallback<SdkCoinHistoryOrdersEnvelope>(activity) {

                        @Override
                        public void onSuccess(SdkCoinHistoryOrdersEnvelope orderItem) {
                            if (!view.isActive()) return;
                            List<OrderRecord> items;
                            if (orderItem != null && orderItem.items != null) {
                                items = toSdkCoinRecords(orderItem.items);
                            } else {
                                view.finishLoadMore();
                                return;
                            }
                            if (items.size() > 0) {
                                // Appends to the cached list in place and re-sends the whole list;
                                // an empty page just ends load-more and leaves the cache
                                // unchanged.
                                sdkCoinOrders.addAll(items);
                                view.showOrders(sdkCoinOrders, 0);
                            } else {
                                view.finishLoadMore();
                            }
                        }

                        @Override
                        public void showError(int i, String s) {
                            if (!view.isActive()) return;
                            // A failed page only ends the load-more state; the cache and the shown
                            // list stay as they were.
                            view.finishLoadMore();
                        }
                    }
            );
        } else if (tabType == 1) {
            if (consumeOrders == null || consumeOrders.size() == 0 || !isFullPage(consumeOrders.size())) {
                view.finishLoadMore();
                return;
            }

            ServiceClient.getInstance().fetchConsumeHistory(
                    consumeOrders.size() / PAGE_SIZE, PAGE_SIZE,
                    new ActivityCallback<NormalConsumeHistoryOrdersEnvelope>(activity) {

                        @Override
                        public void onSuccess(NormalConsumeHistoryOrdersEnvelope orderItem) {
                            if (!view.isActive()) return;
                            List<OrderRecord> items;
                            if (orderItem != null && orderItem.items != null) {
                                items = toConsumeRecords(orderItem.items);
                            } else {
                                view.finishLoadMore();
                                return;
                            }
                            if (items.size() > 0) {
                                consumeOrders.addAll(items);
                                view.showOrders(consumeOrders, 1);
                            } else {
                                view.finishLoadMore();
                            }
                        }

                        @Override
                        public void showError(int i, String s) {
                            if (!view.isActive()) return;
                            view.finishLoadMore();
                        }
                    }
            );
        }
    }

    /**
     * Builds records with payType 1, copying price and pay method; coin and orderType keep their
     * default 0. Output order follows input order.
     */
    public final List<OrderRecord> toConsumeRecords(List<NormalConsumeHistoryOrdersEnvelope.Order> items) {
        List<OrderRecord> records = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            OrderRecord record = new OrderRecord();
            NormalConsumeHistoryOrdersEnvelope.Order orderItem = items.get(i);
            record.payType = 1;
            record.orderPrice = orderItem.orderPrice;
            record.occurredTime = orderItem.occurredTime;
            record.payMethod = orderItem.pay_method;
            record.productName = orderItem.productName;
            record.status = orderItem.status;
            records.add(record);
        }
        return records;
    }

    /**
     * Builds records with payType 0, copying coin and orderType; orderPrice keeps its default 0.
     * Returns an ArrayList because sdkCoinOrders is declared as one.
     */
    public final ArrayList<OrderRecord> toSdkCoinRecords(List<SdkCoinHistoryOrdersEnvelope.Order> items) {
        ArrayList<OrderRecord> records = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            OrderRecord record = new OrderRecord();
            SdkCoinHistoryOrdersEnvelope.Order orderItem = items.get(i);
            record.payType = 0;
            record.coin = orderItem.coin;
            record.occurredTime = orderItem.occurredTime;
            record.orderType = orderItem.orderType;
            record.payMethod = orderItem.pay_method;
            record.productName = orderItem.productName;
            record.status = orderItem.status;
            records.add(record);
        }
        return records;
    }
}

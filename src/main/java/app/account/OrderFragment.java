/*
 * Shows the order history screen with two tabs, balance (0) and consumption (1), and acts as the
 * OrderView that a DefaultOrderLoader drives. onCreateView inflates the layout and wires views and
 * listeners in initViews. It then calls loadData, which shows the loading view and asks the loader
 * for both first pages. currentTab starts at 2 (none chosen) so the first delivery can pick the
 * tab, and after that results for the other tab are dropped. Tab clicks redraw from the loader's
 * cache, and reaching the list end asks for one more page of the current tab.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mumu.services.usercenter.sdkcoinview.LoadMoreListView;

import app.sdk.util.ResourceIds;
import sdk.impl.InputFieldFragment;

import java.util.List;

public class OrderFragment extends InputFieldFragment implements View.OnClickListener, OrderView {

    public View rootView;
    public ViewGroup contentView;
    public TextView sdkCoinTab;
    public TextView consumeTab;
    public View loadingView;
    public View errorView;
    public TextView hintView;
    public LoadMoreListView listView;
    public OrderAdapter adapter;

    // 0: 账号余额, 1: 普通消费, 2: 未选定
    public int currentTab = 2;
    /**
     * Created in initViews; loadData and the retry, tab and load-more listeners all depend on it.
     */
    public OrderLoader loader;

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.order_record_fragment, container, false);
        initViews();
        // Loading starts at view creation, and any callback that arrives after the fragment is
        // detached is ignored through isActive.
        loadData();
        return rootView;
    }

    public final void initViews() {
        loader = new DefaultOrderLoader(getActivity(), this);
        contentView = rootView.findViewById(ResourceIds.IdRes.order_content);
        sdkCoinTab = rootView.findViewById(ResourceIds.IdRes.tab_sdk_coin);
        consumeTab = rootView.findViewById(ResourceIds.IdRes.tab_consume);
        loadingView = rootView.findViewById(ResourceIds.IdRes.order_loading);
        errorView = rootView.findViewById(ResourceIds.IdRes.order_error);
        TextView btnRetry = errorView.findViewById(ResourceIds.IdRes.order_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns both first-page requests, not only the one that failed.
                loadData();
            }
        });
        hintView = rootView.findViewById(ResourceIds.IdRes.order_hint);
        listView = rootView.findViewById(ResourceIds.IdRes.order_list);
        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While no tab is chosen (currentTab 2), reaching the end makes no request.
                if (currentTab == 0) {
                    loader.loadMore(0);
                } else if (currentTab == 1) {
                    loader.loadMore(1);
                }
            }
        });
        // rootView 拦截点击事件
        rootView.setOnClickListener(this);
        TextView title = rootView.findViewById(ResourceIds.IdRes.title_text);
        title.setText(ResourceIds.StringRes.order_title);
        rootView.findViewById(ResourceIds.IdRes.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onBackPressed();
            }
        });
        rootView.findViewById(ResourceIds.IdRes.title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // interceptClose lets the host veto closing; finish runs only when it returns
                // false.
                if (host.interceptClose()) {
                    return;
                }
                host.finish();
            }
        });
        consumeTab.setOnClickListener(this);
        sdkCoinTab.setOnClickListener(this);
    }

    public final void loadData() {
        showLoading();
        loader.loadFirstPage();
    }

    @Override
    public void onClick(View v) {
        // The root view also routes clicks here; its id matches neither tab, so those clicks are
        // consumed with no effect.
        if (v.getId() == ResourceIds.IdRes.tab_sdk_coin) {
            selectTab(0);
        } else if (v.getId() == ResourceIds.IdRes.tab_consume) {
            selectTab(1);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void finishLoadMore() {
        listView.onLoadMoreComplete();
    }

    @Override
    public boolean isActive() {
        // Tied to isAdded so loader callbacks stop once the fragment is no longer attached to its
        // activity.
        return isAdded();
    }

    /**
     * Colours the chosen tab and records it in currentTab; any value other than 0 or 1 resets
     * currentTab to 2 without changing colours.
     */
    public final void updateTabs(int tabType) {
        if (tabType == 0) {
            sdkCoinTab.setTextColor(getActivity().getResources().getColor(ResourceIds.ColorRes.order_highlight));
            consumeTab.setTextColor(getActivity().getResources().getColor(ResourceIds.ColorRes.order_tab_normal));
            currentTab = 0;
        } else if (tabType == 1) {
            sdkCoinTab.setTextColor(getActivity().getResources().getColor(ResourceIds.ColorRes.order_tab_normal));
            consumeTab.setTextColor(getActivity().getResources().getColor(ResourceIds.ColorRes.order_highlight));
            currentTab = 1;
        } else {
            currentTab = 2;
        }
    }

    @Override
    public void showEmptyState(int tabType) {
        // Ignored when a different tab is already selected, so a late result for the other tab
        // cannot replace the current one. With nothing chosen yet (2), it selects tabType.
        if (currentTab != tabType && currentTab != 2) {
            return;
        }
        updateTabs(tabType);
        hintView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space inside the visible content area while
        // the hint shows.
        listView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
        if (tabType == 0) {
            hintView.setText(ResourceIds.StringRes.order_empty_sdk_coin);
        } else if (tabType == 1) {
            hintView.setText(ResourceIds.StringRes.order_empty_consume);
        }
    }

    @Override
    public void showOrders(List<OrderRecord> orders, int tabType) {
        // An empty list becomes the empty state of the same tab, which still goes through the
        // currentTab check there.
        if (orders == null || orders.size() == 0) {
            showEmptyState(tabType);
            return;
        }
        showContent();
        // 若回调数据与当前tab不匹配则丢弃
        if (tabType == 0 && (currentTab == 0 || currentTab == 2)) {
            adapter.setItems(orders, 0);
            adapter.notifyDataSetChanged();
            finishLoadMore();
            updateTabs(0);
        } else if (tabType == 1 && (currentTab == 1 || currentTab == 2)) {
            adapter.setItems(orders, 1);
            adapter.notifyDataSetChanged();
            finishLoadMore();
            updateTabs(1);
        } else {
            finishLoadMore();
        }
    }

    /**
     * Switches tabs first so the showOrders or showEmptyState call made synchronously by
     * showCached passes its currentTab check. It then draws the cached data and ends any pending
     * load-more.
     */
    public final void selectTab(int tabType) {
        if (tabType == 0) {
            updateTabs(0);
            loader.showCached(0);
            finishLoadMore();
        } else if (tabType == 1) {
            updateTabs(1);
            loader.showCached(1);
            finishLoadMore();
        }
    }
}

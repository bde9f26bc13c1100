/*
 * A ListView whose non-selectable footer serves as both button and status text. Scrolling to the
 * end and tapping the footer both go through loadMore, which sets loading and calls the listener.
 * Later triggers are ignored until the owner calls onLoadMoreComplete, which clears the flag and
 * restores the footer text. If the owner never calls it, no further page is requested.
 */
package com.mumu.services.usercenter.sdkcoinview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * A list that asks for its next page when its end comes into view or its footer is clicked; one
 * request at a time, until onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView footer;
    private OnLoadMoreListener listener;
    /**
     * Stops repeated onScroll calls from asking again while the end stays in view; set in loadMore
     * and cleared only in onLoadMoreComplete.
     */
    private boolean loading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = (TextView) View.inflate(context, R.layout.mumu_sdk_load_more_footer, null);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // only once the list holds rows and the user scrolled to its end
                if (totalItemCount > 1 && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // The footer counts as an item, so 10 rows give totalItemCount 11, and showing
                    // rows 3 to 10 gives 3 + 8 = 11, which triggers. A list that fits without
                    // scrolling keeps firstVisibleItem at 0, so only a footer tap loads more.
                    loadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void onLoadMoreComplete() {
        loading = false;
        footer.setText(R.string.mumu_sdk_uc_load_more);
    }

    private void loadMore() {
        // With no listener the trigger is dropped without setting loading, so a listener set later
        // still works.
        if (loading || listener == null) {
            return;
        }
        loading = true;
        footer.setText(R.string.mumu_sdk_sdk_bill_page_loading_text);
        listener.onLoadMore();
    }
}

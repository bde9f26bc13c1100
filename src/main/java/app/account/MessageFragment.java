/*
 * Shows the account's messages as a paged list of four rows per page. It starts from the copy
 * cached in AccountManager and refreshes it through ServiceClient. All paging reads the shared
 * messageItems list: the adapter maps each row to index (page - 1) * PAGE_SIZE + position, and
 * updatePageView redraws after any change to page, the list or the loading flags. loadPage runs
 * one request at a time; mode 1 puts fetched items ahead of the cache, or replaces it when the
 * server flushes, and mode 2 appends items after the last cached id. Each non-empty fetch is saved
 * back to AccountManager.
 */
package app.account;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.api.envelope.MessageEnvelop;
import com.mumu.services.data.bean.MessageInfo;
import com.mumu.services.data.bean.MessageItem;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.sdk.util.SensorsTracker;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MessageFragment extends InputFieldFragment implements SupportChecker {

    /**
     * The load callbacks make at most one of the error and empty views visible, and loadingView is
     * hidden after every response, success or failure.
     */
    private View loadingView, emptyView, errorView;
    /**
     * Cached messages in display order; the adapter pages over this list, and loadPage replaces or
     * extends it.
     */
    private ArrayList<MessageItem> messageItems = new ArrayList<>();
    /**
     * The current page, counted from 1. Next and each load clamp it to the range 1 to the number
     * of cached pages, and prev only lowers it from above 1.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 4;
    private MessageAdapter adapter;
    private View footerView, prevButton, nextButton;
    private TextView pageText;
    /**
     * Set once a mode 2 fetch returns no items, and nothing in this class clears it, so after that
     * next only pages through cached items.
     */
    private boolean noMoreData = false;
    /**
     * True while a request is in flight. loadPage ignores calls while it is set, and next stays
     * disabled at the end of the cache until it clears.
     */
    private boolean loading = false;
    /**
     * The record last read from the cache or fetched; it is saved to AccountManager after each
     * non-empty fetch and when a row's unread dot is cleared.
     */
    private MessageInfo messageInfo;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int width = getResources().getDimensionPixelOffset(ResourceIds.DimenIds.messageContentWidth);
        int height = getResources().getDimensionPixelOffset(ResourceIds.DimenIds.messageContentHeight);
        // The host's content area is sized for this page before its views are built.
        host.setContentSize(width, height);

        View root = inflater.inflate(ResourceIds.LayoutIds.fragmentMessage, container, false);
        TitleBarView titleBarView = root.findViewById(ResourceIds.IdRes.titleBar);
        titleBarView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.back();
            }
        }, getString(ResourceIds.StringRes.messageBarTitle));
        loadingView = root.findViewById(ResourceIds.IdRes.messageLoading);
        errorView = root.findViewById(ResourceIds.IdRes.messageError);
        errorView.findViewById(ResourceIds.IdRes.messageRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the first full load (lastId 0, mode 1), whose failure is the only
                // one that shows errorView.
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadPage(0, 1);
            }
        });
        emptyView = root.findViewById(ResourceIds.IdRes.messageEmpty);
        footerView = root.findViewById(ResourceIds.IdRes.messageFooter);
        ListView listView = root.findViewById(ResourceIds.IdRes.messageList);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position counts from the top of the current page, so getMessageItem
                // offsets it by the page start; the message then opens as a web page pushed onto
                // the host.
                String url = ServiceClient.getInstance().getMessageUrl(adapter.getMessageItem(position).getId());
                host.showFragment(WebPageFragment.newInstance(url), true);
                // Redot 2 marks a row drawn with the unread dot; setting it to 1 drops the dot on
                // the next redraw, and messageInfo is saved afterwards.
                if (adapter.getMessageItem(position).getRedot() == 2) {
                    adapter.getMessageItem(position).setRedot(1);
                    AccountManager.getInstance().saveMessage(messageInfo);
                }
            }
        });
        pageText = root.findViewById(ResourceIds.IdRes.pageNumber);
        pageText.setText(String.valueOf(page));
        prevButton = root.findViewById(ResourceIds.IdRes.pagePrev);
        // Both paging buttons start disabled, and updatePageView sets them once data is shown.
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages before the current one are always fully cached, because page is clamped to
                // the cached page count, so going back needs no fetch.
                page--;
                updatePageView();
            }
        });
        nextButton = root.findViewById(ResourceIds.IdRes.pageNext);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                // endIndex is the end of the new page. If the cache cannot fill it, items after
                // the last cached id are requested (mode 2). The page is still clamped to what is
                // cached now and redrawn when the response arrives.
                int endIndex = page * PAGE_SIZE;
                if (endIndex >= messageItems.size() & !noMoreData & !messageItems.isEmpty()) {
                    loadPage(messageItems.get(messageItems.size() - 1).getId(), 2);
                }
                // maxPage rounds up: 10 cached items give 10 / 4 = 2 full pages plus 1 partial
                // page, so 3. An empty cache gives 0, and Math.max then keeps page at 1.
                int maxPage = messageItems.size() / PAGE_SIZE + (messageItems.size() % PAGE_SIZE > 0 ? 1 : 0);
                page = Math.max(1, Math.min(page, maxPage));
                updatePageView();
            }
        });
        // A cached list for the current uid is shown at once and then refreshed by a mode 1 fetch
        // keyed on its first id; with no cache the full list is loaded with lastId 0.
        MessageInfo local = AccountManager.getInstance().getMessage(AccountManager.getInstance().getUid());
        if (local != null && local.getItems() != null && local.getItems().size() > 0) {
            messageItems = local.getItems();
            messageInfo = local;
            updatePageView();
            loadPage(messageItems.get(0).getId(), 1);
        } else {
            loadPage(0, 1);
        }
        SensorsTracker.trackFunctionPageView("消息");
        return root;
    }

    private void updatePageView() {
        footerView.setVisibility(View.VISIBLE);
        pageText.setText(String.valueOf(page));
        // Next is enabled when cached items remain past this page, or when more may still be
        // fetched; on page 2 with 8 cached items it depends only on noMoreData and loading.
        prevButton.setEnabled(page != 1);
        nextButton.setEnabled(page * PAGE_SIZE < messageItems.size() || (!noMoreData && !loading));
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        host.back();
        return true;
    }

    private void loadPage(final int lastId, final int mode) {
        // A call made while another request is in flight is dropped, not queued, so retry and next
        // clicks cannot start parallel requests.
        if (loading) {
            return;
        }
        loading = true;
        ServiceClient.getInstance().fetchMessages(lastId, mode, new ActivityCallback<MessageEnvelop>(getActivity()) {

            @Override
            public void showError(int code, String message) {
                loading = false;
                loadingView.setVisibility(View.GONE);
                // Only a failed first load shows errorView; later failures keep the cached page
                // and call updatePageView, which can re-enable next now that loading is false.
                if (lastId == 0 && mode == 1) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    updatePageView();
                }
            }

            @Override
            public void onSuccess(MessageEnvelop data) {
                loading = false;
                loadingView.setVisibility(View.GONE);
                // An empty first load shows emptyView and stops here, so nothing is saved and the
                // footer is left as it was.
                if (lastId == 0 && mode == 1 && (data.getItems() == null || data.getItems().size() <= 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                MessageInfo messageInfo = MessageInfo.convert(data);
                messageInfo.setUid(AccountManager.getInstance().getUid());
                ArrayList<MessageItem> messageItemArrayList = messageInfo.getItems();
                // A null list is swapped for an empty one, so the merges below and the saved
                // record always have a list.
                if (messageItemArrayList == null) {
                    messageItemArrayList = new ArrayList<MessageItem>();
                    messageInfo.setItems(messageItemArrayList);
                }
                switch (mode) {
                    case 2:
                        // An empty mode 2 result means nothing follows the last id, so noMoreData
                        // stops next from fetching again.
                        if (messageItemArrayList.size() <= 0) {
                            noMoreData = true;
                        } else {
                            messageItems.addAll(messageItemArrayList);
                        }
                        // The saved record carries the whole cache, not only this batch.
                        messageInfo.setItems(messageItems);
                        break;
                    case 1:
                        // Without a flush, the fetched items go ahead of the cached ones; with
                        // flush 1 the fetched list replaces the cache.
                        if (data.getFlush() != 1) {
                            messageItemArrayList.addAll(messageItems);
                        }
                        messageItems = messageItemArrayList;
                        // A flushed list may be shorter than the page shown; the page is clamped
                        // as next clamps it.
                        int maxPage = messageItems.size() / PAGE_SIZE + (messageItems.size() % PAGE_SIZE > 0 ? 1 : 0);
                        page = Math.max(1, Math.min(page, maxPage));
                        break;
                }
                // The local variable shadows the field, so the field is set through
                // MessageFragment.this.
                MessageFragment.this.messageInfo = messageInfo;
                AccountManager.getInstance().saveMessage(MessageFragment.this.messageInfo);
                updatePageView();
            }

        });
    }

    /**
     * Shows the slice of messageItems for the current page. getCount and getMessageItem both read
     * the outer page and list, so a call to notifyDataSetChanged after either one changes redraws
     * the rows.
     */
    class MessageAdapter extends BaseAdapter {

        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        private ShapeDrawable dotDrawable;

        public MessageAdapter() {
            dotDrawable = new ShapeDrawable();
            dotDrawable.setShape(new OvalShape());
            dotDrawable.getPaint().setColor(getResources().getColor(ResourceIds.ColorRes.messageDot));
            int size = getResources().getDimensionPixelSize(ResourceIds.DimenIds.messageDotSize);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here:
            // size pixels wide and centred vertically on zero.
            dotDrawable.setBounds(0, -size / 2, size, size / 2);
        }

        public MessageItem getMessageItem(int p) {
            // Maps a row on the current page to the cache: row 1 on page 2 is index (2 - 1) * 4 +
            // 1 = 5.
            return messageItems.get((page - 1) * PAGE_SIZE + p);
        }

        @Override
        public int getCount() {
            // endIndex is the end of the current page. A full page shows PAGE_SIZE rows, and the last
            // page shows the remainder: 10 items on page 3 gives 10 - (12 - 4) = 2.
            int endIndex = page * PAGE_SIZE;
            if (endIndex <= messageItems.size()) {
                return PAGE_SIZE;
            }
            return messageItems.size() - (endIndex - PAGE_SIZE);
        }

        @Override
        public Object getItem(int position) {
            return getMessageItem(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.itemMessage, parent, false);
            }
            MessageItem messageItem = getMessageItem(position);
            ((TextView) itemView.findViewById(ResourceIds.IdRes.messageType)).setText(messageItem.getMsgType() == 1 ? ResourceIds.StringRes.messageTypePush : ResourceIds.StringRes.messageTypeNotice);
            TextView titleView = itemView.findViewById(ResourceIds.IdRes.messageTitle);
            titleView.setText(messageItem.getTitle());
            titleView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(ResourceIds.DimenIds.messageDotPadding));
            // Row views are recycled, so read rows clear the dot explicitly instead of keeping one
            // left from an earlier row.
            if (messageItem.getRedot() == 2) {
                titleView.setCompoundDrawables(null, null, dotDrawable, null);
            } else {
                titleView.setCompoundDrawables(null, null, null, null);
            }
            ((TextView) itemView.findViewById(ResourceIds.IdRes.messageTime)).setText(dateFormat.format(new Date(messageItem.getCreatedTime() * 1000L)));
            return itemView;
        }
    }
}

/*
 * Fetches the user's gift envelopes through ServiceClient and shows them in a ListView. A loading
 * view, a retry-able error view and an empty text are switched so that one state shows after each
 * result. A successful fetch stores the list in giftList, which the inner GiftEnvelopeAdapter
 * reads for every row. Each row shows the validity dates, a serial number with a copy-to-clipboard
 * button, and colors that depend on expiry. The instructions line is driven by a "more" byte kept
 * on each item: bindItem reads it, EllipsisLayoutListener measures the text once to set it, and
 * header clicks flip it and rebind the row.
 */
package app.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.api.envelope.GiftEnvelope;
import com.mumu.services.core.Const;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import app.net.http.ActivityApiCallback;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the user's gift envelopes from one fetch and switches between loading, error, empty and
 * list views. onBackPressed always reports false for this screen.
 */
public class GiftEnvelopeFragment extends InputFieldFragment implements SupportChecker {
    public ListView listView;
    public TextView emptyText;
    public LoadingView loadingView;
    public View errorView;
    /**
     * Replaced by a new instance on each successful fetch.
     */
    public GiftEnvelopeAdapter adapter;
    /**
     * Assigned only by a successful fetch and null before that, which getCount and getItemAt treat
     * as an empty list.
     */
    public ArrayList<GiftEnvelope.Item> giftList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(ResourceIds.LayoutIds.gift_list_fragment, container, false);
        TitleBarView titleBarView = view.findViewById(ResourceIds.IdRes.gift_title_bar);
        titleBarView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends the host with a CANCELED result, while the right title button only
                // steps back.
                host.finishWithResult(Const.PayResult.CANCELED);
            }
        });
        titleBarView.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.back();
            }
        }, getString(ResourceIds.StringRes.gift_title_action));

        listView = view.findViewById(ResourceIds.IdRes.gift_list);
        emptyText = view.findViewById(ResourceIds.IdRes.gift_empty);
        loadingView = view.findViewById(ResourceIds.IdRes.gift_loading);
        errorView = view.findViewById(ResourceIds.IdRes.gift_error);
        View retryView = view.findViewById(ResourceIds.IdRes.gift_retry);
        // Retry reruns the whole fetch, including resetting every state view.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGifts();
            }
        });

        // The fetch starts on every view creation, so a recreated view loads the list again.
        loadGifts();
        return view;
    }

    public static GiftEnvelopeFragment newInstance() {
        return new GiftEnvelopeFragment();
    }

    /**
     * Hides every view except the loading indicator before the request, so a retry never shows the
     * old error or list while waiting.
     */
    public void loadGifts() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        ServiceClient.getInstance().fetchGifts(new ActivityApiCallback<GiftEnvelope>(getActivity()) {
            @Override
            public void onSuccess(GiftEnvelope giftEnvelope) {
                giftList = giftEnvelope.getGiftList();
                loadingView.setVisibility(View.GONE);
                // Exactly one of the empty text and the list becomes visible: zero items shows the
                // empty text, and one or more shows the list.
                emptyText.setVisibility(giftList.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(giftList.isEmpty() ? View.GONE : View.VISIBLE);

                errorView.setVisibility(View.GONE);
                // A fresh adapter is set rather than notified, and it reads the giftList just
                // assigned.
                adapter = new GiftEnvelopeAdapter();
                listView.setAdapter(adapter);
            }

            @Override
            public void interceptError(String msg) {
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reads the outer giftList on every call, so it always reflects the most recently assigned
     * list.
     */
    public final class GiftEnvelopeAdapter extends BaseAdapter {
        public SimpleDateFormat dateFormat;
        public LayoutInflater inflater;

        public GiftEnvelopeAdapter() {
            // One formatter per adapter with the pattern yyyy.MM.dd in the default locale, used
            // only from getView.
            dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            inflater = LayoutInflater.from(getActivity());
        }

        public GiftEnvelope.Item getItemAt(int position) {
            // Returns null before any fetch, and otherwise lets ArrayList.get throw for an
            // out-of-range position.
            return giftList == null ? null : giftList.get(position);
        }

        @Override
        public int getCount() {
            return giftList == null ? 0 : giftList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GiftItemHolder itemHolder;
            // Reuses a holder only when the recycled view carries one as its tag; otherwise the
            // row is inflated and all of its child views are looked up.
            if (null != convertView && convertView.getTag() instanceof GiftItemHolder) {
                itemHolder = (GiftItemHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(ResourceIds.LayoutIds.gift_list_item, parent, false);
                itemHolder = new GiftItemHolder();
                itemHolder.headerView = convertView.findViewById(ResourceIds.IdRes.gift_item_header);
                itemHolder.nameView = convertView.findViewById(ResourceIds.IdRes.gift_item_name);
                itemHolder.dateView = convertView.findViewById(ResourceIds.IdRes.gift_item_date);
                itemHolder.contentView = convertView.findViewById(ResourceIds.IdRes.gift_item_content);
                itemHolder.instructionsView = convertView.findViewById(ResourceIds.IdRes.gift_item_instructions);
                itemHolder.expiredIcon = convertView.findViewById(ResourceIds.IdRes.gift_item_expired);
                itemHolder.arrowIcon = convertView.findViewById(ResourceIds.IdRes.gift_item_arrow);
                itemHolder.snView = convertView.findViewById(ResourceIds.IdRes.gift_item_sn);
                itemHolder.copyButton = convertView.findViewById(ResourceIds.IdRes.gift_item_copy);
            }

            GiftEnvelope.Item item = getItemAt(position);

            // A null item occurs only before any list is loaded, and leaves the row unbound.
            if (null != item) {
                itemHolder.nameView.setText(item.getName());
                // Fills the valid-period template with two formatted dates, the start time first
                // and then the expiry.
                itemHolder.dateView.setText(String.format(
                        getString(ResourceIds.StringRes.gift_valid_period),
                        formatDate(item.getBeginUseTime()),
                        formatDate(item.getExpiredTime())
                ));
                itemHolder.contentView.setText(item.getContent());
                // Kept final so the click listener copies this row's serial; the listener is
                // replaced on each bind, so a reused button never copies an earlier row's value.
                final String sn = item.getSn();
                itemHolder.snView.setText(String.format(getString(ResourceIds.StringRes.gift_sn), sn));
                itemHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard =
                                (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip has an empty label; if no clipboard service is returned,
                        // nothing is copied, but the toast still appears.
                        ClipData clip = ClipData.newPlainText("", sn);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.gift_sn_copied));
                    }
                });

                // Both branches set every affected view, so a reused row never keeps the previous
                // item's expired look or copy button.
                boolean expired = item.isExpired();
                itemHolder.copyButton.setVisibility(expired ? View.GONE : View.VISIBLE);
                itemHolder.expiredIcon.setVisibility(expired ? View.VISIBLE : View.GONE);
                int subColor = expired ?
                        getResources().getColor(ResourceIds.ColorRes.gift_sub_text_expired) :
                        getResources().getColor(ResourceIds.ColorRes.gift_sub_text);
                itemHolder.nameView.setTextColor(
                        expired ?
                                getResources().getColor(ResourceIds.ColorRes.gift_name_expired) :
                                getResources().getColor(ResourceIds.ColorRes.gift_name)
                );
                itemHolder.dateView.setTextColor(subColor);
                itemHolder.contentView.setTextColor(subColor);
                itemHolder.instructionsView.setTextColor(subColor);
                itemHolder.snView.setTextColor(subColor);

                // The text is set before bindItem so that a layout listener added for state 0
                // measures this item's instructions.
                itemHolder.instructionsView.setText(item.getInstructions());
                bindItem(itemHolder, item);
            }

            return convertView;
        }

        public final String formatDate(long timestamp) {
            // The timestamp is in seconds and is scaled to milliseconds for Date, e.g. 90 becomes
            // 90000.
            return dateFormat.format(new Date(timestamp * 1000));
        }
    }

    // "more" state: 0 = not measured yet, 1 = text fits, 2 = collapsed to one line, 3 = expanded
    public static void bindItem(GiftItemHolder itemHolder, GiftEnvelope.Item item) {

        // Also reached from click handlers and the layout listener, so null input simply does
        // nothing.
        if (null == itemHolder || null == item) {
            return ;
        }

        // Values other than 0 to 3 match no case and leave the row unchanged.
        switch (item.getMore()) {
            case 1:
            case 0:
                // No toggle is needed here, so the tags and the click listener are cleared to keep
                // a reused header from toggling another item.
                itemHolder.arrowIcon.setVisibility(View.INVISIBLE);
                itemHolder.arrowIcon.setTag(null);
                itemHolder.headerView.setTag(null);
                itemHolder.headerView.setOnClickListener(null);
                if (0 == item.getMore()) {
                    // Measurement waits for layout because the view width is unknown until then;
                    // the listener later sets the state to 1 or 2 and rebinds.
                    itemHolder.instructionsView.addOnLayoutChangeListener(new EllipsisLayoutListener(itemHolder, item));
                }
                break;
            case 2:
                itemHolder.instructionsView.setSingleLine(true);
                // The item goes on the arrow's tag and the holder on the header's tag, so the
                // click handler finds the row's current item through tags instead of a captured
                // reference.
                itemHolder.arrowIcon.setTag(item);
                itemHolder.arrowIcon.setVisibility(View.VISIBLE);
                itemHolder.arrowIcon.setImageResource(ResourceIds.DrawableIds.gift_arrow_down);
                itemHolder.headerView.setTag(itemHolder);
                itemHolder.headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof GiftItemHolder) {
                            GiftItemHolder taggedHolder = (GiftItemHolder) v.getTag();
                            if (taggedHolder.arrowIcon == null || !(taggedHolder.arrowIcon.getTag() instanceof GiftEnvelope.Item)) {
                                return;
                            }
                            GiftEnvelope.Item taggedItem = (GiftEnvelope.Item) taggedHolder.arrowIcon.getTag();
                            // Expands in place by rebinding this holder, without notifying the
                            // adapter.
                            taggedItem.setMore((byte) 3);
                            bindItem(taggedHolder, taggedItem);
                        }
                    }
                });
                break;
            case 3:
                // Mirrors case 2 with multi-line text, an up arrow, and a click that collapses
                // back to state 2.
                itemHolder.instructionsView.setSingleLine(false);
                itemHolder.arrowIcon.setTag(item);
                itemHolder.arrowIcon.setVisibility(View.VISIBLE);
                itemHolder.arrowIcon.setImageResource(ResourceIds.DrawableIds.gift_arrow_up);
                itemHolder.headerView.setTag(itemHolder);
                itemHolder.headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof GiftItemHolder) {
                            GiftItemHolder taggedHolder = (GiftItemHolder) v.getTag();
                            if (taggedHolder.arrowIcon == null || !(taggedHolder.arrowIcon.getTag() instanceof GiftEnvelope.Item)) {
                                return;
                            }
                            GiftEnvelope.Item taggedItem = (GiftEnvelope.Item) taggedHolder.arrowIcon.getTag();
                            taggedItem.setMore((byte) 2);
                            bindItem(taggedHolder, taggedItem);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Caches the row's views. headerView is the clickable header that toggles the instructions.
     */
    public final static class GiftItemHolder {
        public View headerView;
        public TextView nameView;
        public TextView dateView;
        public TextView contentView;
        public TextView instructionsView;
        public TextView snView;
        public TextView copyButton;
        public ImageView expiredIcon;
        public ImageView arrowIcon;
    }

    // Measures the instructions text once laid out to decide whether it needs collapsing
    public static final class EllipsisLayoutListener implements View.OnLayoutChangeListener {
        /**
         * Both references are cleared after the first layout callback.
         */
        public GiftItemHolder holder;
        public GiftEnvelope.Item item;

        public EllipsisLayoutListener(GiftItemHolder itemHolder, GiftEnvelope.Item item) {
            this.holder = itemHolder;
            this.item = item;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            if (null != holder && null != item) {
                TextView textView = holder.instructionsView;
                // Removed first so each registration measures only once.
                textView.removeOnLayoutChangeListener(this);
                // Collapsing is needed when the view is narrower than the text's single-line
                // width, e.g. a width of 300 against text measuring 420 gives state 2, and against
                // 280 gives state 1.
                boolean isEllipsize = (textView.getWidth() < (textView.getPaint().measureText(textView.getText().toString())));
                item.setMore(isEllipsize ? (byte) 2 : 1);
                bindItem(holder, item);
            }
            // Clearing the references means any later call skips the measurement and holds no row
            // or item.
            this.holder = null;
            this.item = null;
        }
    }
}

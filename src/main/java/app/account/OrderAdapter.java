/*
 * Feeds OrderRecord rows to a ListView, inflating one row layout and reusing it through a
 * ViewHolder stored as the row view's tag. The fragment hands it a list plus the tab that list
 * belongs to through setItems, then calls notifyDataSetChanged. tabType decides whether a row
 * shows a coin amount (tab 0 or any value other than 1) or a price and pay method (tab 1). Status
 * text depends on status and payType, and status colour on status alone.
 */
package app.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.sdk.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before the first setItems call.
     */
    public List<OrderRecord> items = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * Selects the row layout: 1 for consumption rows, any other value for balance rows.
     */
    public int tabType;

    public OrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps a reference to the given list rather than a copy, so later appends show up on the next
     * refresh. It does not notify the list itself, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setItems(List<OrderRecord> items, int tabType) {
        this.items = items;
        this.tabType = tabType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; recycled rows reuse the holder
        // from the tag. That is why both branches below set every view's visibility again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(ResourceIds.LayoutIds.order_record_item, parent, false);
            holder.nameView = convertView.findViewById(ResourceIds.IdRes.order_product_name);
            holder.timeView = convertView.findViewById(ResourceIds.IdRes.order_time);
            holder.coinView = convertView.findViewById(ResourceIds.IdRes.order_coin);
            holder.priceView = convertView.findViewById(ResourceIds.IdRes.order_price);
            holder.payMethodView = convertView.findViewById(ResourceIds.IdRes.order_pay_method);
            holder.statusView = convertView.findViewById(ResourceIds.IdRes.order_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderRecord record = items.get(position);
        // A null entry leaves whatever a recycled row last displayed.
        if (record != null) {
            holder.nameView.setText(record.productName);
            holder.timeView.setText(record.occurredTime);

            switch (tabType) {
                case 1:
                    holder.coinView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.payMethodView.setVisibility(View.VISIBLE);
                    holder.priceView.setText(context.getString(ResourceIds.StringRes.order_price_format, String.valueOf(record.orderPrice)));
                    holder.payMethodView.setText(record.payMethod);
                    holder.statusView.setText(getStatusText(record.status, record.payType));
                    break;
                default:
                    holder.coinView.setVisibility(View.VISIBLE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.payMethodView.setVisibility(View.GONE);
                    // orderType 0 uses order_coin_format and any other value the alternate format;
                    // the coin is passed as plain decimal text.
                    if (record.orderType == 0) {
                        holder.coinView.setText(context.getString(ResourceIds.StringRes.order_coin_format, String.valueOf(record.coin)));
                    } else {
                        holder.coinView.setText(context.getString(ResourceIds.StringRes.order_coin_format_alt, String.valueOf(record.coin)));
                    }
                    holder.statusView.setText(getStatusText(record.status, record.payType));
                    break;
            }
            holder.statusView.setTextColor(getStatusColor(record.status));
        }
        return convertView;
    }

    /**
     * Status 0 gets the pending colour; 1 and every other value get the highlight colour.
     */
    public final int getStatusColor(int status) {
        if (status == 1) {
            return context.getResources().getColor(ResourceIds.ColorRes.order_highlight);
        } else if (status == 0) {
            return context.getResources().getColor(ResourceIds.ColorRes.order_pending);
        }
        return context.getResources().getColor(ResourceIds.ColorRes.order_highlight);
    }

    /**
     * Returns 未知 for any payType or status other than 0 or 1. For example, payType 0 with status 1
     * gives 支付成功, and payType 1 with status 1 gives 成功.
     */
    public final String getStatusText(int status, int payType) {
        if (payType == 1) {
            if (status == 0) {
                return "未完成";
            } else if (status == 1) {
                return "成功";
            }
        } else if (payType == 0) {
            if (status == 0) {
                return "未完成";
            } else if (status == 1) {
                return "支付成功";
            }
        }
        return "未知";
    }

    /**
     * Holds the six child views of one row so getView avoids repeated findViewById calls.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView coinView;
        public TextView priceView;
        public TextView payMethodView;
        public TextView statusView;
    }
}

/*
 * Feeds a grid one cell per entry in a generic ValueHolder list, plus a fixed number of trailing
 * cells. Every cell uses the same item layout and shows the holder's value, or a "+ " label for
 * the trailing cells. Resource ids are looked up by name through ResUtil.
 */
package app.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import account.model.ValueHolder;
import sdk.platform.main.util.ResUtil;

import java.util.ArrayList;

/**
 * The grid of a phone's game accounts, followed by extraCount cells that hold no account (the
 * "add an account" cell): getItem gives null for those.
 */
public class AccountAdapter<T extends ValueHolder> extends BaseAdapter {
    private final Context context;
    private ArrayList<T> data;
    private final int extraCount;

    public AccountAdapter(Context context, ArrayList<T> data, int extraCount) {
        this.context = context;
        this.data = data;
        this.extraCount = extraCount;
    }

    /**
     * Only swaps the list; the grid redraws when notifyDataSetChanged is called, as with any
     * BaseAdapter.
     */
    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Example: 3 accounts and extraCount 1 give 4 cells, and position 3 gets null from
        // getItem. A null list still gives extraCount cells.
        return (data == null ? 0 : data.size()) + extraCount;
    }

    @Override
    public T getItem(int position) {
        return data != null && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its inflated layout, and only its text is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "pywx_item_game_account"), parent, false);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(ResUtil.getId(context, "pyw_tv_account")))
                .setText(item == null ? "+ " + context.getString(ResUtil.getIdentifier(context, "pyw_uc_add", "string"))
                        : item.getValue());
        return convertView;
    }
}

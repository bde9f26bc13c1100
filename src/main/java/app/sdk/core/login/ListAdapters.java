/*
 * Provides a generic BaseAdapter that inflates one layout per row and leaves filling the row to
 * subclasses, plus a holder that sets text on a row's views. getView keeps the holder as the row
 * view's tag, so a recycled view is bound again without being inflated again.
 */
package app.sdk.core.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapters of the account pages.
 */
public class ListAdapters {

    /** One row of layoutId per item; the page fills a row in bindView. */
    public abstract static class SimpleListAdapter<T> extends BaseAdapter {
        public final List<T> items;
        public final int layoutId;

        public SimpleListAdapter(List<T> items, int layoutId) {
            // The caller's list is kept as given, not copied, so the caller's own changes show up
            // after notifyDataSetChanged.
            this.items = items;
            this.layoutId = layoutId;
        }

        public abstract void bindView(ViewHolder holder, T item);

        public void removeItem(T item) {
            // List.remove matches by equals: when there are duplicates only the first match goes.
            // A missing item leaves the list unchanged, but the view still refreshes.
            items.remove(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when items are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a newly inflated view gets a holder. Recycled views keep theirs, which is why
            // the cast of the tag below holds.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            // Binding runs on every call, for new and recycled rows alike, so bindView must set
            // every view it uses or old values remain.
            bindView((ViewHolder) convertView.getTag(), getItem(position));
            return convertView;
        }
    }

    /** A row's views, found by id. */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void setText(int viewId, CharSequence text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }
    }
}

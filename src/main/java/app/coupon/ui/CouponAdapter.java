/*
 * Backs a coupon list with one row per coupon, drawn with either the older or the newer item view,
 * chosen once in the constructor. Callers fill it through setCoupons or addCoupon and may supply
 * the selected id and per-coupon disable reasons. getView derives each row's status from those
 * values and the time captured in nowSeconds. In display-only mode, rows are bound without any
 * status or reason.
 */
package app.coupon.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mumu.services.api.envelope.CouponsChoiceListEnvelope;
import com.mumu.services.api.envelope.CouponsEnvelope;
import com.mumu.services.usercenter.coupon.CouponItemView;
import com.mumu.services.usercenter.coupon.NewCouponItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseAdapter {
    /**
     * Once setDisplayOnly runs, every row skips the status and reason and binds through
     * bindDisplayOnly.
     */
    public boolean displayOnly = false;
    public Context context;
    public List<CouponsEnvelope.Item> coupons = new ArrayList<>();
    /**
     * Never null, because setSelectedCouponId maps null or empty to the empty string, so getView
     * can call equals on it without a null check.
     */
    public String selectedCouponId = "";
    // coupon id -> reason why the coupon cannot be chosen
    public Map<String, String> disabledReasons = new HashMap<>();
    // current time in seconds, compared against the coupon expiry time
    public long nowSeconds = System.currentTimeMillis() / 1000;
    /**
     * Chooses NewCouponItemView over CouponItemView for every row; it is fixed from the
     * constructor.
     */
    public boolean newStyle = false;

    public CouponAdapter(Context context, boolean newStyle) {
        this.context = context;
        this.newStyle = newStyle;
    }

    public void setDisplayOnly() {
        this.displayOnly = true;
    }

    public void setSelectedCouponId(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        this.selectedCouponId = str;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.coupons.size();
    }

    @Override
    public Object getItem(int i) {
        return getCoupon(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CouponsEnvelope.Item coupon = getCoupon(i);
        if (!this.newStyle) {
            // Reuses the recycled view only if it is the same row class; otherwise a new one is
            // built.
            CouponItemView itemView = view instanceof CouponItemView ? (CouponItemView) view : new CouponItemView(this.context);
            if (this.displayOnly) {
                itemView.bindDisplayOnly(coupon);
            } else {
                // Status precedence is expired, then disabled, then selected, then unselected.
                // With nowSeconds 1000 and an expiry of 900, a coupon shows EXPIRED even if it is
                // the selected one. The reason lookup yields null for coupons that are not
                // disabled.
                itemView.bind(coupon, this.nowSeconds > coupon.getExpiredTime() ? CouponItemView.Status.EXPIRED : isDisabled(coupon.getId()) ? CouponItemView.Status.DISABLE : this.selectedCouponId.equals(coupon.getId()) ? CouponItemView.Status.SELECT : CouponItemView.Status.UN_SELECT, this.disabledReasons.get(coupon.getId()));
            }
            return itemView;
        }
        NewCouponItemView newItemView = view instanceof NewCouponItemView ? (NewCouponItemView) view : new NewCouponItemView(this.context);
        if (this.displayOnly) {
            newItemView.bindDisplayOnly(coupon);
        } else {
            // Same status rule as the older row; both view kinds share CouponItemView.Status.
            newItemView.bind(coupon, this.nowSeconds > coupon.getExpiredTime() ? CouponItemView.Status.EXPIRED : isDisabled(coupon.getId()) ? CouponItemView.Status.DISABLE : this.selectedCouponId.equals(coupon.getId()) ? CouponItemView.Status.SELECT : CouponItemView.Status.UN_SELECT, this.disabledReasons.get(coupon.getId()));
        }
        return newItemView;
    }

    public void setDisabledReasons(@Nullable ArrayList<CouponsChoiceListEnvelope.Reason> arrayList) {
        // Replaces all reasons: a null list leaves none, and a repeated coupon id keeps the last
        // reason. No data change notification is sent here.
        this.disabledReasons.clear();
        if (arrayList != null) {
            Iterator<CouponsChoiceListEnvelope.Reason> it = arrayList.iterator();
            while (it.hasNext()) {
                CouponsChoiceListEnvelope.Reason next = it.next();
                this.disabledReasons.put(next.getCouponId(), next.getReason());
            }
        }
    }

    public String getSelectedCouponId() {
        return this.selectedCouponId;
    }

    public boolean isDisabled(String str) {
        return this.disabledReasons.containsKey(str);
    }

    public void setCoupons(List<CouponsEnvelope.Item> list) {
        // Copies the entries into the adapter's own list, so a null or empty argument just leaves
        // it empty.
        this.coupons.clear();
        if (!(list == null || list.isEmpty())) {
            this.coupons.addAll(list);
        }
        super.notifyDataSetChanged();
    }

    public void addCoupon(CouponsEnvelope.Item item) {
        // Inserts at position 0 so that a newly obtained coupon appears first.
        this.coupons.add(0, item);
        super.notifyDataSetChanged();
    }

    public CouponsEnvelope.Item getCoupon(int i) {
        return this.coupons.get(i);
    }
}

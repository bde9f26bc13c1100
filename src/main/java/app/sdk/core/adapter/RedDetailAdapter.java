package app.sdk.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.account.PayConfig;
import sdk.platform.main.util.ResUtil;

import java.util.List;

/**
 * The red packets already received: what, how much and when.
 */
public class RedDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<PayConfig> list;

    public RedDetailAdapter(Context context, List<PayConfig> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PayConfig getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "pywx_item_reddetail"), parent, false);
        }
        PayConfig item = list.get(position);
        ((TextView) convertView.findViewById(ResUtil.getId(context, "pyw_tv_reward_info"))).setText(item.rewardInfo);
        ((TextView) convertView.findViewById(ResUtil.getId(context, "pyw_tv_reward_money"))).setText("+￥" + item.rewardMoney);
        ((TextView) convertView.findViewById(ResUtil.getId(context, "pyw_tv_reward_time"))).setText(item.rewardTime);
        return convertView;
    }
}

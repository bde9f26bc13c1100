package app.sdk.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.account.ServerInfo;
import sdk.platform.main.util.ResUtil;

import java.util.List;

/**
 * The level red packets: what each rewards, its amount and whether it can be taken (status 1),
 * has been taken (2) or is not reached yet.
 */
public class RedpacketAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServerInfo> list;

    public RedpacketAdapter(Context context, List<ServerInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ServerInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "pywx_item_redpacket"), parent, false);
        }
        ServerInfo item = list.get(position);
        ((TextView) convertView.findViewById(ResUtil.getId(context, "pyw_tv_reward_info"))).setText(item.rewardInfo);
        ((TextView) convertView.findViewById(ResUtil.getId(context, "pyw_tv_reward_money"))).setText("￥" + item.rewardMoney);
        ((TextView) convertView.findViewById(ResUtil.getId(context, "pyw_tv_reward_status")))
                .setText(item.status == 1 ? "领取" : item.status == 2 ? "已领取" : "未达成");
        return convertView;
    }
}

/*
 * Fills each row of the level red-packet list from one ServerInfo, writing its reward text, amount
 * and a status label into three text views found by resource name.
 */
package app.sdk.core.adapter;

import android.content.Context;

import app.model.account.ServerInfo;
import app.sdk.core.login.ListAdapters;
import sdk.platform.main.util.ResUtil;

import java.util.List;

/**
 * The level red packets: what each rewards, its amount and whether it can be taken (status 1),
 * has been taken (2) or is not reached yet.
 */
public class RedpacketAdapter extends ListAdapters.SimpleListAdapter<ServerInfo> {

    public RedpacketAdapter(Context context, List<ServerInfo> list) {
        super(list, ResUtil.getLayoutId(context, "pywx_item_redpacket"));
    }

    @Override
    public void bindView(ListAdapters.ViewHolder holder, ServerInfo item) {
        Context context = holder.itemView.getContext();
        holder.setText(ResUtil.getId(context, "pyw_tv_reward_info"), item.rewardInfo);
        // Unlike the received list, the amount has no plus sign, so 8 shows as ￥8.
        holder.setText(ResUtil.getId(context, "pyw_tv_reward_money"), "￥" + item.rewardMoney);
        // Status 1 shows 领取 and 2 shows 已领取. Any other value, including 0 or a negative number,
        // shows 未达成.
        holder.setText(ResUtil.getId(context, "pyw_tv_reward_status"),
                item.status == 1 ? "领取" : item.status == 2 ? "已领取" : "未达成");
    }
}

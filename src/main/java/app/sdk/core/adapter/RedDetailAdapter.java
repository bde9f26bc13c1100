/*
 * Fills each row of the received-packet list from one PayConfig, writing its reward description,
 * amount and time into three text views found by resource name.
 */
package app.sdk.core.adapter;

import android.content.Context;

import app.model.account.PayConfig;
import app.sdk.core.login.ListAdapters;
import sdk.platform.main.util.ResUtil;

import java.util.List;

/**
 * The red packets already received: what, how much and when.
 */
public class RedDetailAdapter extends ListAdapters.SimpleListAdapter<PayConfig> {

    public RedDetailAdapter(Context context, List<PayConfig> list) {
        super(list, ResUtil.getLayoutId(context, "pywx_item_reddetail"));
    }

    @Override
    public void bindView(ListAdapters.ViewHolder holder, PayConfig item) {
        // The ids are resolved with the row's own context, so the constructor's context is used
        // only to find the layout.
        Context context = holder.itemView.getContext();
        holder.setText(ResUtil.getId(context, "pyw_tv_reward_info"), item.rewardInfo);
        // The amount gets a plus sign and a yuan mark in front, so a rewardMoney of 5 shows as
        // +￥5.
        holder.setText(ResUtil.getId(context, "pyw_tv_reward_money"), "+￥" + item.rewardMoney);
        holder.setText(ResUtil.getId(context, "pyw_tv_reward_time"), item.rewardTime);
    }
}

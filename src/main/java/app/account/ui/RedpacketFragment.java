/*
 * Shows the red packet activity of the current session role: its status and countdown, remaining
 * money, share texts, and a list that switches between claimable level rewards and claim details.
 * initViews needs a role in UserSession, whose roleId becomes activityId; every later request
 * sends it, and while it is null the tab clicks do nothing. The RedCenterRequest reply flows
 * through bindRedpacket into bindRedpacketList, which stores rewardList for onItemClick. Both tabs
 * share one ListView and are told apart by adapter type. A java.util.Timer runs the countdown off
 * the UI thread, and showLeftTime posts each text back to it.
 */
package app.account.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.sdk.model.RedDetailResponse;
import com.taldedor.sdk.model.RedpacketResponse;
import com.taldedor.sdk.net.HttpResponse;

import account.model.AccountInfo;
import app.sdk.core.adapter.RedDetailAdapter;
import app.sdk.core.adapter.RedpacketAdapter;
import app.model.account.ServerInfo;
import app.sdk.request.RedCenterRequest;
import app.sdk.request.RedDetailRequest;
import app.sdk.request.RedEnvelopeRequest;
import login.session.UserSession;
import pyw.ui.dialog.MessageDialog;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RedpacketFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public TextView accountNameTv;
    public TextView roleTv;
    public Button shareButton;
    public Button ruleButton;

    public ListView redpacketList;

    public TextView leftTimeTv;
    public TextView moneyTv;
    public TextView levelPackTv;
    public TextView packDetailTv;
    /**
     * Non-null only while a countdown runs. startCountdown replaces it and cancelCountdown clears
     * it.
     */
    public Timer countdownTimer;
    /**
     * Seconds left in the activity, taken from the reply and reduced by one on every tick.
     */
    public long countdownSeconds;
    /**
     * Set from the role id in initViews and stays null without a role.
     */
    public String activityId;
    /**
     * The text that copyShareText puts on the clipboard, or null until a bindRedpacket reply
     * supplies it.
     */
    public String shareText;
    /**
     * Both this and shareTitle must be non-null before shareActivity shows its dialog.
     */
    public String shareContent;
    public String shareTitle;
    /**
     * 0 for the level reward tab and 1 for the detail tab. It starts at 0, so the reward tab
     * counts as selected from the start.
     */
    public int tabIndex;
    public View tabUnderline0;
    public View tabUnderline1;
    /**
     * Rows of the last non-empty reward list, indexed by ListView position in onItemClick.
     */
    public List<ServerInfo> rewardList;
    /**
     * Amount of the reward being claimed. onItemClick parses it, and it is passed to dispatchSlide
     * when the claim succeeds.
     */
    public float rate;

    @Override
    public View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_redpack_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    public final void initViews(View view) {
        accountNameTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_account_name"));
        roleTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_role"));
        shareButton = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_share"));
        ruleButton = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_rule"));

        leftTimeTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_lefttime"));
        moneyTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_money"));
        levelPackTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_level_pack"));
        packDetailTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_pack_detail"));

        tabUnderline0 = view.findViewById(ResUtil.getId(getActivity(), "pyw_view_underline0"));
        tabUnderline1 = view.findViewById(ResUtil.getId(getActivity(), "pyw_view_underline1"));

        redpacketList = view.findViewById(ResUtil.getId(getActivity(), "pyw_layout_list"));

        shareButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);

        levelPackTv.setOnClickListener(this);
        packDetailTv.setOnClickListener(this);

        redpacketList.setOnItemClickListener(this);

        // Without a role no request is made, so the status, money and list stay as laid out and
        // activityId stays null.
        AccountInfo role = UserSession.getInstance().getRoleInfo();
        if (role != null) {
            accountNameTv.setText(role.roleName);
            roleTv.setText(role.roleLevel + "级 " + role.serverName);
            activityId = role.roleId;
            requestRedpacketById(activityId);
        }

    }

    public final void requestRedpacketById(String activityId) {
        new RedCenterRequest(new RedpacketResponse()) {
            @Override
            public void onComplete(RedpacketResponse response) {
                bindRedpacket(response);
            }
        }.requestRedCenter(activityId);
    }

    public final void bindRedpacket(RedpacketResponse response) {
        // A reply after the view is gone shows nothing, and starts no countdown that onDestroyView
        // would have to cancel.
        if (getView() == null) {
            return;
        }
        int status = response.status;
        // Status codes: 0 is no such activity, 1 is running with a countdown, 2 is not started,
        // and any other value is closed. Only status 1 starts the timer.
        if (status == 0) {
            leftTimeTv.setText("活动不存在");
        } else if (status == 1) {
            countdownSeconds = response.countdown;
            startCountdown();
        } else if (status == 2) {
            leftTimeTv.setText("活动未开启");
        } else {
            leftTimeTv.setText("活动已关闭");
        }
        // A null or empty surplus shows as zero.
        if (TextUtils.isEmpty(response.surplusMoney)) {
            moneyTv.setText("￥0");
        } else {
            moneyTv.setText("￥" + response.surplusMoney);
        }
        // Stored for the share and rule buttons. A reply without these values leaves those buttons
        // doing nothing.
        this.shareText = response.shareGmaeLinks;
        this.shareContent = response.content;
        this.shareTitle = response.title;
        bindRedpacketList(response);
    }

    public final void bindRedpacketList(RedpacketResponse response) {
        // A null or empty list, or a reply after the view is gone, leaves the current adapter and
        // rewardList as they were.
        if (response.list == null || response.list.size() == 0 || getView() == null) {
            return;
        }
        rewardList = response.list;
        redpacketList.setAdapter(new RedpacketAdapter(getActivity(), response.list));
    }

    public final void bindDetailList(RedDetailResponse response) {
        // On failure, or after the view is gone, the list keeps whatever it showed before.
        if (!response.isOk() || getView() == null) {
            return;
        }
        redpacketList.setAdapter(new RedDetailAdapter(getActivity(), response.list));
    }


    public final void startCountdown() {
        // Cancelling first keeps a second status-1 reply from leaving two timers writing the same
        // text.
        cancelCountdown();
        countdownTimer = new Timer();
        // Fires at once and then every 1000 ms on the Timer's own thread, not the UI thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateCountdown();
            }
        }, 0, 1000);
    }

    public final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the views are torn down, so no later tick posts text for a
        // destroyed view.
        cancelCountdown();
        super.onDestroyView();
    }

    public final void updateCountdown() {
        // Decrements before showing, so the first tick, which runs at once, already shows one
        // second less than the reply gave.
        countdownSeconds -= 1;
        // At zero or below the end text is shown. The timer is not cancelled here, so it sets that
        // text again each second until cancelCountdown.
        if (countdownSeconds <= 0) {
            showLeftTime("本次活动已结束");

        } else {
            // Example: a reply of 90061 becomes 90060 after the decrement, which is 1 day with
            // 3660 seconds over. That gives 1 hour, 1 minute and 0 seconds, shown as "1天 1:1:0"
            // because the fields are not zero-padded.
            long days = countdownSeconds / 86400;
            long h = (countdownSeconds % 86400) / 3600;
            long m = (countdownSeconds % 86400) % 3600 / 60;
            long s = (countdownSeconds % 86400) % 3600 % 60;

            showLeftTime(String.format(Locale.getDefault(), "%d天 %d:%d:%d", days, h, m, s));
        }
    }

    public final void showLeftTime(String leftTime) {
        // Timer callbacks run on a worker thread, and views may only be changed on the UI thread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftTimeTv.setText(leftTime);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The rule button opens the dialog with the share title and content, while the share
        // button copies the share link text.
        if (ruleButton == view) {
            shareActivity();
        } else if (shareButton == view) {
            copyShareText();
        } else if (levelPackTv == view) {
            // Clicking the tab that is already open, or clicking before a role has supplied
            // activityId, does nothing.
            if (tabIndex == 0 || activityId == null) {
                return;
            }
            tabIndex = 0;
            levelPackTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            packDetailTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabUnderline0.setVisibility(View.VISIBLE);
            tabUnderline1.setVisibility(View.INVISIBLE);
            // Fetches the reward list from the server again instead of reusing rewardList. The
            // reply goes only to bindRedpacketList, so status and countdown are left as they are.
            requestRedpacket();
        } else if (view == packDetailTv) {
            if (tabIndex == 1 || activityId == null) {
                return;
            }
            tabIndex = 1;
            levelPackTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            packDetailTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tabUnderline0.setVisibility(View.INVISIBLE);
            tabUnderline1.setVisibility(View.VISIBLE);
            // The detail reply swaps the shared ListView's adapter for RedDetailAdapter, whose
            // rows onItemClick ignores.
            requestDetail();
        }
    }

    public final void requestDetail() {
        new RedDetailRequest(new RedDetailResponse()) {
            @Override
            public void onComplete(RedDetailResponse response) {
                RedpacketFragment.this.dismissLoading();
                bindDetailList(response);
            }
        }.requestRedDetail(activityId);
    }

    public final void requestRedpacket() {
        new RedCenterRequest(new RedpacketResponse()) {
            @Override
            public void onComplete(RedpacketResponse response) {
                // This request also serves as the refresh after a successful claim, so on that
                // path it is here that the loading shown in onItemClick is dismissed.
                RedpacketFragment.this.dismissLoading();
                bindRedpacketList(response);
            }
        }.requestRedCenter(activityId);
    }

    /**
     * 分享内容
     */
    public final void shareActivity() {
        if (shareTitle == null || shareContent == null) {
            return;
        }
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.showMessage(shareTitle, shareContent);

    }

    /**
     * 复制内容
     */
    public final void copyShareText() {
        if (shareText == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the copied text is shareText itself.
        ClipData clip = ClipData.newPlainText("simple text", shareText);
        clipboard.setPrimaryClip(clip);
        ToastUtil.showMessage("分享内容已复制");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Ignores clicks on the detail list's rows and beyond the stored rewards, including any
        // click before a non-empty list has arrived.
        if (!(adapterView.getAdapter() instanceof RedpacketAdapter) || rewardList == null || rewardList.size() <= position) {
            return;
        }
        ServerInfo reward = rewardList.get(position);
        // Only entries with status 1 can be claimed. For those entries, rewardMoney holds the amount
        // as a decimal string and rewardId the id the claim sends.
        if(reward.status != 1){
            return;
        }
        // Loading stays up until purchaseItem's reply. It is dismissed at once on failure, or by
        // the follow-up reward refresh on success.
        showLoading();
        // Float.parseFloat throws on a non-numeric reward money.
        rate =  Float.parseFloat(reward.rewardMoney);
        // Example: a rewardMoney of "1.5" sets rate to 1.5 before the claim is sent with rewardId.
        purchaseItem(reward.rewardId);
    }


    public final void purchaseItem(String itemId) {
        new RedEnvelopeRequest(new HttpResponse()) {
            @Override
            public void onComplete(HttpResponse response) {

                // On success the reward list is fetched again, and rate, the claimed amount, is
                // passed on through dispatchSlide.
                if (response.isOk()) {
                    RedpacketFragment.this.requestRedpacket();
                    RedpacketFragment.this.dispatchSlide(rate);
                } else {
                    RedpacketFragment.this.dismissLoading();
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        }.requestRedEnvelope(itemId);
    }

}

/*
 * Builds the user centre page: user id, nickname, VIP level and experience, a message button and a
 * grid of menu entries sent by the server. initViews first fills these from the cached
 * UserCenterInfo for the current uid. loadUserCenter then fetches fresh data, saves it to
 * AccountManager and redraws the same views and the adapter, which reads the userCenterInfo field
 * directly. Menu taps push or replace a page in the host, or start MultiLaunchActivity. The host's
 * switch button is shown while this view exists and hidden again in onDestroyView.
 */
package app.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mumu.services.activity.MultiLaunchActivity;
import com.mumu.services.api.envelope.UserCenterEnvelope;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.data.bean.UserCenterItem;
import com.mumu.services.data.bean.VipInfo;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import app.coupon.ui.WalletFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import sdk.account.AccountManager;
import app.account.qr.QrCodeLoader;
import sdk.impl.InputFieldFragment;

public class UserCenterFragment extends InputFieldFragment {

    /**
     * Shared by initViews, the refresh callback, the VIP button and the adapter; it is null until
     * a cached or fetched value exists, and then the adapter reports zero items.
     */
    private UserCenterInfo userCenterInfo;

    private View rootView;
    private TitleBarView titleBar;

    private TextView nameText;
    private TextView levelText;
    private TextView expText;
    private ProgressBar progressBar;

    private UserCenterAdapter itemAdapter;

    /**
     * Passed to MultiLaunchActivity.start by each launch from this page; nothing here changes it
     * from 1.
     */
    private static int launchType = 1;

    public static int getLaunchType(){
        return launchType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The VIP button hides the host's switch button when it starts MultiLaunchActivity; a
        // result coming back here shows it again.
        View titleBarSwitchButton = this.host.getSwitchButton();
        if(titleBarSwitchButton!=null&&titleBarSwitchButton.getVisibility()!=View.VISIBLE){
            titleBarSwitchButton.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the inflated view is reused when the fragment is shown again
        if(rootView==null) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_user_center, container, false);
            initViews();
        }else{
            // Read before the view is detached; on a reused view initViews runs again only when
            // the view is not marked as needing a redraw.
            boolean clean = !rootView.isDirty();
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A View can have only one parent, so the reused view is taken out of its old
                // parent, ending any pending removal transition first, before the fragment returns
                // it; otherwise adding it again would throw.
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
            if (clean) {
                initViews();
            }
        }
        // Runs on every creation, reuse included, so the page is refreshed each time it is shown.
        loadUserCenter();
        // The host's switch button (settings) belongs to this page only; the pages pushed over it
        // have their own title-bar actions there.
        if (host.getSwitchButton() != null) host.getSwitchButton().setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the show in onCreateView.
        if (host.getSwitchButton() != null) host.getSwitchButton().setVisibility(View.GONE);
    }

    private void initViews(){
        Log.d("init", "size: " + getResources().getDimensionPixelOffset(ResourceIds.DimenIds.user_center_size));

        titleBar = rootView.findViewById(ResourceIds.IdRes.title_bar);
        titleBar.setTitle(getString(ResourceIds.StringRes.user_center));
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });

        // The cached info for the current uid fills the page before loadUserCenter returns; it may
        // be null on first use.
        userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        VipInfo vip = null;
        if (userCenterInfo != null) {
            vip = userCenterInfo.getVipInfo();
        }

        titleBar.showMessageButton();
        titleBar.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuAction("my_message");
            }
        });
        // The message badge shows only when the unread message count is above zero.
        titleBar.setUnreadVisible(userCenterInfo!=null&& userCenterInfo.getUnreadMsgCount()>0);

        TextView uId = rootView.findViewById(ResourceIds.IdRes.user_id_text);
        uId.setText(String.format(getString(ResourceIds.StringRes.user_id_format), String.valueOf(AccountManager.getInstance().getUid())));

        levelText = rootView.findViewById(ResourceIds.IdRes.vip_level);
        nameText = rootView.findViewById(ResourceIds.IdRes.user_name);
        expText = rootView.findViewById(ResourceIds.IdRes.exp_text);
        progressBar = rootView.findViewById(ResourceIds.IdRes.exp_progress);

        // Before the fetch the name line shows the stored mobile number; the refresh replaces it
        // with the nickname from the server.
        updateNickname(AccountManager.getInstance().getMobile(),vip!=null?vip.getExpiredAt():null);
        if(vip!=null) {
            updateLevelName(vip.getLevel(), vip.getLevelName());
            updateExperience(vip.getCurrentExp(), vip.getPromotionProgress(), vip.getNextLevelDistance());
        }

        TextView vipButton = rootView.findViewById(ResourceIds.IdRes.vip_button);
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipInfo vipInfo = null;
                // Read at click time, so data from a refresh after initViews is used.
                if (userCenterInfo != null) {
                    vipInfo = userCenterInfo.getVipInfo();
                }
                String vipMemberUrl = null;
                if (vipInfo != null) {
                    // The common query string is joined to the VIP URL with "&"; without VIP info
                    // the page is started with an empty URL.
                    vipMemberUrl = vipInfo.getUrl() + "&" + ServiceClient.getInstance().getCommonQueryString();
                }
                if (vipMemberUrl == null) {
                    vipMemberUrl = "";
                }
                SdkEventTracker.trackSimpleEvent("vip_clicked");
                MultiLaunchActivity.start(host, vipMemberUrl, getLaunchType());
                View titleBarSwitchButton = host.getSwitchButton();
                titleBarSwitchButton.setVisibility(View.GONE);

            }
        });

        GridView menuView = rootView.findViewById(ResourceIds.IdRes.menu_grid);
        itemAdapter = new UserCenterAdapter();
        menuView.setAdapter(itemAdapter);
        menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final UserCenterItem item = itemAdapter.getItemAt(position);
                String action = item.getAction();
                // The event name uses the lowercased action, e.g. "Coupon" gives
                // "usercenter_coupon"; empty actions are not tracked.
                if(!TextUtils.isEmpty(action))
                    SdkEventTracker.trackSimpleEvent("usercenter_" + action.toLowerCase());
                // Action type 2 opens the URL in a WebPageFragment pushed in this host, 3 opens it
                // in MultiLaunchActivity, and any other type falls back to the named action.
                if (item.getActionType() == 2)
                    host.pushFragment(WebPageFragment.newInstance(item.getUrl()), true);
                else if (item.getActionType() == 3)
                    MultiLaunchActivity.start(host, item.getUrl(), getLaunchType());
                else {
                    handleMenuAction(action);
                }
            }
        });
    }

    private void loadUserCenter() {
        ServiceClient.getInstance().fetchUserCenter(0, new ActivityCallback<UserCenterEnvelope>(getActivity()) {
            @Override
            public void onSuccess(UserCenterEnvelope envelope) {
                // The response can arrive after the fragment is detached, when its views and
                // resources are no longer usable, so it is dropped.
                if (! isAdded()) {
                    return;
                }
                userCenterInfo = UserCenterInfo.convert(envelope);
                // Saved so the next initViews, on this visit or a later one, starts from this
                // data.
                AccountManager.getInstance().saveUserCenterInfo(userCenterInfo);
                titleBar.setUnreadVisible(userCenterInfo!=null&& userCenterInfo.getUnreadMsgCount()>0);
                // The adapter reads userCenterInfo itself, so assigning the field and notifying is
                // enough to refill the grid.
                itemAdapter.notifyDataSetChanged();

                VipInfo vip = userCenterInfo.getVipInfo();
                updateNickname(userCenterInfo.getNickName(),vip!=null?vip.getExpiredAt():null);
                // Without VIP info the level label is hidden by its null name, the bar is set to 0
                // and the text shows 1 with an empty distance.
                updateLevelName(vip!=null ? vip.getLevel() : 0, vip != null ? vip.getLevelName() : null);
                updateExperience(vip!=null ? vip.getCurrentExp() : 1, vip != null ? vip.getPromotionProgress() : 0, vip != null ? vip.getNextLevelDistance() : "");
            }

            @Override
            public void showError(int code, String name) {
            }
        });
    }

    public static UserCenterFragment newInstance(){
        return new UserCenterFragment();
    }

    /**
     * An empty nickname falls back to the default string, and a VIP expiry, when given, is
     * appended after a space: an empty name with expiry "E" shows the default name, a space, then
     * "E".
     */
    private void updateNickname(String nickName, String vipDeadline){
        if(TextUtils.isEmpty(nickName)){
            nickName = getString(ResourceIds.StringRes.default_nickname);
        }
        if(vipDeadline!=null){
            nickName += " " + vipDeadline;
        }
        nameText.setText(nickName);
    }

    /**
     * An empty level name hides the label; otherwise it is shown, and a level of 0 or less draws
     * it in its disabled state.
     */
    private void updateLevelName(int level, String levelName){
        if(TextUtils.isEmpty(levelName)){
            levelText.setVisibility(View.GONE);
        }else{
            levelText.setVisibility(View.VISIBLE);
            levelText.setText(levelName);
            levelText.setEnabled(level > 0);
        }
    }

    /**
     * progress goes straight to the ProgressBar, so it is on that bar's scale; the text formats
     * the current value and the distance to the next level.
     */
    private void updateExperience(int curValue, int progress, String nextDistance){
        progressBar.setProgress(progress);
        expText.setText(getString(ResourceIds.StringRes.exp_format, curValue, nextDistance));
    }

    /**
     * The password actions replace the current page, the others push a new one on top; an unknown
     * or null action does nothing.
     */
    private void handleMenuAction(String action) {
        if ("set_psw".equals(action)) {
            host.replaceFragment(PhoneInputFragment.newInstance());
        } else if ("change_psw".equals(action)) {
            host.replaceFragment(ResetPasswordFragment.newInstance());
        } else if ("change_mobile".equals(action)) {
            host.pushFragment(SmsCodeFragment.newInstance(), true);
        } else if ("feedback".equals(action)) {
            host.pushFragment(FeedbackFragment.newInstance(), true);
        }else if ("my_message".equals(action)) {
            host.pushFragment(MessageFragment.newInstance(), true);
        } else if ("coupon".equals(action)) {
            host.pushFragment(WalletFragment.newInstance("coupon"),true);
        } else if ("gift".equals(action)) {
            host.pushFragment(GiftEnvelopeFragment.newInstance(), true);
        } else if ("wallet".equals(action)) {
            host.pushFragment(WalletFragment.newInstance("wallet"),true);
        }
    }

    /**
     * Grid adapter over userCenterInfo's item list; it keeps no list of its own, so it shows
     * whatever the field holds when the grid asks.
     */
    private class UserCenterAdapter extends BaseAdapter {

        private QrCodeLoader imageLoader;
        private QrCodeLoader.ImageOptions labelOptions;
        // never assigned: icons are loaded without options
        private QrCodeLoader.ImageOptions iconOptions;

        /**
         * Label images are cached in memory and on disk and sized to the label's maximum width and
         * its height.
         */
        private UserCenterAdapter() {
            int labelHeight = getResources().getDimensionPixelSize(ResourceIds.DimenIds.label_height);
            int labelWidthMax = getResources().getDimensionPixelSize(ResourceIds.DimenIds.label_max_width);

            imageLoader = new QrCodeLoader(getActivity());
            labelOptions = new QrCodeLoader.ImageOptions();
            labelOptions.setCacheInMemory(true);
            labelOptions.setCacheOnDisk(true);
            labelOptions.setSize(labelWidthMax, labelHeight);
        }

        /**
         * Expects info and list to be non-null; the grid only asks for positions below getCount,
         * which is 0 when either is null.
         */
        private UserCenterItem getItemAt(int position) {
            return userCenterInfo.getItems().get(position);
        }

        @Override
        public int getCount() {
            if (userCenterInfo == null || userCenterInfo.getItems() == null)
                return 0;
            return userCenterInfo.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item has id 0.
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is ignored, so a row never
            // carries views or state from another position.
            LayoutInflater innerInflater = LayoutInflater.from(getContext());
            View view = innerInflater.inflate(ResourceIds.LayoutIds.item_user_center, parent, false);

            UserCenterItem item = getItemAt(position);

            TextView text = view.findViewById(ResourceIds.IdRes.menu_item_name);
            text.setText(item.getDisplayName());
            ImageView icon = view.findViewById(ResourceIds.IdRes.menu_item_icon);
            imageLoader.displayImage(item.getIcon(), icon, iconOptions);
            ImageView label = view.findViewById(ResourceIds.IdRes.menu_item_label);
            if (!TextUtils.isEmpty(item.getLabelUrl())) {
                label.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getLabelUrl(), label, labelOptions);
            } else {
                label.setVisibility(View.GONE);
            }

            TextView count = view.findViewById(ResourceIds.IdRes.menu_item_count);
            // The count badge appears only for counts above zero, e.g. 3 shows "3" and 0 hides it.
            if (item.getCount() > 0) {
                count.setVisibility(View.VISIBLE);
                count.setText(Integer.toString(item.getCount()));
            } else {
                count.setVisibility(View.GONE);
            }
            TextView unReadCount = view.findViewById(ResourceIds.IdRes.menu_item_unread);
            // The unread marker is only shown or hidden; the unread number itself is not
            // displayed.
            if (item.getUnreadCount() > 0)
                unReadCount.setVisibility(View.VISIBLE);
            else
                unReadCount.setVisibility(View.GONE);
            return view;
        }
    }
}

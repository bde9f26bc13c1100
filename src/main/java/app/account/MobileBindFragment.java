/*
 * Shows the current user's bound mobile number with a button to change it, along with back and
 * close actions in the title bar. The number is read once from the cached UserCenterInfo when the
 * views are built, and with no cached info the text stays as inflated. The change button logs the
 * old number when it is known, then starts the identity check for binding a mobile through the
 * host.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.MuMuLoadingButton;
import com.mumu.services.view.TitleBarView;

import sdk.impl.InputFieldFragment;
import sdk.account.AccountManager;
import app.sdk.util.SensorsTracker;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;

// 手机号码绑定
public class MobileBindFragment extends InputFieldFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_mobile_bind, container, false);
        initViews(view);
        SensorsTracker.trackFunctionPageView("手机号码绑定");
        return view;
    }

    public final void initViews(View view) {
        TitleBarView titleBarView = view.findViewById(IdRes.title_bar);
        titleBarView.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator(MobileBindFragment.this).goBack();
            }
        }, getString(StringRes.account_mobile));

        titleBarView.setCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBackTarget(MobileBindFragment.this).finish();
            }
        });

        // Declared final so the click listener reuses this same snapshot instead of reading the
        // cache again on each click.
        final UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        if (userCenterInfo != null) {
            String mobi = userCenterInfo.getMobile();
            TextView tvMobile = view.findViewById(IdRes.mobile_text);
            tvMobile.setText(mobi);
        }

        MuMuLoadingButton btnChangeMoble = view.findViewById(IdRes.change_mobile_button);
        btnChangeMoble.setText(StringRes.change_mobile);
        btnChangeMoble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更改手机号码
                SensorsTracker.trackFunctionButtonClick("手机号码","手机号码-更改手机号码");
                // Skips the unbind tracking when no info was cached, but the change flow below
                // still starts.
                if (userCenterInfo != null) {
                    SensorsTracker.trackUnbindPhone(userCenterInfo.getMobile());
                }
                IdentifyUserFragment.startBindMobile(getChangeMobileTarget(MobileBindFragment.this));
            }
        });
    }

    /**
     * All three helpers return the same host field and differ only by name.
     */
    public static PaymentActivity getNavigator(MobileBindFragment f) {
        return f.host;
    }

    public static PaymentActivity getBackTarget(MobileBindFragment f) {
        return f.host;
    }

    public static PaymentActivity getChangeMobileTarget(MobileBindFragment f) {
        return f.host;
    }
}

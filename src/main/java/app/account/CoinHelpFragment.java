/*
 * A static help screen for platform coins. Its title bar has back and close actions: back goes to
 * the host's back handling, and close is ignored while the host is processing. A goods-info entry
 * starts the pay-password change flow with its flag set to false. The fragment keeps no state;
 * newInstance only constructs it.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mumu.services.view.TitleBarView;

import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import sdk.impl.InputFieldFragment;

public class CoinHelpFragment extends InputFieldFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_coin_help, container, false);
        TitleBarView titleBarView = root.findViewById(IdRes.title_bar);
        // The title bar is optional in the layout. Without it, no back or close handlers are
        // installed, but the goods-info entry is still wired.
        if (titleBarView != null) {
            titleBarView.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onBackPressed();
                }
            }, getString(StringRes.coin_help_title));
            titleBarView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (host.isProcessing()) {
                        return;
                    }
                    host.finish();
                }
            });
        }
        View goodsInfoView = root.findViewById(IdRes.goods_info_entry);
        goodsInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call from the coin pay screen passes true for the last argument. This
                // screen passes false.
                IdentifyUserFragment.startPayPswChange(host, "fragment_tag_goods_info", false);
            }
        });
        return root;
    }

    public static CoinHelpFragment newInstance() {
        return new CoinHelpFragment();
    }
}

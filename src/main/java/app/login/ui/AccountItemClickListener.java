/*
 * Handles a tap on a saved-account tile. It hides the grid and shows a logging-in message in the
 * fragment's empty-state text. It then starts a device-id fetch whose AccountVerifyCallback later
 * logs in with the entry's login key. The tapped position indexes straight into entries, so that
 * list must stay aligned with the grid adapter. An entry without a login key gets a toast, and the
 * grid is shown again.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.sdk.core.login.AccountStore.AccountEntry;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;

import java.util.ArrayList;

public class AccountItemClickListener implements AdapterView.OnItemClickListener {
    public final AccountListFragment fragment;
    public final ArrayList<AccountEntry> entries;

    public AccountItemClickListener(AccountListFragment signInUpFragment, ArrayList<AccountEntry> accountEntries) {
        this.fragment = signInUpFragment;
        this.entries = accountEntries;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid is hidden before the entry is checked, so the invalid branch has to show it
        // again at the end.
        AccountListFragment.getAccountGrid(fragment).setVisibility(View.GONE);
        final AccountEntry entry = entries.get(position);
        if (entry != null && !TextUtils.isEmpty(entry.getLoginKey())) {
            String mobileNumber = "";
            if (!TextUtils.isEmpty(entry.getMobile())) {
                mobileNumber = entry.getMobile();
            } else if (entry.getUid() > 0) {
                mobileNumber = "ID:" + entry.getUid();
            }
            final String mobileName = mobileNumber + view.getContext().getString(ResourceIds.StringRes.logging_in);
            AccountListFragment.getEmptyView(fragment).setVisibility(View.VISIBLE);
            AccountListFragment.getEmptyView(fragment).setText(mobileName);
            final String loginKey = entry.getLoginKey();
            LoginHelper.fetchDeviceId(fragment.getActivity(), new AccountVerifyCallback(this, loginKey, entry));
        } else {
            ToastUtil.showMessage(view.getContext().getString(ResourceIds.StringRes.account_invalid));
            AccountListFragment.getAccountGrid(fragment).setVisibility(View.VISIBLE);
        }
    }
}

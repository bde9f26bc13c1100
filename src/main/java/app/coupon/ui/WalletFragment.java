/*
 * Wallet screen with two tabs, one offering coin recharge amounts and one listing the user's
 * coupons. After the view is built, onActivityCreated attaches a display-only CouponAdapter and
 * fetches the wallet config. applyWalletConfig then reveals the enabled tabs and badges, and
 * resolveSelectedTab picks a tab; a programmatic click on that tab swaps the visible page and
 * fetches its data. The coin fetch stores rate and customChoiceId, which the custom cell later
 * passes on, while a fixed amount click creates a recharge order and starts payment. The tab
 * requested through newInstance travels in the arguments.
 */
package app.coupon.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.CoinChoicesEnvelope;
import com.mumu.services.api.envelope.CouponsEnvelope;
import com.mumu.services.api.envelope.SdkCoinRechargeOrderEnvelope;
import com.mumu.services.api.envelope.WalletConfigEnvelope;
import com.mumu.services.usercenter.coupon.CouponExchangeView;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.MuMuLinearListView;
import com.mumu.services.view.TitleBarView;

import sdk.impl.InputFieldFragment;
import app.account.qr.QrCodeLoader;
import api.service.ServiceClient;
import app.net.http.ActivityApiCallback;
import app.account.CustomRechargeFragment;
import app.account.OrderFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds.DimenIds;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import app.sdk.util.ResourceIds.ViewIds;
import app.sdk.util.SdkEventTracker;
import app.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletFragment extends InputFieldFragment {
    /**
     * Set by each coin choices fetch and handed to the custom amount screen; it stays 0 until a
     * fetch succeeds.
     */
    public int rate;
    /**
     * Also set from the coin choices response; it is sent with the click event and to
     * CustomRechargeFragment when the custom cell is clicked.
     */
    public int customChoiceId;
    /**
     * Kept across view re-creation so that the inflated tree and its listeners are built only
     * once.
     */
    public View rootView;
    public View tabBar;
    public View coinTab;
    public View coinTabBadge;
    public View couponTab;
    public View couponTabBadge;
    public View coinLoadingView;
    public View coinPage;
    public TextView balanceText;
    public GridView coinChoiceGrid;
    public MuMuLinearListView couponListView;
    public View couponEmptyView;
    public View couponPage;
    public LoadingView couponLoadingView;
    public LoadingView loadingView;
    public CouponExchangeView couponExchangeView;
    public CoinChoiceAdapter coinChoiceAdapter;
    public CoinChoiceListener coinChoiceListener;
    public CouponAdapter couponAdapter;
    /**
     * Requested tab from the arguments, compared in resolveSelectedTab and applyWalletConfig
     * against wallet, coin_recharge and coupon.
     */
    public String tabChoice;

    /**
     * Receives clicks from the coin grid, either for a fixed amount or for the trailing custom
     * cell.
     */
    public interface CoinChoiceListener {
        void onCoinChoiceSelected(CoinChoicesEnvelope.CoinChoiceItem coinChoiceItem);

        void onCustomChoiceSelected(int rate);
    }

    /**
     * Grid adapter with one cell per server choice plus a final custom-amount cell. Label images
     * load through QrCodeLoader with memory and disk caching enabled.
     */
    public class CoinChoiceAdapter extends BaseAdapter {
        public QrCodeLoader.ImageOptions imageOptions;
        public ArrayList<CoinChoicesEnvelope.CoinChoiceItem> choices;
        public CoinChoiceListener listener;
        public QrCodeLoader imageLoader;

        public CoinChoiceAdapter(ArrayList<CoinChoicesEnvelope.CoinChoiceItem> arrayList, long rate, CoinChoiceListener coinChoiceListener) {
            this.choices = arrayList;
            this.listener = coinChoiceListener;
            this.imageLoader = new QrCodeLoader(WalletFragment.this.getActivity());
            QrCodeLoader.ImageOptions imageOptions = new QrCodeLoader.ImageOptions();
            imageOptions.setCacheInMemory(true);
            imageOptions.setCacheOnDisk(true);
            this.imageOptions = imageOptions;
        }

        // One extra cell at the end for the custom amount
        @Override
        public int getCount() {
            return this.choices.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // Positions past the list map to the custom cell, so with three choices, position 3
            // returns the marker string instead of an item.
            if (i < this.choices.size()) {
                return this.choices.get(i);
            }
            return "custom";
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled cells are reused as they are, so every field and the click listener are set
            // again below, since the cell may have shown another position.
            if (view == null) {
                view = View.inflate(WalletFragment.this.getContext(), LayoutIds.coinChoiceItem, null);
            }
            TextView priceText = view.findViewById(ViewIds.coinChoicePrice);
            TextView coinsText = view.findViewById(ViewIds.coinChoiceCoins);
            TextView customText = view.findViewById(ViewIds.coinChoiceCustom);
            View choiceContent = view.findViewById(ViewIds.coinChoiceFixed);
            ImageView labelImage = view.findViewById(ViewIds.coinChoiceLabel);
            if (i < this.choices.size()) {
                // INVISIBLE still reserves layout space, unlike GONE, so fixed and
                // custom cells keep the same footprint.
                choiceContent.setVisibility(View.VISIBLE);
                customText.setVisibility(View.INVISIBLE);
                final CoinChoicesEnvelope.CoinChoiceItem coinChoiceItem = this.choices.get(i);
                // The price is shown with a currency suffix, and the coins with the unit string
                // from resources.
                priceText.setText(String.format("%s元", coinChoiceItem.price));
                coinsText.setText(String.format("%s%s", coinChoiceItem.coins, WalletFragment.this.getString(StringRes.coinUnit)));
                // Cells without a label URL hide the image with GONE, so a recycled cell does not
                // keep an older label.
                if (!TextUtils.isEmpty(coinChoiceItem.label)) {
                    labelImage.setVisibility(View.VISIBLE);
                    this.imageLoader.displayImage(coinChoiceItem.label, labelImage, this.imageOptions);
                } else {
                    labelImage.setVisibility(View.GONE);
                }
                // The final local captures this cell's item, so the listener reports the choice
                // bound in this pass.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CoinChoiceAdapter.this.listener.onCoinChoiceSelected(coinChoiceItem);
                    }
                });
            } else {
                choiceContent.setVisibility(View.INVISIBLE);
                customText.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the fragment's rate at click time, not at bind time.
                        CoinChoiceAdapter.this.listener.onCustomChoiceSelected(WalletFragment.this.rate);
                    }
                });
            }
            return view;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Sizes the host window on every view creation, even when the cached root is reused.
        host.setContentSize(getResources().getDimensionPixelOffset(DimenIds.walletWindowWidth), getResources().getDimensionPixelOffset(DimenIds.walletWindowHeight));
        // The first call builds the layout and wires all listeners; later calls reuse the same
        // tree.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(LayoutIds.walletFragment, viewGroup, false);
            TitleBarView titleBarView = this.rootView.findViewById(ViewIds.titleBar);
            titleBarView.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host gets the first chance to consume back, and only when it does not is
                    // this fragment popped.
                    if (!WalletFragment.this.host.handleBack()) {
                        WalletFragment.this.host.popFragment();
                    }
                }
            });
            titleBarView.setCloseButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WalletFragment.this.host.close();
                }
            }, getString(StringRes.titleClose));
            titleBarView.setBackTextSize(host.getResources().getDimension(DimenIds.titleBackTextSize));
            titleBarView.setRightButton(getString(StringRes.titleOrders), true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WalletFragment.this.host.pushFragment(OrderFragment.newInstance(), true);
                }
            });
            this.tabBar = this.rootView.findViewById(ViewIds.walletTabBar);
            this.coinTab = this.rootView.findViewById(ViewIds.walletCoinTab);
            this.coinTabBadge = this.rootView.findViewById(ViewIds.walletCoinTabBadge);
            this.couponTab = this.rootView.findViewById(ViewIds.walletCouponTab);
            this.couponTabBadge = this.rootView.findViewById(ViewIds.walletCouponTabBadge);
            this.loadingView = this.rootView.findViewById(ViewIds.walletLoading);
            // Each tab click sets the selected state, shows its own page and hides the other
            // one, then reloads that tab's data.
            this.coinTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WalletFragment.this.coinTab.setSelected(true);
                    WalletFragment.this.couponTab.setSelected(false);
                    WalletFragment.this.coinPage.setVisibility(View.VISIBLE);
                    WalletFragment.this.couponPage.setVisibility(View.GONE);
                    WalletFragment.this.loadCoinChoices();
                }
            });
            this.couponTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the coupon tab records a click event here.
                    SdkEventTracker.trackSimpleEvent("coupon_clicked");
                    WalletFragment.this.coinTab.setSelected(false);
                    WalletFragment.this.couponTab.setSelected(true);
                    WalletFragment.this.coinPage.setVisibility(View.GONE);
                    WalletFragment.this.couponPage.setVisibility(View.VISIBLE);
                    WalletFragment.this.loadCoupons();
                }
            });
            this.coinPage = this.rootView.findViewById(ViewIds.coinPage);
            this.couponPage = this.rootView.findViewById(ViewIds.couponPage);
            this.coinPage.findViewById(ViewIds.coinHelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WalletFragment.this.openWebPage(ServiceClient.getInstance().getCoinIntroUrl());
                }
            });
            this.coinLoadingView = this.coinPage.findViewById(ViewIds.coinLoading);
            this.balanceText = this.coinPage.findViewById(ViewIds.coinBalance);
            TextView coinTipView = this.coinPage.findViewById(ViewIds.coinTip);
            this.coinChoiceGrid = this.coinPage.findViewById(ViewIds.coinChoiceGrid);
            // Shared by every CoinChoiceAdapter that loadCoinChoices creates.
            this.coinChoiceListener = new CoinChoiceListener() {
                @Override
                public void onCoinChoiceSelected(CoinChoicesEnvelope.CoinChoiceItem coinChoiceItem) {
                    // A null item is ignored; otherwise the level click is tracked before the
                    // order request.
                    if (coinChoiceItem != null) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("coin_level_id", coinChoiceItem.choiceId);
                        SdkEventTracker.trackEventWithParams("coin_level_clicked", hashMap);
                        ServiceClient.getInstance().createRechargeOrder(coinChoiceItem.price, coinChoiceItem.coins, coinChoiceItem.getChoiceId(), new ActivityCallback<SdkCoinRechargeOrderEnvelope>(WalletFragment.this.host) {
                            @Override
                            public void showError(int i, String str) {
                                // Callbacks may arrive after the fragment is detached, so results
                                // are dropped unless it is still added.
                                if (WalletFragment.this.isAdded()) {
                                    ToastUtil.showMessage(str);
                                }
                            }

                            @Override
                            public void onSuccess(SdkCoinRechargeOrderEnvelope sdkCoinRechargeOrderEnvelope) {
                                if (WalletFragment.this.isAdded()) {
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("by_coin_product_id", sdkCoinRechargeOrderEnvelope.data.productId);
                                    hashMap.put("by_coin_product_name", sdkCoinRechargeOrderEnvelope.data.productName);
                                    hashMap.put("by_coin_product_price", sdkCoinRechargeOrderEnvelope.data.productPrice);
                                    SdkEventTracker.trackEventWithParams("by_coin_pay_page", hashMap);
                                    // Passes the new order's id, product fields and notify URL to
                                    // the pay activity, with the product id and price sent as
                                    // strings.
                                    LaunchActivity.startForPay(WalletFragment.this.host, sdkCoinRechargeOrderEnvelope.data.orderId, String.valueOf(sdkCoinRechargeOrderEnvelope.data.productId), sdkCoinRechargeOrderEnvelope.data.productName, String.valueOf(sdkCoinRechargeOrderEnvelope.data.productPrice), sdkCoinRechargeOrderEnvelope.data.notify_url, null, "", "", 2);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCustomChoiceSelected(int rate) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // Uses the id from the last coin choices fetch, or 0 if none has completed.
                    hashMap.put("coin_level_id", WalletFragment.this.customChoiceId);
                    SdkEventTracker.trackEventWithParams("coin_level_clicked", hashMap);
                    WalletFragment.this.host.pushFragment(CustomRechargeFragment.newInstance(rate, WalletFragment.this.customChoiceId), true);
                }
            };
            this.couponPage.findViewById(ViewIds.couponHelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WalletFragment.this.openWebPage(ServiceClient.getInstance().getCouponFaqUrl());
                }
            });
            this.couponExchangeView = this.couponPage.findViewById(ViewIds.couponExchange);
            this.couponListView = this.couponPage.findViewById(ViewIds.couponList);
            this.couponEmptyView = this.couponPage.findViewById(ViewIds.couponEmpty);
            this.couponLoadingView = this.couponPage.findViewById(ViewIds.couponLoading);
            // couponAdapter is created in onActivityCreated, after this view setup, and the
            // listener reads it only when an exchange completes.
            this.couponExchangeView.setOnCouponExchangeListener(new CouponExchangeView.OnCouponExchangeListener() {
                @Override
                public void onCouponExchanged(@NonNull CouponsEnvelope.Item item) {
                    WalletFragment.this.couponAdapter.addCoupon(item);
                    // Recomputed after the insert; since the list now holds at least one coupon,
                    // this hides the empty view.
                    WalletFragment.this.couponEmptyView.setVisibility(WalletFragment.this.couponAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    WalletFragment.this.couponListView.refresh();
                }
            });
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again. endViewTransition first ends any pending
            // removal transition on it.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(this.rootView);
                parent.removeView(this.rootView);
            }
        }
        // Read on every creation; newInstance always puts this key, though its value may be null.
        this.tabChoice = getArguments().getString("config_tab_choice");
        return this.rootView;
    }

    public final void loadCoupons() {
        // Opening the tab clears its unread badge before the fetch starts.
        this.couponTabBadge.setVisibility(View.GONE);
        ServiceClient.getInstance().fetchCoupons(new ActivityApiCallback(getActivity()) {
            public void onCouponsLoaded(CouponsEnvelope couponsEnvelope) {
                WalletFragment.this.couponAdapter.setCoupons(couponsEnvelope.getCoupons());
                // The empty view shows unless the code is 0 and the list has entries, so both a
                // code of 0 with an empty list and any nonzero code show it. The adapter is filled
                // first, whatever the code.
                WalletFragment.this.couponEmptyView.setVisibility(couponsEnvelope.getCode() == 0 && couponsEnvelope.getCoupons() != null && !couponsEnvelope.getCoupons().isEmpty() ? View.GONE : View.VISIBLE);
                WalletFragment.this.couponListView.refresh();
                WalletFragment.this.couponLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResult(Object obj) {
                onCouponsLoaded((CouponsEnvelope) obj);
            }

            @Override
            public void onError(String str) {
                super.onError(str);
                // On failure, the adapter keeps its earlier content while the empty view is made
                // visible and the spinner is hidden.
                WalletFragment.this.couponEmptyView.setVisibility(View.VISIBLE);
                WalletFragment.this.couponLoadingView.setVisibility(View.GONE);
            }
        });
    }

    public final void loadCoinChoices() {
        // Clears the coin badge in the same way as the coupon tab.
        this.coinTabBadge.setVisibility(View.GONE);
        ServiceClient.getInstance().fetchCoinChoices(new ActivityApiCallback(getActivity()) {
            public void onCoinChoicesLoaded(CoinChoicesEnvelope coinChoicesEnvelope) {
                super.onResult(coinChoicesEnvelope);
                WalletFragment.this.coinLoadingView.setVisibility(View.GONE);
                // rate and customChoiceId are written before the adapter is built, so the custom
                // cell reads the values from this response.
                WalletFragment.this.rate = coinChoicesEnvelope.data.rate;
                WalletFragment.this.customChoiceId = coinChoicesEnvelope.data.customChoiceId;
                WalletFragment.this.balanceText.setText(String.valueOf(coinChoicesEnvelope.data.balance));
                CoinChoicesEnvelope.CoinChoicesMap coinChoicesMap = coinChoicesEnvelope.data;
                // A new adapter replaces the previous one on each load, so each coin tab click
                // rebuilds the grid.
                WalletFragment.this.coinChoiceAdapter = new CoinChoiceAdapter(coinChoicesMap.choices, coinChoicesMap.rate, WalletFragment.this.coinChoiceListener);
                WalletFragment.this.coinChoiceGrid.setAdapter(WalletFragment.this.coinChoiceAdapter);
            }

            @Override
            public void onResult(Object obj) {
                onCoinChoicesLoaded((CoinChoicesEnvelope) obj);
            }

            @Override
            public void onError(String str) {
                super.onError(str);
                WalletFragment.this.coinLoadingView.setVisibility(View.GONE);
            }
        });
    }

    public final void openWebPage(String url) {
        Logger.d(url);
        WebDialogFragment.showUrl(getActivity(), url);
    }

    public static WalletFragment newInstance(String tabChoice) {
        Bundle bundle = new Bundle();
        bundle.putString("config_tab_choice", tabChoice);
        WalletFragment walletFragment = new WalletFragment();
        walletFragment.setArguments(bundle);
        return walletFragment;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The wallet list only displays coupons, so its rows carry no selection or disable status
        // and use the older row style.
        this.couponAdapter = new CouponAdapter(getContext(), false);
        this.couponAdapter.setDisplayOnly();
        this.couponListView.setAdapter(this.couponAdapter);
        // The config fetch starts only after the adapter exists, because applyWalletConfig may
        // click the coupon tab, whose fetch fills that adapter.
        loadWalletConfig();
    }

    public final void loadWalletConfig() {
        // showLoading hides the tab bar and both pages until the config arrives.
        showLoading();
        ServiceClient.getInstance().fetchWalletConfig(new ActivityCallback<WalletConfigEnvelope>(getActivity()) {
            @Override
            public void showError(int i, String str) {
                if (WalletFragment.this.isAdded()) {
                    ToastUtil.showMessage(str);
                    // On error, the spinner stops but no tab is clicked, so both pages stay
                    // hidden.
                    WalletFragment.this.hideLoading();
                }
            }

            @Override
            public void onSuccess(WalletConfigEnvelope walletConfigEnvelope) {
                if (WalletFragment.this.isAdded()) {
                    WalletFragment.this.applyWalletConfig(walletConfigEnvelope);
                    WalletFragment.this.hideLoading();
                }
            }
        });
    }

    // Picks the tab to open from the server config, the requested tab and which tabs are shown
    public final String resolveSelectedTab(WalletConfigEnvelope walletConfigEnvelope) {
        // A tab qualifies only if the server marks it selected, the requested tab allows it and
        // the tab is currently visible.
        boolean coinQualifies;
        boolean couponQualifies;
        WalletConfigEnvelope.DataDetail dataDetail = walletConfigEnvelope.data;
        // Coin qualifies only when the config data and its coin entry exist, coin.isSelected is
        // true, and the requested tab is wallet or coin_recharge.
        if (dataDetail == null || dataDetail.coin == null || !walletConfigEnvelope.data.coin.isSelected || (!"wallet".equals(this.tabChoice) && !"coin_recharge".equals(this.tabChoice))) {
            coinQualifies = false;
        } else {
            coinQualifies = true;
        }
        // Visibility is set by applyWalletConfig just before it calls this method, so the call
        // order matters.
        if (coinQualifies && this.coinTab.getVisibility() != View.VISIBLE) {
            coinQualifies = false;
        }
        // Coupon qualifies on the same terms, with coupon in place of coin_recharge.
        if (dataDetail == null || dataDetail.coupon == null || !walletConfigEnvelope.data.coupon.isSelected || (!"wallet".equals(this.tabChoice) && !"coupon".equals(this.tabChoice))) {
            couponQualifies = false;
        } else {
            couponQualifies = true;
        }
        if (couponQualifies && this.couponTab.getVisibility() != View.VISIBLE) {
            couponQualifies = false;
        }
        // Coin wins when both qualify. With tabChoice wallet and both entries selected and
        // visible, the result is coin_recharge.
        if (coinQualifies && couponQualifies) {
            return "coin_recharge";
        }
        if (coinQualifies) {
            return "coin_recharge";
        }
        if (couponQualifies) {
            return "coupon";
        }
        // NONE leaves the choice to the fallback in applyWalletConfig.
        return "NONE";
    }

    public final void applyWalletConfig(WalletConfigEnvelope walletConfigEnvelope) {
        if (walletConfigEnvelope != null) {
            WalletConfigEnvelope.DataDetail dataDetail = walletConfigEnvelope.data;
            // The bar and a tab appear only when that tab's config entry is enabled; tabs that are
            // not enabled are left as they are.
            if (!(dataDetail == null || dataDetail.coin == null || !walletConfigEnvelope.data.coin.enabled)) {
                this.tabBar.setVisibility(View.VISIBLE);
                this.coinTab.setVisibility(View.VISIBLE);
                // The badge appears only for a positive unread count and is never hidden here.
                if (walletConfigEnvelope.data.coin.unReadCount > 0) {
                    this.coinTabBadge.setVisibility(View.VISIBLE);
                }
            }
            if (dataDetail != null && dataDetail.coupon != null && walletConfigEnvelope.data.coupon.enabled) {
                this.tabBar.setVisibility(View.VISIBLE);
                this.couponTab.setVisibility(View.VISIBLE);
                if (walletConfigEnvelope.data.coupon.unReadCount > 0) {
                    this.couponTabBadge.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the visibility changes above, since resolveSelectedTab checks tab
            // visibility.
            String selectedTab = resolveSelectedTab(walletConfigEnvelope);
            if ("coin_recharge".equals(selectedTab)) {
                // performClick runs the tab's listener, which switches pages and starts the data
                // fetch.
                this.coinTab.performClick();
                return;
            } else if ("coupon".equals(selectedTab)) {
                this.couponTab.performClick();
                return;
            } else if ("NONE".equals(selectedTab)) {
                // The fallback follows the requested tab alone, without checking visibility; any
                // other value, wallet included, opens the coin tab.
                if ("coupon".equals(this.tabChoice)) {
                    this.couponTab.performClick();
                    return;
                } else if ("coin_recharge".equals(this.tabChoice)) {
                    this.coinTab.performClick();
                    return;
                } else {
                    this.coinTab.performClick();
                    return;
                }
            }
        } else {
            // With no config at all, both tabs are shown and the coin tab opens.
            this.tabBar.setVisibility(View.VISIBLE);
            this.coinTab.setVisibility(View.VISIBLE);
            this.couponTab.setVisibility(View.VISIBLE);
            this.coinTab.performClick();
        }
    }

    public final void showLoading() {
        this.loadingView.startLoading();
        // INVISIBLE keeps the bar's space while it is hidden; the pages come back only through a
        // tab click.
        this.tabBar.setVisibility(View.INVISIBLE);
        this.coinPage.setVisibility(View.GONE);
        this.couponPage.setVisibility(View.GONE);
    }

    public final void hideLoading() {
        // Only the spinner stops; the tab bar and pages are restored by applyWalletConfig.
        this.loadingView.stopLoading();
    }
}

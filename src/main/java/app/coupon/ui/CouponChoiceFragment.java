/*
 * Lets the user pick a coupon for a purchase price, or pick none, and hands the resulting order
 * back to the target fragment. The arguments carry the price as a decimal string and the
 * previously chosen order. onActivityCreated turns the price into hundredths, builds the adapter
 * and fetches the coupon list. The list is split into a usable and an unusable list, and the two
 * tabs switch which one the adapter shows. The confirm button, the "none" header and the back
 * paths all end in finishWithResult, which shares selectedOrder, selectedItem, listReady and
 * tabMode with the listeners. onCreateView must run before onActivityCreated, because the latter
 * uses listView and noneView.
 */
package app.coupon.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mumu.services.api.envelope.CouponsChoiceEnvelope;
import com.mumu.services.api.envelope.CouponsChoiceListEnvelope;
import com.mumu.services.api.envelope.CouponsEnvelope;
import com.mumu.services.usercenter.coupon.CouponNoneView;
import com.mumu.services.view.LoadingView;

import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import api.service.ServiceClient;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择优惠券
 */

public class CouponChoiceFragment extends InputFieldFragment implements SupportChecker {


    public static final String SELECT_PRICE = "select_price";
    public static final String SELECT_COUPON= "select_coupon";

    private CouponNoneView noneView;
    private CouponAdapter adapter;
    private LoadingView loadingView;
    private Button confirmButton;
    private ListView listView;
    private RadioGroup tabGroup;
    private TextView emptyView;

    /**
     * Starts as a bare Order; onActivityCreated replaces it with the argument order or with
     * getDefaultOrder() before any listener can read it.
     */
    private CouponsChoiceEnvelope.Order selectedOrder = new CouponsChoiceEnvelope.Order();
    /**
     * The coupon last clicked in the usable tab, or null after it is clicked again; only the
     * confirm button copies it into selectedOrder.
     */
    private CouponsEnvelope.Item selectedItem;
    /**
     * Price in hundredths, for example "9.99" becomes 999; it is set in onActivityCreated, so
     * getDefaultOrder gives a wrong shouldPay if called earlier.
     */
    private int selectPrice = 0;

    /**
     * Stays 0, which matches neither mode, until the first tab is checked; while it is 0,
     * updateVisibility shows the empty view and getItemAt returns null.
     */
    private int tabMode;
    // stays true until the user clicks an item in the list
    private boolean listReady = true;

    private static final int MODE_USABLE = 1;
    private static final int MODE_NOT_USABLE = 2;

    private ArrayList<CouponsEnvelope.Item> usableCoupons = new ArrayList<>();
    private ArrayList<CouponsEnvelope.Item> unusableCoupons = new ArrayList<>();

    /**
     * selectPrice must parse with Double.valueOf in onActivityCreated, which throws
     * NumberFormatException for a non-numeric string; order may be null, and then the default
     * order is used.
     */
    public static CouponChoiceFragment newInstance(@NonNull String selectPrice, CouponsChoiceEnvelope.Order order) {
        CouponChoiceFragment fragment = new CouponChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECT_COUPON, order);
        bundle.putString(SELECT_PRICE, selectPrice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(ResourceIds.LayoutIds.couponChoice, container, false);
        mainView.findViewById(ResourceIds.IdRes.couponChoiceBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(false);
            }
        });
        listView = mainView.findViewById(ResourceIds.IdRes.couponChoiceList);
        emptyView = mainView.findViewById(ResourceIds.IdRes.couponChoiceEmpty);
        confirmButton = mainView.findViewById(ResourceIds.IdRes.couponChoiceConfirm);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Branch taken when the incoming or current order already holds a coupon that the
                // server has not disabled.
                if(selectedOrder != null && !TextUtils.isEmpty(selectedOrder.getCouponId())
                        && !adapter.isDisabled(selectedOrder.getCouponId())){
                    // No list item was clicked, so the existing choice stands and nothing is
                    // delivered.
                    if(listReady){
                       finishWithResult(false);
                    }else{
                        if(selectedItem != null && !TextUtils.isEmpty(selectedItem.getId()) && !adapter.isDisabled(selectedItem.getId())){
                            // Caps the discount so at least 1 is still paid: price 1000 and coupon
                            // 1500 give sub -500, discount 999 and shouldPay 1; coupon 300 gives
                            // discount 300 and shouldPay 700.
                            int sub  = selectPrice  - selectedItem.getValue();
                            int discount = sub <= 0 ? selectPrice - 1 : selectedItem.getValue();
                            int shouldpay = sub <= 0 ? 1 : sub ;
                            selectedOrder.setCouponId(selectedItem.getId());
                            selectedOrder.setDeductPrice(discount);
                            selectedOrder.setCouponPar(selectedItem.getValue());
                            selectedOrder.setShouldPay(shouldpay);
                            finishWithResult(true);
                        }else if(listReady == false && selectedItem == null){
                            selectedOrder = getDefaultOrder();
                            finishWithResult(true);
                        }else{
                            // The clicked item has no id or is disabled, so the old choice is
                            // kept.
                            finishWithResult(false);
                        }

                    }
                }else{
                    // No usable prior coupon; a result is delivered only if a valid usable item
                    // was clicked.
                    if(selectedItem != null && !TextUtils.isEmpty(selectedItem.getId()) && !adapter.isDisabled(selectedItem.getId())){
                        int sub  = selectPrice  - selectedItem.getValue();
                        int discount = sub <= 0 ? selectPrice - 1 : selectedItem.getValue();
                        int shouldpay = sub <= 0 ? 1 : sub ;
                        selectedOrder.setCouponId(selectedItem.getId());
                        selectedOrder.setDeductPrice(discount);
                        selectedOrder.setCouponPar(selectedItem.getValue());
                        selectedOrder.setShouldPay(shouldpay);
                        finishWithResult(true);
                    }else{
                        finishWithResult(false);
                    }
                }
            }
        });


        loadingView = mainView.findViewById(ResourceIds.IdRes.couponChoiceLoading);
        // Clears the adapter before the header changes, since older Android versions accept
        // addHeaderView only while no adapter is set.
        listView.setAdapter(null);
        // onCreateView can run again while the fragment keeps its fields, so the old header is
        // removed before the new one is added.
        if (noneView != null) {
            listView.removeHeaderView(noneView);
        }
        noneView = new CouponNoneView(getActivity());
        listView.addHeaderView(noneView);
        // Choosing "none" resets to the default order, clears the list highlight and finishes at
        // once with success.
        noneView.setOnNoneSelectedListener(new CouponNoneView.OnNoneSelectedListener() {
            @Override
            public void onNoneSelected() {
              selectedOrder = getDefaultOrder();
              if(adapter != null){
                  adapter.setSelectedCouponId(selectedOrder.getCouponId());
              }
              noneView.setSelect(TextUtils.isEmpty(selectedOrder.getCouponId()));
              finishWithResult(true);
            }
        });
        tabGroup = mainView.findViewById(ResourceIds.IdRes.couponChoiceTabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Every child is cast to RadioButton, so the tab group must contain only radio
                // buttons.
                int childCount = group.getChildCount();
                for(int i = 0; i < childCount; i++){
                    RadioButton btn = (RadioButton) group.getChildAt(i);
                    btn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                RadioButton radioButton = group.findViewById(checkedId);
                radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                if(checkedId == ResourceIds.IdRes.couponChoiceUsableTab){
                    Log.d("TAG","onCheckedChanged: 1");
                    tabMode = MODE_USABLE;
                    // An empty target list leaves the adapter showing the other tab's coupons;
                    // updateVisibility then hides the list behind the empty view.
                    if(usableCoupons != null && usableCoupons.size() > 0){
                        adapter.setCoupons(usableCoupons);
                    }

                }else if(checkedId == ResourceIds.IdRes.couponChoiceUnusableTab){
                    Log.d("TAG","onCheckedChanged: 2");
                    tabMode = MODE_NOT_USABLE;
                    if(unusableCoupons != null && unusableCoupons.size() > 0){
                        adapter.setCoupons(unusableCoupons);
                    }
                }

                updateVisibility();
            }
        });
        // Checking the first tab fires the listener above, which sets tabMode and the bold style;
        // on first creation both lists are empty, so the still-null adapter is not touched.
        View first = tabGroup.getChildAt(0);
        if(first instanceof RadioButton){
            RadioButton rb = (RadioButton) first;
            rb.setChecked(true);
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Math.round yields a long, which is cast to int; "12.5" becomes 1250.
        selectPrice = (int)Math.round(Double.valueOf(getArguments().getString(SELECT_PRICE,"0")) * 100);

        Serializable serialize = getArguments().getSerializable(SELECT_COUPON);
        // A missing argument or one of another type falls back to the no-coupon default.
        if(serialize instanceof CouponsChoiceEnvelope.Order){
            selectedOrder = (CouponsChoiceEnvelope.Order) serialize;
        }else{
            selectedOrder = getDefaultOrder();
        }

        adapter = new CouponAdapter(getActivity(),true);
        // The list highlight and the "none" header both start from the incoming order's coupon id.
        adapter.setSelectedCouponId(selectedOrder.getCouponId());
        noneView.setSelect(TextUtils.isEmpty(selectedOrder.getCouponId()));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Set before the null check, so any click, even in the unusable tab or off the
                // list, marks the choice as touched for the confirm button.
                listReady = false;

                // Subtracts the header count so the first coupon row, position 1 after the "none"
                // header, maps to index 0 of the current tab's list.
                CouponsEnvelope.Item item = getItemAt(i - listView.getHeaderViewsCount());
                if(item == null){
                    return;
                }
                // Clicks in the unusable tab change no selection.
                if(tabMode == MODE_USABLE){
                    // clicking the selected coupon again deselects it
                    if(!TextUtils.isEmpty(adapter.getSelectedCouponId()) && !TextUtils.isEmpty(item.getId())
                            && item.getId().equals(adapter.getSelectedCouponId())){
                        adapter.setSelectedCouponId("");
                        selectedItem = null;
                    }else{
                        adapter.setSelectedCouponId(item.getId());
                        selectedItem = item;
                    }

                }
            }
        });
        loadCoupons();
    }

    @Override
    public boolean onBackPressed() {
        finishWithResult(false);
        return true;
    }

    private void loadCoupons(){

        showLoading(true);

        // Sends the price in hundredths and the current coupon id; the callback fills the two
        // lists and refreshes the screen.
        ServiceClient.getInstance().fetchCouponChoiceList(selectPrice, selectedOrder.getCouponId(),
                new ActivityCallback<CouponsChoiceListEnvelope>(getActivity()) {
                    @Override
                    public void showError(int i, String s) {
                        // The response can arrive after the fragment is detached, when its views
                        // and activity are no longer usable.
                        if(!CouponChoiceFragment.this.isAdded()){
                            return;
                        }
                        // On failure the "none" header is removed too, so nothing selectable is
                        // left and the empty view is shown.
                        if(listView.getHeaderViewsCount() > 0 && noneView != null){
                            listView.removeHeaderView(noneView);
                        }
                        Toast.makeText(CouponChoiceFragment.this.getActivity(), s, Toast.LENGTH_SHORT).show();
                        showLoading(false);
                        clearCoupons();
                        updateVisibility();

                    }

                    @Override
                    public void onSuccess(CouponsChoiceListEnvelope couponsChoiceListEnvelope) {
                        if(!CouponChoiceFragment.this.isAdded()){
                            return;
                        }
                        showLoading(false);
                        // Cleared first so that a repeated load does not append duplicates.
                        clearCoupons();

                        ArrayList<CouponsEnvelope.Item> coupons = couponsChoiceListEnvelope.getCoupons();

                        // The reasons are given to the adapter before the split, because
                        // isDisabled below reads them; a coupon with a reason goes to the unusable
                        // list.
                        adapter.setDisabledReasons(couponsChoiceListEnvelope.getReasons());

                        if(null != coupons && !coupons.isEmpty()){
                            // coupons with a reason are not usable
                            for(int i = 0; i < coupons.size(); i++){
                                CouponsEnvelope.Item item = coupons.get(i);
                                if(adapter.isDisabled(item.getId())){
                                    unusableCoupons.add(item);
                                }else{
                                    usableCoupons.add(item);
                                }
                            }
                            listView.setAdapter(null);
                            listView.setAdapter(adapter);

                        }

                        // Pushes the list that matches the current tab into the adapter.
                        refreshAdapter();
                        updateVisibility();
                    }
                });
    }



    /**
     * Leaves the adapter's data as it is when the current tab's list is empty.
     */
    private void refreshAdapter(){

        if(tabMode == MODE_USABLE && usableCoupons != null && usableCoupons.size() > 0){
            adapter.setCoupons(usableCoupons);
        }else if(tabMode == MODE_NOT_USABLE && unusableCoupons != null && unusableCoupons.size() > 0){
            adapter.setCoupons(unusableCoupons);
        }


    }

    private void clearCoupons() {
        usableCoupons.clear();
        unusableCoupons.clear();

    }

    /**
     * Returns null for an unknown tab or when position is not below the size of the current tab's
     * list.
     */
    private CouponsEnvelope.Item getItemAt(int position){
        if(tabMode == MODE_USABLE && usableCoupons != null && usableCoupons.size() > 0
                && usableCoupons.size() > position){
            return usableCoupons.get(position);
        }else if(tabMode == MODE_NOT_USABLE && unusableCoupons != null && unusableCoupons.size() > 0
                && unusableCoupons.size() > position){
            return unusableCoupons.get(position);
        }
        return null;
    }

    // shows either the list or the empty view for the current tab
    private void updateVisibility(){
        // The usable tab shows the confirm button only when it has coupons and reserves bottom
        // margin for it; the unusable tab never shows the button and uses the smaller margin.
        boolean showEmpty = false;
        if(tabMode == MODE_USABLE){

            if(usableCoupons == null || usableCoupons.size() == 0){
                showEmpty = true;
                confirmButton.setVisibility(View.GONE);
            }else{
                confirmButton.setVisibility(View.VISIBLE);

                // Assumes the list sits in a RelativeLayout; the margins are left 0, then top,
                // right and bottom from dimension resources.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                layoutParams.setMargins(0,listView.getResources().getDimensionPixelSize(ResourceIds.DimenIds.couponListMarginTop),
                        listView.getResources().getDimensionPixelSize(ResourceIds.DimenIds.couponListMarginRight),
                        listView.getResources().getDimensionPixelSize(ResourceIds.DimenIds.couponListMarginBottomWithButton));
                listView.setLayoutParams(layoutParams);
            }
        }else if(tabMode == MODE_NOT_USABLE){
            confirmButton.setVisibility(View.GONE);
            if(unusableCoupons == null || unusableCoupons.size() == 0){
                showEmpty = true;
            }else{

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                layoutParams.setMargins(0,listView.getResources().getDimensionPixelSize(ResourceIds.DimenIds.couponListMarginTop),
                        listView.getResources().getDimensionPixelSize(ResourceIds.DimenIds.couponListMarginRight),
                        listView.getResources().getDimensionPixelSize(ResourceIds.DimenIds.couponListMarginBottom));
                listView.setLayoutParams(layoutParams);
            }
        }else{
            showEmpty = true;
        }

        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
    }
    /**
     * "No coupon" order: empty id, the full price due and nothing deducted.
     */
    private CouponsChoiceEnvelope.Order getDefaultOrder(){
        CouponsChoiceEnvelope.Order order = new CouponsChoiceEnvelope.Order();
        order.setCouponId("");
        order.setShouldPay(selectPrice);
        order.setDeductPrice(0);
        order.setCouponPar(0);
        return order;
    }

    private void showLoading(boolean loading){
        if(loading){
            loadingView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the tabs' space in the layout while loading.
            tabGroup.setVisibility(View.INVISIBLE);
        }else{
            loadingView.setVisibility(View.GONE);
            tabGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivers the result only on success and only to a target fragment, by calling its
     * onActivityResult directly with request code 2 and RESULT_OK; the extras hold the order and
     * the price as an int in hundredths. The back stack is popped in every case.
     */
    private void finishWithResult(boolean success){
        if(success && getTargetFragment() != null){
            Intent data = new Intent();
            data.putExtra(SELECT_COUPON,selectedOrder);
            data.putExtra(SELECT_PRICE,selectPrice);
            getTargetFragment().onActivityResult(2, Activity.RESULT_OK, data);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }
}

/*
 * Shows the game accounts linked to the signed-in user's phone number in a grid, and lets the user
 * add an account or switch to another one. bindViews wires the grid and the two buttons, then
 * loadAccountList fills the adapter from the server. Tapping a cell highlights it and slides up
 * the button bar; the confirm button is tagged "create" for an empty cell or "normal" for an
 * account, and onClick acts on that tag. Switching asks for confirmation in a LogoutDialog, stores
 * the chosen account name against the phone number, logs the session out and closes the hosting
 * activity.
 */
package app.account.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.taldedor.sdk.model.AccountListResponse;
import com.taldedor.sdk.net.HttpResponse;

import app.game.sdk.adapter.AccountAdapter;
import callback.LogoutListener;
import account.model.ValueHolder;
import app.game.sdk.request.AccountListTask;
import app.game.sdk.request.CreateAccountTask;
import login.session.UserSession;
import account.store.AccountDao;
import pyw.ui.dialog.LogoutDialog;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

import java.util.ArrayList;

public class AccountManageFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public View                            mAddLayout;
    public Button                          btnConfirm;
    public Button                          btnCancel;

    public AccountAdapter<ValueHolder>     accountAdapter;
    public LogoutDialog                    logoutDialog;

    /**
     * Filled only by a successful list response, and null until then.
     */
    public ArrayList<ValueHolder>          mAccountList;
    /**
     * Name from the last account cell tapped. showLogoutConfirm reads it, and so does the logout
     * listener when the user confirms, so both use the latest selection.
     */
    public String                          selectedUserName;
    /**
     * The highlighted cell, kept so that the next tap can restore its unselected look.
     */
    public View selectedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_accountmanager_land"), container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public final void bindViews(View view){
        GridView gridView = view.findViewById(ResUtil.getId(getActivity(), "pyw_view_grid"));
        // Starts with no data; setData in loadAccountList supplies the items.
        accountAdapter = new AccountAdapter<ValueHolder>(getActivity(),null, 1);
        gridView.setAdapter(accountAdapter);
        gridView.setOnItemClickListener(this);

        mAddLayout = view.findViewById(ResUtil.getId(getActivity(), "pyw_layout_btns"));
        btnConfirm = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_ensure"));
        btnCancel = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_cancle"));

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        //请求数据
        loadAccountList();
    }

    public final void loadAccountList(){
        String phoneno = UserSession.getInstance().getUser().getPhoneNo();
        String pwt = UserSession.getInstance().getUser().getPhoneNoToken();

        // Without a phone number no request is sent and no loading dialog is shown.
        if(TextUtils.isEmpty(phoneno)){
            ToastUtil.showMessage("没获取到当前账号的通信证");
            return;
        }

        showLoading();
        AccountListTask task = new AccountListTask(new AccountListResponse()){
            @Override
            public void onComplete(AccountListResponse response) {
                dismissLoading();

                if(response.isOk()){
                    //刷新界面
                    mAccountList = response.accountList;
                    // A successful response with a null or empty list is still reported to the
                    // user. The message is the server's error text if present, otherwise a generic
                    // failure text.
                    if(mAccountList != null && mAccountList.size() > 0){
                        accountAdapter.setData(mAccountList);
                        accountAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMessage(response.getErrorMsg()!=null?response.getErrorMsg():"获取账号列表失败");
                    }
                } else {
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        };
        task.requestAccountList(phoneno, pwt);
    }

    public final void hideButtonLayout(){
        // Slides the bar down by its own height over 300 ms and sets GONE only when the animation
        // ends, so the slide stays visible. A bar that is already hidden is left alone.
        if(mAddLayout.getVisibility() != View.GONE){
            ObjectAnimator animator = ObjectAnimator.ofFloat(mAddLayout, "translationY", new float[]{0.0F, mAddLayout.getHeight()});
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAddLayout.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    public final void showActionButtons(String name, String flag){
        // The bar is made visible before it slides up from its height to 0. If it is already
        // showing, only the label and tag change.
        if(mAddLayout.getVisibility() != View.VISIBLE){
            mAddLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mAddLayout, "translationY", new float[]{mAddLayout.getHeight(), 0.0F});
            animator.setDuration(300);
            animator.start();
        }
        btnConfirm.setText(name);
        // onClick checks this tag, so it decides whether the confirm button creates an account or
        // switches to the selected one.
        btnConfirm.setTag(flag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        // Restores the previous cell's unselected drawable and text color before highlighting the
        // new cell.
        if(selectedView != null){
            selectedView.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "pywx_ripple_stroke_aaaaaa"));
            ((TextView)selectedView.findViewById(ResUtil.getId(getActivity(), "pyw_tv_account"))).setTextColor(Color.parseColor("#aaaaaa"));
        }
        selectedView = view;
        ((TextView)view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_account"))).setTextColor(Color.parseColor("#ffaa00"));
        view.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "pywx_ripple_stroke_ffaa00"));

        if(accountAdapter != null) {
            ValueHolder account = accountAdapter.getItem(position);
            // A null item marks the add-account cell, so the confirm button becomes "create". Any
            // other item sets selectedUserName and makes the button "normal".
            if(account == null){
                showActionButtons("添加游戏账号", "create");
            } else {
                selectedUserName = account.getValue();
                showActionButtons("登录此账号", "normal");
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The tag checks run first. btnCancel never gets a tag, so it reaches the third branch.
        // Until a cell has been tapped, btnConfirm has no tag and clicking it does nothing.
        if("create".equals(v.getTag())) {
            onCreateAccountClicked();
        } else if("normal".equals(v.getTag())){
            showLogoutConfirm();
        } else if(v == btnCancel){
            hideButtonLayout();
        }

    }

    public final void onCreateAccountClicked(){

        String phoneno = UserSession.getInstance().getUser().getPhoneNo();
        String pwt = UserSession.getInstance().getUser().getPhoneNoToken();

        if(TextUtils.isEmpty(phoneno)){
            ToastUtil.showMessage("没获取到当前账号的通信证");
            return;
        }

        // The loading dialog stays open through a successful create. createAccount then calls
        // loadAccountList, whose showLoading finds the dialog already showing, and the dialog is
        // dismissed when the list request completes.
        showLoading();
        createAccount(phoneno, pwt);

    }

    public final void createAccount(String phoneno, String pwt){

        CreateAccountTask task = new CreateAccountTask(new HttpResponse()){
            @Override
            public void onComplete(HttpResponse response) {
                if(response.isOk()){
                    loadAccountList();

                } else {
                    dismissLoading();
                    ToastUtil.showMessage(response.getErrorMsg() != null?response.getErrorMsg():"创建账号失败");
                }
            }
        };
        task.requestCreateAccount(phoneno, pwt);
    }

    public final void showLogoutConfirm(){
        // Choosing the account that is already signed in only shows a notice.
        if(UserSession.getInstance().getUser().getUserName().equals(selectedUserName)){
            ToastUtil.showMessage("当前账号已登录");
            return;
        }

        // The dialog and its listener are built once and reused on later calls.
        if(logoutDialog == null){
            logoutDialog = new LogoutDialog(getActivity(), -1);
            logoutDialog.setLogoutListener(new LogoutListener() {
                @Override
                public void onLogout() {
                    // Runs while the session still holds the phone number, before logoutAndFinish
                    // ends the session.
                    AccountDao.getInstance().updateExtraField(UserSession.getInstance().getUser().getPhoneNo(),selectedUserName);

                    logoutDialog.dismiss();
                    logoutAndFinish();
                }
            });
        }

        logoutDialog.show();
    }

    public final void logoutAndFinish(){
        // The session state is set before logout() runs, and the hosting activity is finished
        // last.
        UserSession.getInstance().setState(40963);
        UserSession.getInstance().logout();
        getActivity().finish();
    }

}

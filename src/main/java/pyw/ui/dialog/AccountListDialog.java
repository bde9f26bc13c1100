/*
 * Shows a login-picker dialog with a header for the most recently logged-in stored account and a
 * collapsible list of the accounts returned by AccountDao.loadAllUsers. Phone-number names are
 * masked, and login times are shown relative to now. Picking a row makes it the header account and
 * collapses the list, and the enter button logs in with the header account's stored name and
 * password. Delete mode shows an icon on each row; clicking it removes the account from the store
 * and from the in-memory list the adapter shares with the dialog, and notifies the server. When no
 * account is left, it opens LoginStartDialog and closes this one. Every switch between the header
 * and list layouts sets both, one visible and one gone.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.InitResponse;
import app.common.dialog.SdkDialog;
import login.session.LoginManager;
import app.sdk.request.AccountRemoveRequest;
import account.store.AccountDao;
import app.util.DeviceUtil;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class AccountListDialog extends SdkDialog{

    //开始游戏button
    private Button enterGameButton;
    //用户列表布局
    private LinearLayout accountListLayout;
    //当前账号布局
    private LinearLayout loginAccountLayout;
    //登录账户的名字
    private TextView userNameView;
    //登录时间
    private TextView loginTimeView;
    //快速登录
    private TextView quickReLoginView;
    //添加账号
    private TextView addAccountView;
    //删除账号
    private TextView deleteAccountView;
    //用户展开列表
    private ListView accountListView;
    //下拉框键
    private ImageView dropdownArrow;
    private BaseAdapter accountAdapter;
    //所有用户
    private ArrayList<SDKUser> accounts;
    //当前登录的用户
    private SDKUser currentUser;
    /**
     * Kept so CacheDialog and LoginStartDialog open on the same activity as this dialog.
     */
    private Activity ownerActivity;
    /**
     * True while row delete icons are shown; getView reads it on each rebind, so a change only
     * appears after notifyDataSetChanged.
     */
    private boolean editMode;



    public AccountListDialog(Activity activity) {
        // The theme and every view below are looked up by resource name through ResUtil.
        super(activity, ResUtil.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        // The layout must be set before initView, because its findViewById calls search this
        // content.
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_cache"));
        // Back presses do not close the dialog; code closes it, as after the last account is
        // deleted.
        setCancelable(false);
        ownerActivity =activity;
        initView();
    }

    private void initView(){
        enterGameButton = findViewById(ResUtil.getId(getContext(),"pywx_btn_entergame"));
        accountListLayout = findViewById(ResUtil.getId(getContext(),"pywx_layout_list_account"));
        loginAccountLayout = findViewById(ResUtil.getId(getContext(),"pywx_layout_login_account"));
        userNameView = findViewById(ResUtil.getId(getContext(),"pywx_tv_user_name"));
        loginTimeView = findViewById(ResUtil.getId(getContext(),"pywx_tv_user_time"));
        quickReLoginView = findViewById(ResUtil.getId(getContext(),"pywx_tv_fast_re"));
        addAccountView = findViewById(ResUtil.getId(getContext(),"pywx_tv_add"));
        deleteAccountView = findViewById(ResUtil.getId(getContext(),"pywx_tv_delete"));
        accountListView = findViewById(ResUtil.getId(getContext(),"pywx_listView"));
        dropdownArrow = findViewById(ResUtil.getId(getContext(),"pywx_iv_xiala"));
        loginAccountLayout.setVisibility(View.VISIBLE);
        accountListLayout.setVisibility(View.GONE);

        addAccountView.setOnClickListener(clickListener);
        quickReLoginView.setOnClickListener(clickListener);
        deleteAccountView.setOnClickListener(clickListener);
        dropdownArrow.setOnClickListener(clickListener);
        enterGameButton.setOnClickListener(clickListener);

        //读取最新登录的用户
        currentUser = AccountDao.getInstance().getLatestUser();
        // The latest user is dereferenced without a null check, so at least one stored account
        // must exist before this dialog is built.
        String userName = currentUser.getUserName();
        if (DeviceUtil.isMobileNumber(userName)){
            // Masks the middle four of eleven digits, so 13812345678 becomes 138****5678; the same
            // masking is repeated for list rows and for header refreshes.
            userName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

        }

        //加载用户名
        userNameView.setText(userName);
        //加载用户最新登入时间
        loginTimeView.setText(formatLoginTime(currentUser.getLoginTime()));


        //加载展开菜单
        accounts = loadAccounts();
        // The adapter receives the same list object as accounts, so a removal in the delete
        // listener also shrinks accounts, and the dropdown check sees the new size.
        accountAdapter = new AccountAdapter(getContext(),accounts);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row becomes the header account that enterGame uses; the list then
                // collapses and edit mode ends.
                currentUser = (SDKUser)accountAdapter.getItem(position);

                String userName = currentUser.getUserName();

                if (DeviceUtil.isMobileNumber(userName)){
                    userName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

                }

                //加载用户名
                userNameView.setText(userName);
                //加载用户最新登入时间
                loginTimeView.setText(formatLoginTime(currentUser.getLoginTime()));
                loginAccountLayout.setVisibility(View.VISIBLE);
                accountListLayout.setVisibility(View.GONE);
                editMode =false;
                // Rebinds the rows so the delete icons hide again now that editMode is false.
                accountAdapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * This field initializer runs after the superclass constructor and before the constructor
     * body, so the listener exists when initView attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            //快速进入游戏
             if (v == enterGameButton){

                enterGame();

                //弹出菜单
            } else if (v == dropdownArrow){
                // With no stored accounts the arrow does nothing and the header stays shown.
                if(accounts.size()>0){
                    loginAccountLayout.setVisibility(View.GONE);
                    accountListLayout.setVisibility(View.VISIBLE);
                }
                //切换账号
            }else if (v == quickReLoginView){
                // Opens CacheDialog over the same activity, and this dialog stays open beneath it.
                CacheDialog cacheDialog = new CacheDialog(ownerActivity,"cache");
                cacheDialog.show();

                //删除账号
            } else if (v == deleteAccountView){
                // Only shows the delete icons; nothing is removed until a row's icon is clicked.
                editMode =true;
                accountAdapter.notifyDataSetChanged();
                //创建账号
            }  else if (v == addAccountView){
                 // Opens the same dialog as quick re-login, but also collapses the account list.
                 CacheDialog cacheDialog = new CacheDialog(ownerActivity,"cache");
                 cacheDialog.show();
                 loginAccountLayout.setVisibility(View.VISIBLE);
                 accountListLayout.setVisibility(View.GONE);
             }
        }
    };


    private void enterGame(){
        // currentUser is set in initView and whenever a row is picked.
        if(currentUser == null) return;
        login();
    }

    /**
     * 自动登录
     */
    private void login(){
        // Logs in with the stored password; the callback overrides nothing, so this dialog does
        // not handle the outcome.
        LoginManager.getInstance().login(currentUser.getUserName(), currentUser.getPwd(), new LoginManager.LoginCallback() {
        });
    }

    /**
     * 获取本地用户数据
     * @return  all account
     */
    private ArrayList<SDKUser> loadAccounts(){

        // The cast requires the store to return an ArrayList; any other List type throws
        // ClassCastException.
        return (ArrayList<SDKUser>) AccountDao.getInstance().loadAllUsers();
    }

    /**
     * 删除用户
     */
    private long removeAccount(int position){
        long removeResult;
        // Reloads the stored list instead of using the adapter's, so position refers to store
        // order, and that order must match the in-memory list for the right account to be deleted.
        ArrayList<SDKUser> accounts = loadAccounts();
        // An out-of-range position throws here; the null check covers only a null entry.
        SDKUser removeAccount = accounts.get(position);
        if (removeAccount !=null){
            // deleteUser's return goes straight to the caller, which treats 0 and -1 as failure.
            removeResult = AccountDao.getInstance().deleteUser(removeAccount);
            // The server is told about the removal whatever deleteUser returned.
            notifyAccountRemoved(removeAccount.getUserName());
        }else{
            // Returns the same value the caller treats as failure.
            removeResult =-1;
        }

        return removeResult;
    }

    /**
     * 通知服务器删除用户
     */
    private void notifyAccountRemoved(String username){
        // The server's response is ignored.
        new AccountRemoveRequest(new InitResponse()) {
            @Override
            public void onComplete(InitResponse response) {

            }
        }.requestRemoveAccount(username);
    }

    /**
     * 将登录时间转换为描述文字
     */
    private String formatLoginTime(Long loginFlag){
        // Days are compared by local calendar day; within the same day, hours and then minutes
        // are compared. Now 14:10 and login 13:30 give an hour difference of 1 and a minute
        // difference of -20, so 60-20 = 40 and the text is "40分钟前". Now 14:40 and login 12:30 give
        // "2小时前", and now 14:10 and login 12:30 "1小时前".
        Date endTime = new Date(loginFlag);
        Date nowTime = new Date(System.currentTimeMillis());
        String timeDescription;
        // Local day numbers, so the difference also holds across a month boundary.
        int nowday = (int) ((nowTime.getTime() - nowTime.getTimezoneOffset() * 60000L) / 86400000L);
        int endday = (int) ((endTime.getTime() - endTime.getTimezoneOffset() * 60000L) / 86400000L);
        //当天
        if (nowday-endday ==0){
            // Hours are compared only when both times fall on the same local day.
            int nowHours = nowTime.getHours();
            int endHours = endTime.getHours();
            //几小时前
            if (nowHours -endHours >0){
                int nowminute = nowTime.getMinutes();
                int endminute = endTime.getMinutes();
                if (nowminute-endminute>=0){
                    int hours = nowHours-endHours;
                    timeDescription = hours+"小时前";
                }else {
                    if (nowminute-endminute<=-60){
                        timeDescription ="刚刚";
                    }else if (nowHours-endHours>1){
                        timeDescription = (nowHours-endHours-1)+"小时前";
                    }else{
                        int minutes = 60+(nowminute-endminute);
                        timeDescription = minutes+"分钟前";
                    }
                }
                //几分钟前或者刚刚
            } else {
                // Reached when the hour difference is zero or less: now 14:07 with login 14:02
                // gives "5分钟前", while the same minute gives "刚刚".
                int nowminute = nowTime.getMinutes();
                int endminute = endTime.getMinutes();
                if (nowminute-endminute>0){
                    int minutes = (nowminute-endminute);
                    timeDescription = minutes+"分钟前";
                }else{
                    timeDescription ="刚刚";
                }

            }
            //昨天
        }else  if (nowday-endday ==1){
            timeDescription =  "昨天";
            //前天
        }else   if (nowday-endday ==2){
            timeDescription = "前天";
            //n天前
        }else{

            // A difference of 5 days gives "5天前".
            timeDescription = (nowday-endday) +"天前";
        }
        return timeDescription;
    }


    /**
     * 用户列表视图adapter
     */
    class AccountAdapter extends BaseAdapter{

        private Context context;
        private AccountItemClickListener itemClickListener;
        ArrayList<SDKUser> accounts;

        public AccountAdapter(Context context,ArrayList<SDKUser> accounts) {
            this.context = context;
            this.accounts = accounts;
            itemClickListener = new AccountItemClickListener();
        }

        @Override
        public int getCount() {
            return accounts != null?accounts.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end of the list instead of throwing.
            return accounts != null && accounts.size() > position ? accounts
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered; every view is set again below, so a
            // recycled row shows the current account.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResUtil.getLayoutId(context,"pywx_item_account"), null);
            }
            TextView userNameText = convertView.findViewById(ResUtil.getId(context,"pywx_tv_user_name"));
            TextView loginTimeText = convertView.findViewById(ResUtil.getId(context,"pywx_tv_user_time"));
            // The row's delete icon shares its id name with the header's dropdown arrow, but it is
            // looked up inside the row view.
            ImageView deleteButton = convertView.findViewById(ResUtil.getId(context,"pywx_iv_xiala"));

            // One listener instance serves every row, and the tag set next tells the rows apart.
            deleteButton.setOnClickListener(itemClickListener);
            // The tag is reset on every bind, so a recycled row carries its current position.
            deleteButton.setTag(position);
            // INVISIBLE keeps the icon's space, so rows do not shift when edit mode toggles.
            deleteButton.setVisibility(View.INVISIBLE);
            if(editMode){
                deleteButton.setVisibility(View.VISIBLE);
            }
            SDKUser account = accounts.get(position);
            if (account !=null){
                String userName = account.getUserName();
                //对手机号码进行处理
                if (DeviceUtil.isMobileNumber(userName)){
                    userName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

                }
                //加载用户名
                userNameText.setText(userName);
                // Each row's time is described relative to the moment the row is bound.
                loginTimeText.setText(formatLoginTime(account.getLoginTime()));
            }

            return convertView;
        }

        /**
         * 删除按钮点击事件
         */
        class AccountItemClickListener implements android.view.View.OnClickListener{

            /**
             * The last clicked position, -1 until the first click.
             */
            int selectedPosition = -1;

            @Override
            public void onClick(View v) {
                // The tag is the position set in getView.
                selectedPosition = (Integer)v.getTag();
                if(selectedPosition>=0){
                    long removeResult = removeAccount(selectedPosition);
                    // Any result other than 0 or -1 counts as success.
                    if(removeResult == 0||removeResult ==-1){
                        ToastUtil.showMessage("删除出错,请稍后重试");
                    }else{
                        // Removes the same index from the list shared with the dialog, keeping it
                        // aligned with the store after the deletion.
                        SDKUser removed = accounts.remove(selectedPosition);
                        // With no account left, the login start dialog replaces this one.
                        if(accounts.size() == 0){
                            loginAccountLayout.setVisibility(View.VISIBLE);
                            accountListLayout.setVisibility(View.GONE);
                            LoginStartDialog startDialog = new LoginStartDialog(ownerActivity);
                            startDialog.show();
                            dismiss();
                        }else{
                            // Removing the header's account puts the latest remaining one there.
                            if(removed.getUserName().equals(currentUser.getUserName())){
                                currentUser = accounts.get(0);
                                String userName = currentUser.getUserName();
                                if (DeviceUtil.isMobileNumber(userName)){
                                    userName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                                }
                                userNameView.setText(userName);
                                loginTimeView.setText(formatLoginTime(currentUser.getLoginTime()));
                            }
                            // Rebinds the rows so the removed account disappears; edit mode stays
                            // on.
                            accountAdapter.notifyDataSetChanged();
                        }

                    }
                }else{
                    ToastUtil.showMessage("删除出错,请稍后重试");
                }
            }
        }
    }

}

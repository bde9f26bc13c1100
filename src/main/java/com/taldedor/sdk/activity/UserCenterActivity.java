/*
 * Runs the account center screen: a first page with the masked user name, balance and action rows,
 * and a second page that hosts one fragment at a time. A row click opens a fragment through
 * showFragment, which places it in the second page, registers this activity as its
 * ProgressListener and, in landscape, slides the page in; back or a background tap removes it
 * through closeFragment. loadUserCenter fetches the balance and binding state, and updateUserInfo
 * draws them. Fragments report balance changes through onProgress and ask for a reload through
 * onFinish. Red-packet views are hidden and binding updates skipped unless the session's red
 * envelope weight is 1.
 */
package com.taldedor.sdk.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.UserCenterResponse;

import android.support.v4.app.FragmentTransaction;
import callback.ProgressListener;
import callback.LogoutListener;
import login.session.SessionState;
import login.session.UserSession;
import app.sdk.request.UserCenterTask;
import pyw.ui.dialog.LogoutDialog;
import app.account.ui.AccountManageFragment;
import app.account.ui.AuthFragment;
import app.account.ui.BaseFragment;
import app.account.ui.BindAliFragment;
import app.account.ui.BindPhoneFragment;
import app.account.ui.CashFragment;
import app.account.ui.ContactFragment;
import app.account.ui.RedpacketFragment;
import app.account.ui.SetPasswordFragment;
import app.util.DeviceUtil;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

public class UserCenterActivity extends FragmentActivity implements
		View.OnClickListener, ProgressListener
{
	/**
	 * Full-screen backdrop; tapping it acts like back.
	 */
	private View backgroundView;
	private View firstPage;
	/**
	 * Container whose id is also the fragment target in showFragment; slid in and out horizontally
	 * in landscape.
	 */
	private View secondPage;

	private TextView redPackText;  // 红包和余额入口
	private TextView moneyNumText;  // 红包和余额
	private Button exchangeButton;  // 兑换
	private Button bindButton;  // 绑定支付宝
	private TextView boundAccountText;  // 绑定账号

	/**
	 * Last balance from the server, plus every delta reported through onProgress since then.
	 */
	private float balance;
	private Button changeAccountButton;
	private View bindPhoneItem;
	private View passwordItem;
	private View realNameItem;
	private View serviceItem;

	/**
	 * Fragment now shown in the second page, or null when none is open; canOpenFragment,
	 * closeFragment and onBackPressed all rely on it.
	 */
	private BaseFragment currentFragment;
	/**
	 * Set once in onCreate; the slide animations run only when it is true.
	 */
	private boolean isLandscape;
	/**
	 * Made on first use and kept, so the same dialog and listener are shown each time.
	 */
	private LogoutDialog logoutDialog;

	/**
	 * Pairs a fade-out exit with the fade-in that start sets on entry.
	 */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(0, ResUtil.getAnimId(this, "pyw_fade_out"));
	}

	/**
	 * Marks the session as logged out, clears it and closes the screen; reached only from the
	 * logout dialog's confirm.
	 */
	private void logout()
	{
		/** 退出登录 **/

		UserSession userSession = UserSession.getInstance();

		userSession.setLoggedOut(true);

		// 将session置位未登录状态
		userSession.logout();

		// 关闭当前activity
		finish();
	}

	/**
	 * Account type 1 opens AccountManageFragment; any other type opens BindPhoneFragment unless a
	 * phone number is already bound, in which case only a toast is shown.
	 */
	private void openAccountBinding()
	{
		SDKUser user = UserSession.getInstance().getUser();

		// 如果是手机号，进入账号管理界面
		if (user.getAccountType() == 1)
		{
			if (canOpenFragment(AccountManageFragment.class))
			{
				showFragment(new AccountManageFragment());
			}

		}
		else
		{
			if (!TextUtils.isEmpty(user.getPhoneNo()))
			{
				ToastUtil.showMessage("已绑定手机");
				return;
			}

			if (canOpenFragment(BindPhoneFragment.class))
			{
				showFragment(new BindPhoneFragment());
			}
		}
	}

	/**
	 * Slides the second page left by its own width over 300 ms in landscape; visibility is not
	 * changed, and in portrait nothing moves.
	 */
	@SuppressLint("NewApi")
	private void hideSecondPage()
	{
		if (isLandscape)
		{
			float width = secondPage.getWidth();

			ObjectAnimator animator = ObjectAnimator.ofFloat(secondPage,
					"translationX", 0, -width);

			// On API 18 and up, auto-cancel stops any running animator on the same page and
			// property, so a quick open then close does not fight the earlier slide.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				animator.setAutoCancel(true);
			}

			animator.setDuration(300);
			animator.start();
		}

	}

	/**
	 * Looks up views by name through ResUtil, so each layout chosen in onCreate must hold all
	 * these ids.
	 */
	private void initViews()
	{
		backgroundView = findViewById(ResUtil.getId(this, "pyw_uc_bg"));
		firstPage = findViewById(ResUtil.getId(this, "pyw_page_first"));
		secondPage = findViewById(ResUtil.getId(this, "pyw_page_second"));

		TextView usernameText = (TextView) findViewById(ResUtil.getId(this,
				"pyw_tv_username"));
		changeAccountButton = (Button) findViewById(ResUtil.getId(this,
				"pyw_btn_change_account"));
		bindPhoneItem = findViewById(ResUtil.getId(this, "pyw_view_item0"));
		passwordItem = findViewById(ResUtil.getId(this, "pyw_view_item1"));
		// The rows share one item layout, so each row's label and icon are set by looking inside
		// that row.
		TextView setPwdText = passwordItem.findViewById(ResUtil.getId(this, "pyw_tv_uc_text"));
		setPwdText.setText("设置密码");
		ImageView setPwdImg = passwordItem.findViewById(ResUtil.getId(this, "pyw_iv_uc_icon"));
		setPwdImg.setImageResource(ResUtil.getDrawableId(this, "pywx_img_pwd"));
		realNameItem = findViewById(ResUtil.getId(this, "pyw_view_item2"));
		TextView realNameText = realNameItem.findViewById(ResUtil.getId(this, "pyw_tv_uc_text"));
		realNameText.setText("实名认证");
		ImageView realNameImg = realNameItem.findViewById(ResUtil.getId(this, "pyw_iv_uc_icon"));
		realNameImg.setImageResource(ResUtil.getDrawableId(this, "pywx_img_shiming"));
		serviceItem = findViewById(ResUtil.getId(this, "pyw_view_item3"));
		TextView serviceText = serviceItem.findViewById(ResUtil.getId(this, "pyw_tv_uc_text"));
		serviceText.setText("联系客服");
		ImageView serviceImg = serviceItem.findViewById(ResUtil.getId(this, "pyw_iv_uc_icon"));
		serviceImg.setImageResource(ResUtil.getDrawableId(this, "pywx_img_kefu"));

		redPackText = findViewById(ResUtil.getId(this, "pyw_tv_redpack_enter"));  // 红包
		moneyNumText = findViewById(ResUtil.getId(this, "pyw_tv_money_num"));  // 红包金额
		exchangeButton = findViewById(ResUtil.getId(this, "pyw_btn_exchange"));  // 兑换
		bindButton = findViewById(ResUtil.getId(this, "pyw_btn_bind"));  // 绑定支付宝
		boundAccountText = findViewById(ResUtil.getId(this, "pyw_tv_bindali"));

		View firstLine = findViewById(ResUtil.getId(this, "pyw_view_line0"));
		View secondLine = findViewById(ResUtil.getId(this, "pyw_view_line1"));
		View redPackText1 = findViewById(ResUtil.getId(this, "pyw_tv_text0"));
		View redPackText2 = findViewById(ResUtil.getId(this, "pyw_tv_text1"));
		View ali = findViewById(ResUtil.getId(this, "pyw_iv_uc_ali"));

		// Every click target goes to onClick, which compares view identity.
		changeAccountButton.setOnClickListener(this);
		bindPhoneItem.setOnClickListener(this);
		passwordItem.setOnClickListener(this);
		realNameItem.setOnClickListener(this);
		serviceItem.setOnClickListener(this);
		redPackText.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		backgroundView.setOnClickListener(this);

		// The two pages get listeners only so their taps are consumed and do not reach
		// backgroundView, which would close a fragment or the screen.
		firstPage.setOnClickListener(this);
		secondPage.setOnClickListener(this);

		// 屏蔽与红包相关的功能
		if (SessionState.getInstance().getRedEnvelopeWeight() != 1)
		{
			// Any weight other than 1 hides every red-packet, balance and binding view.
			firstLine.setVisibility(View.GONE);
			secondLine.setVisibility(View.GONE);
			redPackText1.setVisibility(View.GONE);
			redPackText2.setVisibility(View.GONE);
			ali.setVisibility(View.GONE);
			redPackText.setVisibility(View.GONE);
			moneyNumText.setVisibility(View.GONE);
			exchangeButton.setVisibility(View.GONE);
			boundAccountText.setVisibility(View.GONE);
			bindButton.setVisibility(View.GONE);
		}
		else
		{
			// setCompoundDrawables draws with the drawables' own bounds, so both icons are sized
			// to the pyw_dp_20 dimension first.
			Drawable drawable = getResources().getDrawable(ResUtil.getDrawableId(this, "pywx_img_hb"));
			int size = getResources().getDimensionPixelSize(getResources().getIdentifier("pyw_dp_20", "dimen", getPackageName()));
			drawable.setBounds(0, 0, size, size);
			Drawable drawable2 = getResources().getDrawable(ResUtil.getDrawableId(this, "pywx_img_jinru"));
			drawable2.setBounds(0, 0, size, size);
			redPackText.setCompoundDrawables(drawable,null,drawable2,null);

		}
		// Phone accounts show the masked phone number; other accounts show the masked user name
		// and turn the first row into a bind-phone entry.
		SDKUser user = UserSession.getInstance().getUser();

		if (user.getAccountType() == 1)
		{
			// 手机号注册
			String maskedPhoneNo = DeviceUtil.maskString(user.getPhoneNo(), 3,
					4);
			usernameText.setText(maskedPhoneNo);

			final ImageView iv = (ImageView) bindPhoneItem
					.findViewById(ResUtil.getId(this, "pyw_iv_uc_icon"));
			iv.setImageResource(ResUtil.getDrawableId(this, "pywx_img_bind_phone"));
		}
		else
		{
			usernameText.setText(DeviceUtil.maskString(user.getUserName(), 3,
					4));
			TextView tv = bindPhoneItem.findViewById(ResUtil.getId(this, "pyw_tv_uc_text"));
			tv.setText("绑定手机");
			ImageView iv = bindPhoneItem.findViewById(ResUtil.getId(this, "pyw_iv_uc_icon"));
			iv.setImageResource(ResUtil.getDrawableId(this, "pywx_img_yxzh"));
		}
	}

	/**
	 * Does nothing when no fragment is open; otherwise starts the slide-out, removes the fragment
	 * and clears currentFragment so any fragment can be opened again at once.
	 */
	private void closeFragment()
	{
		if (currentFragment == null)
		{
			return;
		}

		hideSecondPage();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.remove(currentFragment);
		currentFragment = null;
		ft.commit();

	}

	/**
	 * Each call makes a new task whose response goes to updateUserInfo; called on create and again
	 * from onFinish.
	 */
	private void loadUserCenter()
	{
		UserCenterResponse response = new UserCenterResponse();

		new UserCenterTask(response)
		{

			@Override
			public void onComplete(UserCenterResponse response)
			{
				updateUserInfo(response);
			}
		}.requestUserCenter();
	}

	private void showLogoutDialog()
	{
		if (logoutDialog == null)
		{
			logoutDialog = new LogoutDialog(this, -1);
			// The listener dismisses the dialog before logout, which then finishes the activity.
			logoutDialog.setLogoutListener(new LogoutListener()
			{

				@Override
				public void onLogout()
				{
					logoutDialog.dismiss();
					logout();
				}

			});
		}
		logoutDialog.show();
	}

	/**
	 * Slides the second page in from minus its width to 0 over 500 ms, only in landscape.
	 */
	@SuppressLint("NewApi")
	private void showSecondPage()
	{
		if (isLandscape)
		{
			float width = secondPage.getWidth();
			ObjectAnimator animator = ObjectAnimator.ofFloat(secondPage,
					"translationX", -width, 0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				animator.setAutoCancel(true);
			}
			animator.setDuration(500);
			animator.start();
		}
	}

	/**
	 * Back first closes an open fragment and leaves the screen only when none is open.
	 */
	@Override
	public void onBackPressed()
	{
		if (currentFragment != null)
		{
			closeFragment();
		}
		else
		{
			super.onBackPressed();
		}
	}

	// fragment 变了 则返回true
	private boolean canOpenFragment(Class<? extends Fragment> classObject)
	{
		// Returns true when no fragment is open or the open one is of another exact class, so
		// tapping the row of the fragment already shown does nothing.
		if (currentFragment == null)
			return true;
		return !(currentFragment.getClass() == classObject);
	}

	@Override
	public void onClick(View v)
	{

		// Each fragment-opening branch checks canOpenFragment first, so a repeated tap does not
		// replace a fragment with a new copy of itself.
		if (bindButton == v)  // 绑定支付宝
		{
			if (canOpenFragment(BindAliFragment.class))
			{
				showFragment(new BindAliFragment());
			}
		}
		else if (v == changeAccountButton)
		{
			// 弹出对话框 确定退出登录
			showLogoutDialog();
		}
		else if (v == bindPhoneItem)
		{
			openAccountBinding();
		}
		else if (v == passwordItem)
		{
			// Setting a password needs a bound phone number; without one only a toast is shown.
			SDKUser user = UserSession.getInstance().getUser();
			if (TextUtils.isEmpty(user.getPhoneNo()))
			{
				ToastUtil.showMessage("请先绑定手机");
				return;
			}

			if (canOpenFragment(SetPasswordFragment.class))
				showFragment(new SetPasswordFragment());
		}
		else if (v == realNameItem)
		{
			if (canOpenFragment(AuthFragment.class))
				showFragment(new AuthFragment());
		}
		else if (v == serviceItem)
		{
			if (canOpenFragment(ContactFragment.class))
				showFragment(new ContactFragment());
		}
		else if(v == redPackText)
		{
			if (canOpenFragment(RedpacketFragment.class))
				showFragment(new RedpacketFragment()); 
		}
		else if(v == exchangeButton)
		{
			if (canOpenFragment(CashFragment.class))
				showFragment(new CashFragment());  
		}
		else if (backgroundView == v)
		{
			// Background taps behave like back: they close an open fragment or leave the screen.
			onBackPressed();
		}
		else if (v == firstPage)
		{
			// 防止背景透传
		}
		else if (v == secondPage)
		{
			// 防止背景透传
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Chosen once here; both layouts must offer the same view ids for initViews.
		isLandscape = DeviceUtil.isLandscape(this);
		if (isLandscape)
		{
			setContentView(
					ResUtil.getLayoutId(this, "pywx_activity_usercenter"));
		}
		else
		{
			setContentView(ResUtil.getLayoutId(this, "pywx_activity_portrait"));
		}

		initViews();

		// Balance and binding state load after initViews, since updateUserInfo writes into those
		// views.
		loadUserCenter();

	}

	/**
	 * Opens the user center with a fade-in; the matching fade-out is in finish.
	 */
	public static void start(Activity activity)
	{
		Intent intent = new Intent(activity, UserCenterActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(
				ResUtil.getAnimId(activity, "pyw_fade_in"), 0);
	}

	// 用户中心后台数据对接更新界面信息  以及红包
	private void updateUserInfo(UserCenterResponse response)
	{
		/** 显示余额 **/
		if (response == null || !response.isOk())
		{
			return;
		}

		// Keeps the server amount as the base that onProgress adds to; it must parse as a float.
		balance = Float.parseFloat(response.amount);

		String number = "￥" + response.amount + "元";

		// Colors and halves only the last character; for an amount of "12.5" the string "￥12.5元"
		// has six characters and both spans cover index 5 to 6.
		SpannableString spannableString = new SpannableString(number);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				android.graphics.Color.parseColor("#ff333333"));
		spannableString.setSpan(colorSpan,
				spannableString.length() - 1,
				spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
		spannableString.setSpan(sizeSpan,
				spannableString.length() - 1,
				spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		moneyNumText.setText(spannableString);

		// Binding state is only shown when the red-packet views are visible.
		if (SessionState.getInstance().getRedEnvelopeWeight() != 1)
		{
			return;
		}

		boolean checkBind = false;
		// bindType 1 reads the WeChat flag and any other value reads the Alipay flag; either flag
		// equal to 1 counts as bound.
		if(response.bindType == 1)  // 微信
		{
			if(response.isBindWechat == 1)  // 已绑定
			{
				checkBind = true;
			}
		}
		else  // 支付宝
		{
			if(response.isBindAlipay == 1)  // 已绑定
			{
				checkBind = true;
			}
		}

		if(checkBind == true)
		{
			// Once bound, the account text is shown and the bind button is disabled.
			boundAccountText.setText(response.bind_alipay_val);  // 绑定账号
			bindButton.setText("已绑定");  // 已绑定
			bindButton.setEnabled(false);
		}
	}

	// 更新金额
	@Override
	public void onProgress(float delta)
	{
		// When a report arrives before the views exist, the method returns before adding, so the
		// balance is left unchanged.
		if (moneyNumText == null)
			return;

		// Adds the reported change to the shown balance and keeps the sum, so claims and exchanges
		// add up. For example, 12.5 plus 0.3 shows "￥12.80元" in default-locale formatting.
		String balanceStr = String.format("%.2f", (this.balance += delta));
		String number = "￥" + balanceStr + "元";

		SpannableString spannableString = new SpannableString(number);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				android.graphics.Color.parseColor("#ff333333"));
		spannableString.setSpan(colorSpan,
				spannableString.length() - 1,
				spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
		spannableString.setSpan(sizeSpan,
				spannableString.length() - 1,
				spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		moneyNumText.setText(spannableString);
	}

	/**
	 * Makes the second page visible, sets this activity as the fragment's listener so onProgress
	 * and onFinish reach it, replaces whatever the container held and starts the slide-in.
	 */
	private void showFragment(BaseFragment fragment)
	{
		if (secondPage.getVisibility() != View.VISIBLE)
		{
			secondPage.setVisibility(View.VISIBLE);
		}
		currentFragment = fragment;
		currentFragment.setListener(this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(
				ResUtil.getId(this, "pyw_page_second"),
				fragment);
		ft.commit();
		showSecondPage();
	}

	/**
	 * Invoked through ProgressListener; reloads the balance and binding state from the server.
	 */
	@Override
	public void onFinish()
	{
		loadUserCenter();
	}
}

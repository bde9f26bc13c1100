/*
 * Payment screen. It shows the price after the session discount, lets the user pick one of two pay
 * methods, and submits an order. The returned pay URL loads in a lazily created WebView whose
 * client hands payment-app URLs to external activities. onCreate binds views, reads the discount
 * and the PayInfo extra, and renders prices, all before the URL patterns are decrypted. Closing
 * the screen posts an event carrying the order id.
 */
package com.taldedor.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.model.OrderResponse;

import login.session.SdkEventDispatcher;
import login.session.SessionState;
import login.session.TipsScheduler;
import app.net.ServerAddress;
import app.sdk.request.CreateOrderTask;
import pyw.ui.dialog.LoadingDialog;
import app.util.DeviceUtil;
import sdk.platform.main.util.ResUtil;
import app.prefs.SdkPrefs;
import lib.sdk.platform.util.StringCipher;
import app.widget.ToastUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * 计费中心页面 支持支付宝，微信网页支付
 */

public class PCenterActivity extends FragmentActivity implements View.OnClickListener {

	/** view 相关属性 */
	public WebView webView;
	public TextView moneyText;// 显示金额
	public TextView designText;// 显示说明
	public TextView payMoneyText;// 显示支付金额
	public TextView discountText;// 显示折扣
	public TextView discountMoneyText;
	public TextView expireTimeText;// 显示身份过期时间
	public View aliLayout;// 支付宝支付按钮
	public View wechatLayout; // 微信支付按钮
	public View wechatChoice;// 微信支付选择框
	public View aliChoice;// 支付宝支付选择框
	public View backView;// 返回
	public Button ensureButton;// 确定按钮
	public LoadingDialog loadingDialog;

	/** 数据 */
	public PayInfo payInfo;// 支付数据对象
	public String timeText;// 充值过期时间
	/**
	 * Holds cipher text until onCreate decrypts it. If decryption fails, the cipher text is kept
	 * and used for matching.
	 */
	public String appUrlKeyword = "3d39d16cdfc8718b8f9dfd19afd7ceb159a9af05ec71b3f4";// 加密的跳转地址关键字，onCreate中解密
	public String appUrlPrefix = "117ab5295fe63fa94fff93c16f16bf5a5ac10a91c3a5f824";// 加密的跳转地址前缀，onCreate中解密
	/**
	 * Measured in tenths of the price (折): 8 means pay 80%. Both 0 and 10 mean no discount.
	 */
	public float discountRate = 0;// 折扣

	/**
	 * 显示数据
	 */
	public final void updatePriceDisplay() {
		// Amount "100" with rate 8 gives 100 * 8 / 10 = 80, so the screen shows "¥80" to pay and
		// "- ¥20" off.
		NumberFormat df = NumberFormat.getNumberInstance();
		df.setMaximumFractionDigits(2);
		df.setRoundingMode(RoundingMode.HALF_UP);
		float originMoney = Float.parseFloat(payInfo.getAmount());
		float finalMoney = (originMoney * discountRate / 10);
		// Appends ".00" to the raw amount string, which assumes it is a whole number.
		moneyText.setText("¥" + payInfo.getAmount() + ".00");
		designText.setText("购买道具:充值-" + originMoney + "元");

		if (discountRate == 0 || discountRate == 10) {
			discountText.setText("折扣:无");
			discountMoneyText.setText("- " + "¥" + "0");
			payMoneyText.setText("¥" + payInfo.getAmount());// 应支付的现金
		} else {
			discountText.setText("折扣:" + discountRate + "折");
			payMoneyText.setText("¥" + df.format(finalMoney));
			discountMoneyText.setText("- " + "¥" + df.format(originMoney - finalMoney));
			// Overwrites the amount with the discounted one. A second call would discount the
			// reduced amount again.
			payInfo.setAmount(df.format(finalMoney) + "");// 替换真实需要支付的金额		
		}

		// Only transaction type "4" shows the expiry time passed in through the "times" extra.
		if (SessionState.getInstance().getTransType().equals("4")) {
			expireTimeText.setVisibility(View.VISIBLE);
			expireTimeText.setText("您的超级会员到期时间：" + timeText);
		} else {
			expireTimeText.setVisibility(View.GONE);
		}

		// 是否自动选择上一次的支付方式:支付宝
		if (SdkPrefs.getPayMethod() == 3) {
			onClick(aliLayout);
		} else { // 微信或者默认的
			onClick(wechatLayout);
		}

	}

	/**
	 * 关闭提示框
	 */
	public void dismissLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * findViewById
	 */
	public final void bindViews() {
		moneyText = findViewById(ResUtil.getId(this, "pyw_tv_money"));
		designText =  findViewById(ResUtil.getId(this, "pyw_tv_design"));
		discountText =  findViewById(ResUtil.getId(this, "pywx_tv_discount"));
		payMoneyText =  findViewById(ResUtil.getId(this, "pyw_tv_pay_money"));
		expireTimeText = findViewById(ResUtil.getId(this, "time"));
		discountMoneyText =  findViewById(ResUtil.getId(this, "pyw_tv_discount_money"));
		aliLayout = findViewById(ResUtil.getId(this, "pyw_layout_ali"));
		wechatLayout =  findViewById(ResUtil.getId(this, "pyw_layout_wechat"));
		ensureButton =  findViewById(ResUtil.getId(this, "pyw_btn_ensure"));
		wechatChoice =  findViewById(ResUtil.getId(this, "pyw_iv_choice_wechat"));
		aliChoice =  findViewById(ResUtil.getId(this, "pyw_iv_choice_ali"));
		backView = findViewById(ResUtil.getId(this, "pyw_v_back"));
		aliLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	/**
	 * 初始化webView只初始化一次
	 */
	public final void initWebView() {
		// Built only on first use, so repeated order loads reuse one WebView.
		if (webView == null) {
			webView = new WebView(this);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);// 支持js脚本
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭缓存
			webView.setWebViewClient(new WebViewClient() {
				/**
				 * HTTPS证书出错时取消加载
				 */
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Any certificate error stops the page from loading.
					handler.cancel();
				};
	
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Prefix and keyword matches open the URL in an external app for a result;
					// onActivityResult then closes this screen.
					if (url.startsWith(appUrlPrefix)) {		
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivityForResult(intent, 0);	
						} catch (ActivityNotFoundException e) {	
							e.printStackTrace();
							ToastUtil.showMessage("请检查是否已安装微信");
						}
						return true;
	
					} else if (url.contains(appUrlKeyword)) {	
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivityForResult(intent, 0);
						} catch (Exception e) {
							ToastUtil.showMessage("请检查是否已安装");
						}
						return true;
						// 处理支付宝回跳
					} else if (url.contains("platformapi/startApp")) {
						try {
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							startActivity(intent);// 跳转支付
							finish();// 无论是否支付都关闭页面
						} catch (Exception e) {
							ToastUtil.showMessage("请检查是否已安装支付宝");
						}
						return true;
					}
	
					// Any other URL keeps loading in the WebView.
					return super.shouldOverrideUrlLoading(view, url);
				}
	
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
					// Sends the URL string to the overload above, so all routing rules live in one
					// place.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						return shouldOverrideUrlLoading(view, request.getUrl().toString());
					} else {
						return super.shouldOverrideUrlLoading(view, request);
					}
				}			
			});
		}
	}

	/**
	 * 显示提示
	 */

	public void showLoading() {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(this, "请稍后");
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 向服务器请求对应的支付页面
	 */
	public final void submitOrder() {
		showLoading();
		// Saves the method as an int, so getPayMethod must hold a number such as "2" or "3".
		SdkPrefs.setPayMethod(Integer.parseInt(payInfo.getPayMethod()));
		new CreateOrderTask(new OrderResponse()) {
			@Override
			public void onComplete(OrderResponse bean) {
				dismissLoading();
				// On success the pay URL loads here. On failure the error is shown and the screen
				// closes.
				if (bean.isOk()) {
					openPayUrl(PCenterActivity.this, bean.orderResult);
				} else {
					ToastUtil.showMessage(bean.getErrorMsg());
					PCenterActivity.this.finish();
				}
			}
		}.requestCreateOrder(payInfo, this);
	}

	/**
	 * 从外部应用返回后关闭页面
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		finish();
	}

	public void onClick(View view) {
		if (aliLayout == view) {
			payInfo.setPayMethod("3");
			aliChoice.setVisibility(View.VISIBLE);
			aliLayout.setSelected(true);
			wechatChoice.setVisibility(View.GONE);
			wechatLayout.setSelected(false);
		} else if (wechatLayout == view) {
			payInfo.setPayMethod("2");
			aliChoice.setVisibility(View.GONE);
			aliLayout.setSelected(false);
			wechatChoice.setVisibility(View.VISIBLE);
			wechatLayout.setSelected(true);
		} else if (backView == view) {
			finish();
		} else {
			// Reached by any other view, which here means the confirm button. It needs a method to
			// be chosen first.
			if (payInfo.getPayMethod() == null || payInfo.getPayMethod().equals("")) {
				ToastUtil.showMessage("请选择一种方式");
			} else {
				submitOrder();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Picks the landscape or portrait layout. bindViews must follow, because it looks up IDs
		// in that layout.
		if(DeviceUtil.isLandscape(this)){
			setContentView(ResUtil.getLayoutId(this, "pywx_activity_pcenter"));// 设置主题布局文件	
		}else{
			setContentView(ResUtil.getLayoutId(this, "pywx_activity_pcenter_p"));// 设置主题布局文件
		}
		bindViews();
		
		if (!TextUtils.isEmpty(SessionState.getInstance().getDiscount())) {
			// Example: discount "20" gives (100 - 20) / 10 = 8, i.e. 80% of the price.
			discountRate = (100 - Float.parseFloat(SessionState.getInstance().getDiscount())) / 10;// 折扣
		}
		
		// 记录会话开启时间（秒）
		TipsScheduler.getInstance().setSessionStart((System.currentTimeMillis() / 1000));	
	
		// updatePriceDisplay reads payInfo and timeText, so both must be set before it runs.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		timeText = getIntent().getStringExtra("times");
		updatePriceDisplay();

		// 解密
		StringCipher cipher = new StringCipher("YOUR_CIPHER_KEY");
		try {
			appUrlKeyword = cipher.decrypt(appUrlKeyword);
			appUrlPrefix = cipher.decrypt(appUrlPrefix);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage("decode err");
		}
	}

	public void onDestroy() {
		dismissLoading();
		if (null != webView) {
			webView.destroy();
			webView = null;
		}

		// 要发送到游戏的事件
		Bundle dataBundle = new Bundle();
		// Passes the caller's order id in event 2, whether or not payment finished.
		dataBundle.putString("sdk_extra_orderid", payInfo.getCpOrderid());

		SdkEventDispatcher.postEvent(2, dataBundle);

		TipsScheduler.getInstance().checkPhoneAndVerify();
		super.onDestroy();
	}

	public static void start(PayInfo payInfo, String timeText, Activity activity) {
		Intent intent = new Intent(activity, PCenterActivity.class);
		// These extra keys must match the ones onCreate reads.
		intent.putExtra("payInfo", payInfo);
		intent.putExtra("times", timeText);
		activity.startActivity(intent);
	}
	
	public final void loadOrderUrl(String url){
		// An empty URL hides the loader and shows a message but leaves the screen open.
		if(TextUtils.isEmpty(url)){	
			dismissLoading();
			ToastUtil.showMessage("订单生成有误");
			return;
		}
		initWebView();
		// The URL is passed through ServerAddress.resolve before it loads.
		webView.loadUrl(ServerAddress.resolve(url));	
	}

	public static void openPayUrl(PCenterActivity activity, String url){
		activity.loadOrderUrl(url);
	}
}

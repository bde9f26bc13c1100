/*
 * Shows a mobile number and SMS code form and submits it in a flow chosen by the bind_type
 * argument. Types 1 and 4 send the number with the ticket through bindRegisterMobile. Type 2 binds
 * or changes the number of the logged-in account, and type 3 uses the identify title and closes
 * the host from the notice. onCreateView wires the fields, buttons and notice; submitBinding
 * checks the input and calls bindWechatAccount or bindMobile. Their ServiceClient callbacks save
 * results through AccountManager, LoginHelper and SdkPrefs, then open the account id page or
 * unwind the page stack through openNextPage.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.api.envelope.UserCenterEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.MuMuCaptchaButton;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import sdk.account.AccountManager;
import app.prefs.SdkPrefs;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;
import app.login.ui.AccountIdFragment;
import app.login.ui.LoginHelper;
import app.sdk.util.ActivityCallback;
import app.sdk.util.DeviceUtils;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SensorsTracker;
import app.sdk.util.SimpleTextWatcher;
import app.widget.ToastUtil;

/**
 * 手机号码填写
 *
 * @see ActivityCallback
 */
public class MobileBindFormFragment extends CaptchaFragment implements SupportChecker {
	/**
	 * Set in onCreateView; the text watchers, submitBinding and updateSubmitEnabled all read these
	 * fields, so they must exist before any of those run.
	 */
	public EditText phoneInput;
	public EditText codeInput;
	/**
	 * Put into loading by bindMobile; the error callbacks stop the loading, while a successful
	 * bind leaves the page instead.
	 */
	public MuMuLoadingButton submitButton;

	/**
	 * Read once in onCreateView and checked again in every click handler and callback, so all of
	 * them follow the same flow.
	 */
	public int bindType;
	/**
	 * Stays null when the arguments lack it; bindMobile then refuses to send, while the ticket
	 * calls pass null on and the proxy drops it from the request.
	 */
	public String ticket;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// A null view from the superclass means there is no layout, so none of the field setup
		// below runs.
		if (view == null) {
			return null;
		}
		// Defaults to type 2 when there are no arguments. With arguments, a missing "bind_type"
		// reads as 0, and 0 falls into the default branches below.
		bindType = 2;
		// getArguments is null for a fragment made without arguments; then ticket stays null and
		// bindType keeps 2.
		Bundle bundle = getArguments();
		if (bundle != null) {
			bindType = bundle.getInt("bind_type");
			ticket = bundle.getString("ticket");
		}
		layoutCaptchaInputs(-1);
		int titleStr;
		int hintStr;
		//标题栏
		themeType = 2;
		initTitleBar(rootView);
		TitleBarView titleBar = rootView.findViewById(ResourceIds.IdRes.titleBar);
		titleBar.setOnCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close is ignored while the host reports busy.
				if (host.isBusy()) {
					return;
				}
				// Only types 1 and 4 report a cancellation before finishing.
				if (bindType == 1 || bindType == 4) {
					host.reportCancel(getString(ResourceIds.StringRes.cancelMessage));
				}
				host.finish();
			}
		});
		titleBar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackRequested();
			}
		});
		// Type 2 picks change or bind wording from the cached user-center info, and a missing
		// entry counts as not bound. Type 3 has no hint (-1).
		switch (bindType) {
			case 2:
				UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
				if (userCenterInfo != null && userCenterInfo.isBindMobile()) {
					titleStr = ResourceIds.StringRes.titleChangeMobile;
					hintStr = ResourceIds.StringRes.hintChangeMobile;
				} else {
					titleStr = ResourceIds.StringRes.titleBindMobile;
					hintStr = ResourceIds.StringRes.hintBindMobile;
				}
				break;
			case 3:
				titleStr = ResourceIds.StringRes.titleIdentify;
				hintStr = -1;
				break;
			default:
				titleStr = ResourceIds.StringRes.titleBindMobile;
				hintStr = ResourceIds.StringRes.hintBindDefault;
				break;
		}
		// The in-layout back button and the title bar back both run onBackRequested, as does the
		// system back through onBackPressed.
		view.findViewById(ResourceIds.IdRes.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackRequested();
			}
		});
		setTitleRes(titleStr);
		//提示区域
		hideErrorView();
		setHintText(hintStr);

		//手机号码输入框
		MuMuEditTextLayout textField = rootView.findViewById(ResourceIds.IdRes.mobileField);
		// Both fields contain a view with the same editText id, so each lookup starts from its own
		// field layout rather than from the root.
		phoneInput = textField.findViewById(ResourceIds.IdRes.editText);
		phoneInput.setHint(ResourceIds.StringRes.mobileHint);
		textField.setupAsMobile();
		// Every edit in either field re-evaluates whether submit is enabled.
		phoneInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitEnabled();
			}
		});
		// On devices flagged by needsFocusFix, every focus change forces a relayout of the
		// input.
		boolean needFix = DeviceUtils.needsFocusFix();
		// These listeners are only added on flagged devices; elsewhere, focus changes get no extra
		// handling.
		if (needFix) {
			phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					phoneInput.requestLayout();
				}
			});
		}

		//验证码输入框
		MuMuEditTextLayout codeField = rootView.findViewById(ResourceIds.IdRes.captchaField);
		codeInput = codeField.findViewById(ResourceIds.IdRes.editText);
		codeInput.setHint(ResourceIds.StringRes.captchaHint);
		codeField.setupAsCaptcha();
		codeInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitEnabled();
			}
		});
		if (needFix) {
			codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					codeInput.requestLayout();
				}
			});
		}
		MuMuCaptchaButton captchaButton = codeField.findViewById(ResourceIds.IdRes.captchaButton);
		// The captcha button is tied to the phone field with the "mobi_change" tag.
		captchaButton.bindInput(phoneInput, "mobi_change");

		//底部按钮
		submitButton = rootView.findViewById(ResourceIds.IdRes.submitButton);
		submitButton.setText(ResourceIds.StringRes.submitText);
		// Type 2 hides the notice. For other types, tapping it logs in with the ticket (type 4
		// after confirmation, type 1 directly) or closes the host (type 3). Any other type does
		// nothing.
		final boolean isReg = bindType == 2;
		// Submit runs submitBinding, which checks both fields again even though the button is
		// enabled only when they hold text.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBinding();
			}
		});
		TextView notice = view.findViewById(ResourceIds.IdRes.noticeText);
		notice.setText(ResourceIds.StringRes.noticeText);
		if (isReg) {
			notice.setVisibility(View.GONE);
		} else {
			notice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bindType == 4) {
						// On cancel the listener does nothing, so the page stays as it was.
						ConfirmDialogFragment.showMessageWithListener(host, ResourceIds.StringRes.confirmMessage, new ConfirmDialogFragment.DialogActionListener() {
							@Override
							public void onConfirm() {
								loginByTicket();
							}

							@Override
							public void onCancel() {
							}
						});
					} else if (bindType == 1) {
						loginByTicket();
					} else if (bindType == 3) {
						host.close();
					}
				}
			});
		}
		// Sets the initial enabled state, since the watchers fire only on later edits.
		updateSubmitEnabled();
		// The event is recorded every time the view is built, before any tap.
		SensorsTracker.trackFunctionButtonClick("\u624b\u673a\u53f7\u7801", "\u624b\u673a\u53f7\u7801-\u5b8c\u6210\u8eab\u4efd\u8ba4\u8bc1");
		return view;
	}

	/**
	 * 提交
	 */
	public final void submitBinding() {
		// An empty number shows the mobile hint and stops. An empty code stops silently because
		// readCodeInput has already shown its toast.
		Editable mobileEdit = phoneInput.getText();
		// A null Editable leaves mobile null, which TextUtils.isEmpty treats like an empty string.
		String mobile = null;
		if (mobileEdit != null) {
			mobile = mobileEdit.toString();
		}
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showResource(ResourceIds.StringRes.mobileHint);
			return;
		}
		String validCode = readCodeInput();
		if (TextUtils.isEmpty(validCode)) {
			return;
		}
		// Types 1 and 4 register or log in through the ticket. Every other type binds to the
		// current account.
		if (bindType == 1 || bindType == 4) {
			//绑定手机号，注册微信账号
			bindWechatAccount(mobile, validCode);
		} else {
			//绑定手机号码
			bindMobile(mobile, validCode);
		}
	}

	/**
	 * Returns the code text, or null or empty after showing the empty-code toast, so callers must
	 * still check for empty.
	 */
	@Nullable
	public final String readCodeInput() {
		Editable e = codeInput.getText();
		String verifyCode = null;
		if (e != null) {
			verifyCode = e.toString();
		}
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showResource(ResourceIds.StringRes.captchaEmpty);
		}
		return verifyCode;
	}

	/**
	 * 使用ticket重新登录
	 */
	public final void loginByTicket() {
		// Sends only the ticket from the arguments; a success reply opens the id page as a login
		// (isBind false), not as a binding.
		ServiceClient.getInstance().skipRegisterMobileBind(ticket, new ActivityCallback<LoginEnvelope>(getActivity()) {
			@Override
			public void showError(int code, String msg) {
				submitButton.stopLoading();
				ToastUtil.showMessageIn(MobileBindFormFragment.this.getActivity(), msg);
			}

			@Override
			public void onSuccess(LoginEnvelope envelope) {
				// Saves the login with an empty string where bindWechatAccount passes the entered
				// mobile.
				LoginHelper.saveLoginInfo(host, "", envelope);
				SdkPrefs.saveWebUrls(envelope);
				saveAndOpenUser(envelope, false, null);
				showResultToast(true, envelope.setPsw);
			}

			@Override
			public String getVerifiedResponse(LoginEnvelope loginResultEnvelope) {
				// The reply's nickName is passed where the other flows pass null or the mobile.
				return LoginHelper.verifyWebLogin(MobileBindFormFragment.this.getActivity(), loginResultEnvelope.nickName, loginResultEnvelope);
			}

			@Override
			public void handleEnvelope(LoginEnvelope loginResultEnvelope) {
				// Codes 0, 2001 and 3001 go straight to the account page without the login-info
				// and web-URL saving done in onSuccess. Any other code takes the default handling.
				int code = loginResultEnvelope.getCode();
				//0、2001、3001 均按成功处理
				if (code == 0 || code == 2001 || code == 3001) {
					// The reply goes to the id page as a login, with no mobile.
					saveAndOpenUser(loginResultEnvelope, false, null);
					showResultToast(true, loginResultEnvelope.setPsw);
				} else {
					super.handleEnvelope(loginResultEnvelope);
				}
			}
		});
	}

	public final void onBackRequested() {
		// For type 2 opened from "AccountMobileFragment" (the formTag argument), back returns
		// there. Every other case goes through openNextPage.
		if (bindType == 2) {
			String from;
			Bundle bundle = getArguments();
			if (bundle != null) {
				// The empty-string default keeps equals from failing when the formTag key is
				// missing.
				from = bundle.getString(InputFieldFragment.formTag, "");
				if (from.equals("AccountMobileFragment")) {
					host.backTo("AccountMobileFragment");
					return;
				}
			}
			// A type 2 page without arguments, or opened from elsewhere, falls through to
			// openNextPage and back to AccountManageFragment.
			openNextPage();
			return;
		}
		openNextPage();
	}

	public final void openNextPage() {
		// Each type unwinds to the page that started it. Unknown types remove "BindPhoneFragment".
		switch (bindType) {
			case 3:
				host.removeFragment("IdentifyUserFragment");
				break;
			case 2:
				host.backTo("AccountManageFragment");
				break;
			case 1:
			case 4:
				// The quick sign-up page is removed first, then the stack goes back to
				// SignInUpFragment.
				host.removeFragment("SignUpQuicklyFragment");
				host.backTo("SignInUpFragment");
				break;
			default:
				host.removeFragment("BindPhoneFragment");
				break;
		}
	}

	public final void updateSubmitEnabled() {
		// Submit is enabled only while both fields hold text.
		submitButton.setEnabled(!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText()));
	}

	/**
	 * mobile is final because the nested user-center callback stores it in the login.
	 */
	public final void bindMobile(final String mobile, String code) {
		// Without a ticket no request is sent and the button never enters its loading state.
		if (ticket == null) {
			ToastUtil.showResource(ResourceIds.StringRes.ticketMissing);
			return;
		}
		// Loading starts only once the ticket check has passed; each error callback below stops
		// it, and the success path leaves the page instead.
		submitButton.startLoading();

		//是否为更改绑定手机号码
		UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
		// Whether the account already has a mobile decides both the request sent and the event
		// tracked. No cached info counts as a first binding.
		boolean change = false;
		if (userCenterInfo != null) {
			change = userCenterInfo.isBindMobile();
		}
		// isChange is the final copy that the anonymous callback can capture.
		final boolean isChange = change;
		// One callback serves both the change request and the bind request chosen below.
		ActivityCallback<Envelope> activityCallback = new ActivityCallback<Envelope>(getActivity()) {
			@Override
			public void showError(int code, String msg) {
				submitButton.stopLoading();
				ToastUtil.showMessageIn(MobileBindFormFragment.this.getActivity(), msg);
			}

			@Override
			public void onSuccess(Envelope envelope) {
				// After the bind succeeds, the user center is fetched again so the cached info and
				// the saved login carry the new number before leaving. An error from this fetch
				// ends the loading and is shown.
				ServiceClient.getInstance().fetchUserCenter(1, new ActivityCallback<UserCenterEnvelope>(MobileBindFormFragment.this.getActivity()) {

					@Override
					public void onSuccess(UserCenterEnvelope userCenterEnvelope) {
						//更新绑定状态
						UserCenterInfo newUserCenterInfo = UserCenterInfo.convert(userCenterEnvelope);
						AccountManager.getInstance().saveUserCenterInfo(newUserCenterInfo);
						// Only an existing valid login is updated: the typed mobile is stored, and
						// the name and bound flag come from the fresh reply.
						LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
						if (loginInfo != null) {
							loginInfo.setUsername(userCenterEnvelope.getNickName());
							loginInfo.setMobile(mobile);
							loginInfo.setBindMobile(userCenterEnvelope.isBindMobile());
							AccountManager.getInstance().saveLogin(loginInfo);
						}
						ToastUtil.showResource(ResourceIds.StringRes.bindSuccess);
						// For type 2 this goes back to AccountManageFragment, which is why loading
						// is left on after success.
						openNextPage();
					}

					@Override
					public void showError(int i, String s) {
						submitButton.stopLoading();
						ToastUtil.showMessageIn(MobileBindFormFragment.this.getActivity(), s);
					}
				});
				// The success event is tracked as soon as the bind request succeeds, without
				// waiting for the user-center fetch.
				if (isChange) {
					SensorsTracker.trackFunctionButtonClick("\u624b\u673a\u53f7\u7801",
							"\u624b\u673a\u53f7\u7801-\u66f4\u6539\u624b\u673a\u53f7\u7801-\u6210\u529f");
				} else {
					SensorsTracker.trackFunctionButtonClick("\u624b\u673a\u53f7\u7801",
							"\u624b\u673a\u53f7\u7801-\u7ed1\u5b9a\u624b\u673a\u53f7\u7801-\u6210\u529f");
				}
			}
		};
		if (change) {
			// changeMobile and bindMobile take the same arguments; only the endpoint differs.
			ServiceClient.getInstance().changeMobile(mobile, code, ticket,
					activityCallback);
		} else {
			ServiceClient.getInstance().bindMobile(mobile, code, ticket,
					activityCallback);
		}

	}

	/**
	 * 绑定手机号码，登录或注册微信账号
	 *
	 * @param mobile 手机号码
	 * @param code   验证码
	 */
	public final void bindWechatAccount(final String mobile, String code) {
		// Bind failure and success events are tracked only for type 4.
		ActivityCallback<LoginEnvelope> bindCallback = new ActivityCallback<LoginEnvelope>(getActivity()) {
			@Override
			public void showError(int code, String msg) {
				submitButton.stopLoading();
				if (bindType == 4) {
					SdkEventTracker.trackSimpleEvent("login_wechat_bind_fail");
				}
				ToastUtil.showMessageIn(MobileBindFormFragment.this.getActivity(), msg);
			}

			@Override
			public String getVerifiedResponse(LoginEnvelope loginResultEnvelope) {
				return LoginHelper.verifyWebLogin(MobileBindFormFragment.this.getActivity(), null, loginResultEnvelope);
			}

			@Override
			public void handleEnvelope(LoginEnvelope loginResultEnvelope) {
				// Codes 0, 2001 and 3001 skip the onSuccess saving and open the account page
				// directly as a binding. Other codes take the default handling.
				int code = loginResultEnvelope.getCode();
				//0、2001、3001 均按成功处理
				if (code == 0 || code == 2001 || code == 3001) {
					if (bindType == 4) {
						SdkEventTracker.trackSimpleEvent("login_wechat_bind_success");
					}
					// isBind true with the entered mobile lets a type 4 bind switch to another
					// account in saveAndOpenUser.
					saveAndOpenUser(loginResultEnvelope, true, mobile);
					showResultToast(false, loginResultEnvelope.setPsw);
				} else {
					super.handleEnvelope(loginResultEnvelope);
				}
			}

			@Override
			public void onSuccess(LoginEnvelope loginResultEnvelope) {
				if (bindType == 4) {
					SdkEventTracker.trackSimpleEvent("login_wechat_bind_success");
				}
				SdkPrefs.saveWebUrls(loginResultEnvelope);
				LoginHelper.saveLoginInfo(MobileBindFormFragment.this.getActivity(), mobile, loginResultEnvelope);
				saveAndOpenUser(loginResultEnvelope, true, mobile);
				showResultToast(false, loginResultEnvelope.setPsw);
			}
		};
		// No ticket check happens here, unlike bindMobile; a null ticket is simply left out of the
		// request.
		ServiceClient.getInstance().bindRegisterMobile(ticket, mobile, code, bindCallback);
	}

	/**
	 * 登录或绑定完成
	 *
	 * @param envelope 结果
	 * @param isBind   是否为绑定
	 * @param mobile   手机号码
	 */
	public final void saveAndOpenUser(final LoginEnvelope envelope, boolean isBind, final String mobile) {
		// A missing "user_id" argument reads as 0, which disables the account-switch check below.
		Bundle bundle = getArguments();
		int currentUserId = 0;
		if (bundle != null) {
			currentUserId = bundle.getInt("user_id");
		}
		int resultUserId = envelope.uid;
		// For type 4 binds where both ids are non-zero and the server returned a different user
		// from the one the page was opened for, that account is logged into instead of showing the
		// id page.
		if (bindType == 4 && isBind && currentUserId != 0 && resultUserId != 0) {
			// Example: a page opened for user 100 that gets uid 200 back runs loginWechat; uid 100
			// or 0 goes on to the id page.
			if (currentUserId != resultUserId) {
				SdkEventTracker.trackSimpleEvent("login_wechat_success");
				// loginWechat is started from the UI thread and then moves the envelope handling
				// onto its own thread.
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginWechat(envelope, mobile);
					}
				});
				return;
			}
		}
		// A fresh Bundle replaces the arguments read above; only the envelope, user id and
		// bindType are passed on.
		final Fragment fragment = new AccountIdFragment();
		bundle = new Bundle();
		bundle.putSerializable("login_envelope", envelope);
		// The id page gets the server's uid, falling back to the opening user's id when the server
		// sent 0.
		if (resultUserId != 0) {
			// Example: server uid 0 with argument user_id 100 gives 100; server uid 200 gives 200.
			bundle.putInt("user_id", resultUserId);
		} else {
			bundle.putInt("user_id", currentUserId);
		}
		bundle.putInt("bind_type", bindType);
		fragment.setArguments(bundle);
		// handleEnvelope calls this on the request thread; the page change belongs on the UI thread.
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				host.showFragmentWithTag(fragment, true, "UserIdFragment");
			}
		});
	}

	/**
	 * 登录微信账号
	 *
	 * @param envelope 结果
	 * @param mobile   绑定手机号码
	 */
	public final void loginWechat(final LoginEnvelope envelope, final String mobile) {
		// Feeds the envelope already received into a login callback's handleEnvelope on a
		// background thread. No new request is made here.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// This callback is given host as its Activity, where the earlier callbacks pass
				// getActivity().
				ActivityCallback<LoginEnvelope> login = new ActivityCallback<LoginEnvelope>(host) {
					@Override
					public String getVerifiedResponse(LoginEnvelope loginResultEnvelope) {
						// The mobile passed to loginWechat goes to verifyWebLogin as the account.
						return LoginHelper.verifyWebLogin(MobileBindFormFragment.this.getActivity(), mobile, loginResultEnvelope);
					}

					@Override
					public void onSuccess(LoginEnvelope loginResultEnvelope) {
						SdkEventTracker.trackSimpleEvent("login_wechat_success");
						SdkPrefs.saveWebUrls(loginResultEnvelope);
						LoginHelper.verifyWebLogin(host, mobile, loginResultEnvelope);
					}

					@Override
					public void showError(int code, String msg) {
						SdkEventTracker.trackSimpleEvent("login_wechat_fail");
						// Errors here only track an event and show a toast; the loading state is
						// not touched.
						ToastUtil.showMessageIn(MobileBindFormFragment.this.getActivity(), msg);
					}
				};
				// handleEnvelope is called directly with the envelope already received; the
				// callback's own code handling then decides whether onSuccess or showError runs.
				login.handleEnvelope(envelope);
			}
		}.start();
	}

	/**
	 * Mapping: bind with password shows resultBindWithPassword, bind only shows resultBind,
	 * password only shows bindSuccess, and neither shows resultPlain. The toast is posted to the
	 * UI thread so callers on any thread can use this.
	 */
	public final void showResultToast(final boolean isBind, final boolean isSetPassword) {
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Example: loginByTicket passes isBind true, so setPsw true shows
				// resultBindWithPassword; bindWechatAccount passes isBind false, so it shows
				// bindSuccess or resultPlain.
				if (isBind || isSetPassword) {
					if (isBind) {
						if (isSetPassword) {
							ToastUtil.showResource(ResourceIds.StringRes.resultBindWithPassword);
						} else {
							ToastUtil.showResource(ResourceIds.StringRes.resultBind);
						}
					} else {
						ToastUtil.showResource(ResourceIds.StringRes.bindSuccess);
					}
				} else {
					ToastUtil.showResource(ResourceIds.StringRes.resultPlain);
				}
			}
		});

	}

	@Override
	public boolean onBackPressed() {
		onBackRequested();
		// Returns true to report the press as handled once onBackRequested has done the
		// navigation.
		return true;
	}
}

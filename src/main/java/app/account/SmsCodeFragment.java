/*
 * Shows a screen where the user types the SMS code sent to the account's mobile number, can
 * request a new code under a 120-second cooldown, and submits the code for verification. On
 * success it opens BindMobileFragment with the ticket from the response. The static deadline
 * outlives views and instances, so resumeCountdown can rebuild the cooldown timer from the time
 * left. onCreateView caches rootView and reattaches it on later calls, onDestroyView stops the
 * timer, and resumeCountdown restarts it.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.CaptchaEnvelope;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.CaptchaCountdown;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;

/**
 * 短信验证码界面
 */
public class SmsCodeFragment extends InputFieldFragment {
	/**
	 * Wall-clock millisecond time at which the resend cooldown ends; -1 means no cooldown. It is
	 * static, so every instance sees the same value.
	 */
	public static long deadline = -1L;

	public Button resendButton;
	public EditText codeInput;
	public Button nextButton;
	public LoadingView loadingView;

	public View rootView;
	public CaptchaCountdown countdownTimer;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A view can have only one parent, so a reused rootView is first taken off its old parent.
		// endViewTransition comes first so a pending removal animation cannot keep it attached.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceIds.LayoutIds.smsCodeLayout, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.endViewTransition(rootView);
				parent.removeView(rootView);
			}
			// onDestroyView stopped the timer; the kept deadline restarts it on the kept view.
			resumeCountdown();
			return rootView;
		}
		TitleBarView titleBar = rootView.findViewById(ResourceIds.IdRes.titleBar);
		titleBar.setOnCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.close();
			}
		});
		titleBar.setRightAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.performRightAction();
			}
		}, getString(ResourceIds.StringRes.titleAction));
		//提示信息
		TextView hintView = rootView.findViewById(ResourceIds.IdRes.hintText);
		hintView.setText(String.format(getString(ResourceIds.StringRes.smsSentFormat), AccountManager.getInstance().getMobile()));
		//表单
		codeInput = rootView.findViewById(ResourceIds.IdRes.codeInput);
		View clearTextButton = rootView.findViewById(ResourceIds.IdRes.clearButton);
		setupClearButton(codeInput, clearTextButton);
		resendButton = rootView.findViewById(ResourceIds.IdRes.resendButton);
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//按钮置灰
				disableResend();
				//120秒倒计时
				countdownTimer = new CaptchaCountdown(120000L, 1000L, resendButton);
				countdownTimer.start();
				// The deadline is recorded next to the timer so the cooldown can be rebuilt later.
				// For example, a click at time t sets t+120000; if the view is recreated 30000 ms
				// later, resumeCountdown starts a 90000 ms timer.
				deadline = System.currentTimeMillis() + 120000L;
				ServiceClient.getInstance().sendMibaoMobileCode(AccountManager.getInstance().getMobile(),
						"mobi_change", new ActivityCallback<Envelope>(getActivity()) {

							@Override
							public void showError(int code, String msg) {
								ToastUtil.showMessageIn(SmsCodeFragment.this.getActivity(),
										msg);
								// A failed send clears the cooldown, so the user can ask for a
								// code again at once.
								countdownTimer.stop();
								deadline = -1L;
								enableResend();
							}

							@Override
							public void onSuccess(Envelope envelope) {
								ToastUtil.showMessageIn(SmsCodeFragment.this.getActivity(),
										envelope.getMsg());
							}
						});
			}
		});
		// This runs on first creation too, because a deadline left by an earlier instance can
		// still be pending and must keep the button disabled.
		resumeCountdown();

		//下一步
		nextButton = rootView.findViewById(ResourceIds.IdRes.submitButton);
		loadingView = rootView.findViewById(ResourceIds.IdRes.loadingView);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String smsCode = codeInput.getEditableText().toString();
				// An empty code is rejected locally, and no request is sent.
				if (TextUtils.isEmpty(smsCode)) {
					ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.captchaHint));
					return;
				}
				// The button stays hidden until a callback restores it, so the code cannot be
				// submitted twice while a request is running.
				loadingView.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
				ServiceClient.getInstance().verifyMibaoMobile(AccountManager.getInstance().getMobile(), smsCode, new ActivityCallback<CaptchaEnvelope>(getActivity()) {

					@Override
					public void showError(int code, String msg) {
						loadingView.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
						ToastUtil.showMessageIn(SmsCodeFragment.this.getActivity(),
								msg);
					}

					@Override
					public void onSuccess(CaptchaEnvelope envelope) {
						// The field is cleared and the controls are restored before navigating,
						// since this same cached view can be shown again later.
						codeInput.setText("");
						loadingView.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
						host.showFragment(BindMobileFragment.newInstance(envelope.ticket), true);
					}
				});

			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer is null if the user never tapped resend and no cooldown was resumed.
		if (countdownTimer != null) {
			countdownTimer.stop();
		}
	}

	public final void resumeCountdown() {
		long currentTime = System.currentTimeMillis();
		// A deadline less than 2000 ms away counts as expired and enables resend, so no nearly
		// finished timer is started. Any old timer is stopped before it is replaced, so two timers
		// never update the button.
		if (deadline > currentTime + 2000L) {
			disableResend();
			if (countdownTimer != null) {
				countdownTimer.stop();
			}
			countdownTimer = new CaptchaCountdown(deadline - currentTime, 1000L, resendButton);
			countdownTimer.start();
		} else {
			enableResend();
		}
	}

	public final void disableResend() {
		resendButton.setEnabled(false);
		resendButton.setTextColor(getResources().getColor(ResourceIds.ColorRes.disabledText));
	}

	/**
	 * The label is reset to the resend text because the countdown was given this button and may
	 * have changed what it shows.
	 */
	public final void enableResend() {
		resendButton.setEnabled(true);
		resendButton.setTextColor(getResources().getColor(ResourceIds.ColorRes.enabledText));
		resendButton.setText(getString(ResourceIds.StringRes.resendCode));
	}

	public static SmsCodeFragment newInstance() {
		return new SmsCodeFragment();
	}
}

/*
 * Lets the user bind a new mobile number. One button requests an SMS code and turns itself into a
 * two-minute countdown; the other sends the new number, the code and the current number to change
 * the account's mobile. On success the number is written into the stored login if one is still
 * valid. User-center info is then fetched to refresh the nickname and cached info, the login is
 * saved, and the page goes back. The views found in onCreateView are shared with the timer and
 * every callback, so none of them may run before the view is built.
 */
package app.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.api.envelope.UserCenterEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.TitleBarView;

import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds.ColorRes;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import app.widget.ToastUtil;

public class BindMobileFragment extends InputFieldFragment {

  public Button sendCodeButton;
  public EditText mobileInput;
  public EditText codeInput;
  public Button submitButton;
  public LoadingView loadingView;
  /**
   * Created fresh on each send-code tap and cancelled by the send-code error path and by
   * onDestroy; it stays null until the first tap.
   */
  public SmsCountDownTimer countDownTimer;
  /**
   * The current number, set only by newInstance; it is sent to changeMobile along with the new
   * number and the code.
   */
  public String mobile;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.BIND_MOBILE, container, false);

    TitleBarView mTitleBarView = view.findViewById(IdRes.TITLE_BAR);
    mTitleBarView.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        host.goBack();
      }
    });

    mTitleBarView.setRightButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        host.close();
      }
    }, getString(StringRes.TITLE_ACTION));

    mobileInput = view.findViewById(IdRes.PHONE_INPUT);
    View mobileClear = view.findViewById(IdRes.PHONE_CLEAR);
    setupClearButton(mobileInput, mobileClear);

    codeInput = view.findViewById(IdRes.CODE_INPUT);
    View codeClear = view.findViewById(IdRes.CODE_CLEAR);
    setupClearButton(codeInput, codeClear);

    sendCodeButton = view.findViewById(IdRes.SEND_CODE_BUTTON);
    sendCodeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String phone = mobileInput.getEditableText().toString();
        // Only emptiness is checked here; the number's format is left to the server's reply.
        if (TextUtils.isEmpty(phone)) {
          ToastUtil.showMessageIn(getActivity(), getString(StringRes.MOBILE_EMPTY));
          return;
        }

        ActivityCallback<Envelope> callback = new ActivityCallback<Envelope>(getActivity()) {
          @Override
          public void showError(int code, String message) {
            ToastUtil.showMessageIn(getActivity(), message);
            // Stops the countdown started right after the request, so the button shows the resend
            // label at once instead of after two minutes.
            countDownTimer.cancel();
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(ColorRes.COLOR_ENABLED));
            sendCodeButton.setText(getString(StringRes.RESEND));
          }

          @Override
          public void onSuccess(Envelope response) {
            ToastUtil.showMessageIn(getActivity(), response.getMsg());
          }
        };

        ServiceClient.getInstance().sendMibaoMobileCode(phone, "mobi_change", callback);
        sendCodeButton.setEnabled(false);
        // 120 * 1000 ms with 1000 ms ticks keeps the button disabled for two minutes, updating its
        // label once a second, unless the request fails first.
        countDownTimer = new SmsCountDownTimer(120 * 1000, 1000);
        countDownTimer.start();
      }
    });

    submitButton = view.findViewById(IdRes.SUBMIT_BUTTON);
    loadingView = view.findViewById(IdRes.LOADING_VIEW);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        final String phone = mobileInput.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
          ToastUtil.showMessageIn(getActivity(), getString(StringRes.MOBILE_EMPTY));
          return;
        }

        final String code = codeInput.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
          ToastUtil.showMessageIn(getActivity(), getString(StringRes.CODE_EMPTY));
          return;
        }

        // Swapping submit for the spinner blocks a second submission. Every callback path below
        // either swaps them back or leaves the page.
        submitButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        ActivityCallback<Envelope> callback = new ActivityCallback<Envelope>(getActivity()) {

          @Override
          public void showError(int code, String message) {
            loadingView.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            ToastUtil.showMessageIn(getActivity(), message);
          }

          @Override
          public void onSuccess(Envelope response) {

            // The mobile is written into the stored login only when one is still valid. Without a
            // valid login, success stops here with no navigation, and submit shows again.
            LoginInfo login = AccountManager.getInstance().getValidLogin();
            if (login != null) {
              login.setMobile(phone);
              fetchUserCenterInfo(login);
            } else {
              loadingView.setVisibility(View.GONE);
              submitButton.setVisibility(View.VISIBLE);
            }
          }
        };

        ServiceClient.getInstance().changeMobile(phone, code, mobile, callback);
      }
    });

    return view;
  }

  /**
   * Cancelling here stops onTick and onFinish from touching the button after the fragment is gone;
   * the timer is null if no code was ever requested.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) countDownTimer.cancel();
  }

  public static BindMobileFragment newInstance(String mobile) {
    BindMobileFragment fragment = new BindMobileFragment();
    fragment.mobile = mobile;
    return fragment;
  }

  /**
   * Inner, non-static class, so it reads sendCodeButton and the resources of the fragment that
   * created it.
   */
  public class SmsCountDownTimer extends CountDownTimer {

    public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override public void onFinish() {
      sendCodeButton.setEnabled(true);
      sendCodeButton.setTextColor(getResources().getColor(ColorRes.COLOR_ENABLED));
      sendCodeButton.setText(getString(StringRes.RESEND));
    }

    @Override public void onTick(long millisUntilFinished) {
      sendCodeButton.setTextColor(getResources().getColor(ColorRes.COLOR_DISABLED));
      // Shows whole seconds left, truncated: with 59,400 ms left the label reads 59.
      sendCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
    }
  }

  /**
   * Both callback outcomes end in finishBinding. A failed fetch still saves the login, which
   * already holds the new mobile, and leaves the page; only the nickname and cached info update is
   * skipped.
   */
  public final void fetchUserCenterInfo(final LoginInfo login) {

    ServiceClient.getInstance().fetchUserCenter(1, new ActivityCallback<UserCenterEnvelope>(getActivity()) {

      private void finishBinding() {
        ToastUtil.showMessageIn(getActivity(), getString(StringRes.BIND_SUCCESS));
        // Saved only here, after the user-center step, so the stored login gets the new mobile
        // and, when fetched, the new nickname in one write.
        AccountManager.getInstance().saveLogin(login);
        host.goBack();
      }

      @Override public void showError(int code, String message) {
        finishBinding();
      }

      @Override public void onSuccess(UserCenterEnvelope envelope) {

        UserCenterInfo userCenterInfo = UserCenterInfo.convert(envelope);
        if (userCenterInfo != null) {
          // The login's username is replaced by the server's nickname before the login is saved.
          login.setUsername(userCenterInfo.getNickName());
          // The cached user-center info carries the new number to the account screens.
          AccountManager.getInstance().saveUserCenterInfo(userCenterInfo);
        }

        finishBinding();
      }
    });
  }
}

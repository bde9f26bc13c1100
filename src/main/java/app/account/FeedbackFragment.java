/*
 * Collects feedback text and a numeric contact, submits them through ServiceClient behind a
 * loading dialog, and on success either closes the host or goes back, depending on the formTag
 * argument. Text watchers on both fields keep submitView enabled only while both fields hold text.
 * The title-bar button and the keyboard send action call submitFeedback directly. On devices where
 * DeviceUtils.needsFocusFix is true, focus changes re-layout the inputs, and the privacy link
 * opens through a different SdkLifecycle call. The page view and submit taps are reported to
 * SensorsTracker.
 */
package app.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.view.TitleBarView;

import sdk.impl.InputFieldFragment;
import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.SensorsTracker;
import app.sdk.util.ConfigSync;
import app.sdk.util.DeviceUtils;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import app.sdk.util.SdkLifecycle;
import app.widget.LoadingDialog;
import app.widget.ToastUtil;

/**
 * {@link FeedbackFragment} is mainly responsible for feedback
 * business logic process and UI show.
 */
public class FeedbackFragment extends InputFieldFragment {

  /**
   * All three are assigned in onCreateView, and updateSubmitEnabled reads each of them.
   */
  public EditText contentInput;
  public EditText contactInput;
  public View submitView;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.FEEDBACK, container, false);

    TitleBarView titleBar = view.findViewById(IdRes.TITLE_BAR);
    titleBar.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        host.goBack();
      }
    });

    titleBar.setRightTextButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitFeedback();
      }
    }, getString(StringRes.FEEDBACK_SUBMIT));

    contentInput = view.findViewById(IdRes.CONTENT_INPUT);
    contentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit re-evaluates the submit state against both fields.
        updateSubmitEnabled();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Read once here and reused for the contact field; the privacy link checks it again on each
    // tap.
    boolean isCompact = DeviceUtils.needsFocusFix();
    if (isCompact) {
      contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          // Forces a re-layout whenever the field gains or loses focus.
          contentInput.requestLayout();
        }
      });
    }

    contactInput = view.findViewById(IdRes.CONTACT_INPUT);
    // Digits only, at most 11 characters; the length filter cuts longer input or pastes.
    contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    contactInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    contactInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitEnabled();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    if (isCompact) {
      contactInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          contactInput.requestLayout();
        }
      });
    }

    submitView = view.findViewById(IdRes.SUBMIT_VIEW);
    submitView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tracked before submitFeedback, so a tap is counted even when validation stops the
        // submit.
        SensorsTracker.trackFunctionButtonClick("意见反馈", "点击提交意见反馈");
        submitFeedback();
      }
    });

    contactInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action submits and consumes the event; any other action returns false so
        // the default handling still runs.
        if (EditorInfo.IME_ACTION_SEND == actionId) {
          submitFeedback();
          return true;
        }
        return false;
      }
    });

    TextView privacyTextView = view.findViewById(IdRes.PRIVACY_TEXT);
    SpannableString spannableString = new SpannableString(privacyTextView.getText());
    // The span covers the whole privacy text, and the URL is read from ConfigSync at tap time
    // rather than when the view is built.
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        if (DeviceUtils.needsFocusFix()) {
          SdkLifecycle.openUrl(ConfigSync.getFeedbackUrl());
        } else {
          SdkLifecycle.openUrlInContext(widget.getContext(), ConfigSync.getFeedbackUrl());
        }
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);

        // Keeps the link free of an underline while still clickable.
        ds.setUnderlineText(false);
      }
    }, 0, privacyTextView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A3ABB9")),
      0, privacyTextView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    // A transparent highlight removes the tapped-link background.
    privacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    privacyTextView.setText(spannableString);

    // Watchers fire only on change, so the starting state is set from whatever text the layout
    // holds; this must come after submitView is found.
    updateSubmitEnabled();

    SensorsTracker.trackFunctionPageView("意见反馈");

    return view;
  }

  public static FeedbackFragment newInstance() {
    return new FeedbackFragment();
  }

  public final void submitFeedback() {

    // Content is checked here because the title-bar button and the keyboard send action reach this
    // method whatever submitView's enabled state is.
    String feedback = contentInput.getEditableText().toString();
    if (TextUtils.isEmpty(feedback)) {
      ToastUtil.showMessageIn(getActivity(), getString(StringRes.CONTENT_EMPTY));
      return;
    }

    // An empty contact is sent as null, not as an empty string.
    String contact = contactInput.getEditableText().toString();
    // Dismissed in both callback paths, so no outcome leaves it on screen.
    final LoadingDialog loading = LoadingDialog.showLoadingWithMessageId(getActivity(), StringRes.SUBMITTING);

    ActivityCallback<Envelope> callback = new ActivityCallback<Envelope>(getActivity()) {
      @Override
      public void showError(int code, String message) {
        loading.dismiss();
        ToastUtil.showMessageIn(getActivity(), message);
      }

      @Override
      public void onSuccess(Envelope response) {
        loading.dismiss();
        ToastUtil.showMessageIn(getActivity(), getString(StringRes.FEEDBACK_SUCCESS));

        // When formTag is "MenuFragment", the whole host closes. For any other origin, or with no
        // arguments, it goes back one step.
        final Bundle arguments = getArguments();
        if (arguments != null) {
          final String formTag = arguments.getString(InputFieldFragment.formTag, "");
          if (formTag.equals("MenuFragment")) {
            host.close();
          } else {
            host.goBack();
          }
        } else {
          host.goBack();
        }
      }
    };

    // Submit a feedback
    ServiceClient.getInstance().submitFeedback(feedback, TextUtils.isEmpty(contact) ? null : contact, callback);
  }

  public final void updateSubmitEnabled() {
    // Both fields must hold text to enable submitView, although submitFeedback itself requires
    // only the content.
    boolean enabled = !TextUtils.isEmpty(contentInput.getText()) && !TextUtils.isEmpty(contactInput.getText());
    submitView.setEnabled(enabled);
  }
}

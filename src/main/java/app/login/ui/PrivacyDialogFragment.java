/*
 * Shows privacy terms as HTML with agree and disagree buttons and reports the user's choice to the
 * SDK handler. Agreeing closes the host and reports a true result at once. Disagreeing opens a
 * confirmation dialog: its confirm button closes the host and reports false, and its cancel button
 * just dismisses it. Both main-view taps are logged as tracking events. onCreateView inflates the
 * content view that onResume later fills from the "privacy_content" argument, so it must run
 * first.
 */
package app.login.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mumu.services.login.HtmlTextView;

import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import sdk.impl.InputFieldFragment;
import sdk.impl.SdkApiImpl;
import sdk.impl.SupportChecker;

import java.util.HashMap;

public class PrivacyDialogFragment extends InputFieldFragment implements SupportChecker {

    /**
     * Null until the first disagree tap; each call to showDialog replaces it with a fresh dialog.
     */
    public Dialog dialog;
    public View contentView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.privacyFragment, container, false);
        contentView.findViewById(ResourceIds.Ids.agreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();

                // Reports true with an empty string as the second argument; event code 3 marks the
                // agree tap.
                SdkApiImpl.getInstance().getHandler().notifyPrivacyResult(true, "");
                final HashMap<String, Object> params = new HashMap<>();
                params.put("privacy_dialog_event", 3);
                SdkEventTracker.trackEventWithParams("privacy_dialog_event", params);
            }
        });
        contentView.findViewById(ResourceIds.Ids.disagreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashMap<String, Object> params = new HashMap<>();
                // Event code 2 marks the disagree tap. No result is reported here, only after the
                // user confirms in the dialog.
                params.put("privacy_dialog_event", 2);
                SdkEventTracker.trackEventWithParams("privacy_dialog_event", params);
                showDialog();
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Bundle args = getArguments();
        // newInstance stores an empty bundle, so unless the caller adds "privacy_content", the
        // text defaults to an empty string and the view shows nothing.
        final String htmlText = args.getString("privacy_content", "");
        // Any exception from the view lookup or the HTML parsing is printed and the content view
        // is left as it was.
        try {
            final HtmlTextView txtPrivacyContent = contentView.findViewById(ResourceIds.Ids.privacyContent);
            txtPrivacyContent.setText(Html.fromHtml(htmlText), TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PrivacyDialogFragment newInstance() {
        final PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Asks the user to confirm declining the privacy terms.
    public final void showDialog() {
        this.dialog = new Dialog(getActivity(), ResourceIds.ResStyle.dialogStyle);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(ResourceIds.LayoutIds.privacyConfirmDialog);

        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Centres the dialog and clears the window background so only the layout's own
                // drawing shows.
                params.gravity = android.view.Gravity.CENTER;
                window.setAttributes(params);
            }
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.findViewById(ResourceIds.Ids.confirmDisagreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    host.close();

                    // Reports false only after both the dialog and the host are closed.
                    SdkApiImpl.getInstance().getHandler().notifyPrivacyResult(false, "");
                }
            }
        });
        dialog.findViewById(ResourceIds.Ids.cancelDisagreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on every back press without closing anything.
        return true;
    }
}

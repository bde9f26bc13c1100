/*
 * Builds a captcha page: inflates a layout, picks a header style from the "theme" argument, then
 * sizes and arranges a captcha input row and an image-captcha row. onCreateView goes through
 * createView and inflateLayout and stores the result in rootView. Most helpers here read rootView,
 * so they only work once onCreateView has run. Sizes come from DimenUtils.resolveSize, whose flag
 * is true only when themeType is 0. layoutCaptchaInputs then chooses which row shows its captcha
 * button and how much end padding each field gets. The countdown in presenter is stopped when the
 * view is destroyed.
 */
package app.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mumu.services.view.BackTitleView;
import com.mumu.services.view.MuMuCaptchaButton;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;
import com.mumu.services.view.TitleBarView;

import app.sdk.util.CaptchaCountdown;
import app.sdk.util.DimenUtils;
import app.sdk.util.RadioAnimator;
import app.sdk.util.ResourceIds;
import sdk.impl.InputFieldFragment;

/**
 * Subclasses reuse the title-bar, hint, error and input-layout helpers and can supply their own
 * layout through createView.
 */
public class CaptchaFragment extends InputFieldFragment {
    /**
     * Set in onCreateView; it stays null before that, and helpers that use it without a null check
     * would throw.
     */
    public View rootView;
    /**
     * Filled from the "theme" argument in inflateLayout. 1 gives a plain title bar, 2 gives a
     * title bar with a back action, and 0 or any other value gives the back-title header. Only 0
     * turns on the resolveSize flag.
     */
    public int themeType = 0;

    /**
     * Only onDestroyView uses it here, to stop it; it may stay null.
     */
    public CaptchaCountdown presenter;

    /**
     * Keeps left, top and bottom padding and replaces only the right side. getDimensionPixelSize
     * rounds the dimension, so 10.6px becomes 11. addEndPaddingLarge truncates instead.
     */
    public void addEndPadding(final EditText editText) {
        int defaultPadding = getResources().getDimensionPixelSize(ResourceIds.DimenIds.inputEndPadding);
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), defaultPadding, editText.getPaddingBottom());

    }

    /**
     * Theme 1 header: shows the title bar with the default title and hides the back-title bar, so
     * only one header is visible.
     */
    public void initTitleBar(View rootView) {
        TitleBarView titleBarView = rootView.findViewById(ResourceIds.IdRes.titleBar);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setTitleText(getString(ResourceIds.StringRes.defaultTitle));
        rootView.findViewById(ResourceIds.IdRes.backTitle).setVisibility(View.GONE);
    }

    /**
     * Theme 2 header: the back action is host.navigateBack(), and id is the title string resource
     * or -1 for none.
     */
    public void initTitleBarWithId(View rootView, int id) {
        initTitleBarWithAction(rootView, id, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.navigateBack();
            }
        });
    }

    /**
     * An id of -1 gives an empty title instead of looking up a string. The layout-params cast
     * needs the title bar's parent to be a FrameLayout, or it throws ClassCastException. The
     * height is reset to WRAP_CONTENT so the bar fits its content.
     */
    public void initTitleBarWithAction(View rootView, int id, View.OnClickListener clickAction) {
        TitleBarView titleBarView = rootView.findViewById(ResourceIds.IdRes.titleBar);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setBackAction(clickAction, id != -1 ? getString(id) : "");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBarView.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        titleBarView.setLayoutParams(layoutParams);
        rootView.findViewById(ResourceIds.IdRes.backTitle).setVisibility(View.GONE);
    }

    /**
     * Turns the captcha field into a read-only display. It lays out both rows with no buttons,
     * then stops the field taking focus, clears its horizontal padding and makes its background
     * transparent. Because it calls layoutCaptchaInputs, it inherits that method's single-call
     * rule.
     */
    public void applyEditStyle() {
        layoutCaptchaInputs(STATE_NONE_EDIT);

        View inputLayout = rootView.findViewById(ResourceIds.IdRes.captchaInput);
        EditText editText = inputLayout.findViewById(ResourceIds.IdRes.inputEdit);

        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        // Same height and text size that layoutCaptchaInputs just set, applied again before the
        // padding is cleared.
        layoutParams.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, themeType == 0);
        editText.setLayoutParams(layoutParams);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, themeType == 0));
        editText.setFocusable(false);
        editText.setPadding(0, editText.getPaddingTop(), 0, editText.getPaddingBottom());
        editText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Resizes both rows with the resolveSize flag always false, whatever the theme. Each lookup
     * that comes back null stops the method, so if the first row's button is missing, the image
     * row is never resized.
     */
    public void adjustCaptchaLayouts() {
        MuMuEditTextLayout inputLayout = rootView.findViewById(ResourceIds.IdRes.captchaInput);
        if (inputLayout == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = inputLayout.getLayoutParams();
        layoutParams.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, false);
        inputLayout.setLayoutParams(layoutParams);

        EditText editText = inputLayout.findViewById(ResourceIds.IdRes.inputEdit);
        if (editText == null) {
            return;
        }
        ViewGroup.LayoutParams editLayoutParams = editText.getLayoutParams();
        editLayoutParams.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, false);
        editText.setLayoutParams(editLayoutParams);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, false));

        MuMuCaptchaButton btnText = inputLayout.findViewById(ResourceIds.IdRes.captchaButton);
        if (btnText == null) {
            return;
        }
        ViewGroup.LayoutParams btnParams = btnText.getLayoutParams();
        btnParams.width = DimenUtils.resolveSize(getContext(), DimenUtils.BUTTON_WIDTH, false);
        btnText.setLayoutParams(btnParams);
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, false));

        // The image row is sized the same way as the first row.
        MuMuEditTextLayout imgInputLayout = rootView.findViewById(ResourceIds.IdRes.imageCaptchaInput);
        if (imgInputLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParamsImg = imgInputLayout.getLayoutParams();
        layoutParamsImg.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, false);
        imgInputLayout.setLayoutParams(layoutParamsImg);

        EditText editTextImg = imgInputLayout.findViewById(ResourceIds.IdRes.inputEdit);
        if (editTextImg == null) {
            return;
        }
        ViewGroup.LayoutParams editLayoutParamsImg = editTextImg.getLayoutParams();
        editLayoutParamsImg.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, false);
        editTextImg.setLayoutParams(editLayoutParamsImg);

        editTextImg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, false));

        MuMuCaptchaButton btnTextImg = imgInputLayout.findViewById(ResourceIds.IdRes.captchaButton);
        if (btnTextImg == null) {
            return;
        }
        ViewGroup.LayoutParams btnParamsImg = btnTextImg.getLayoutParams();
        btnParamsImg.width = DimenUtils.resolveSize(getContext(), DimenUtils.BUTTON_WIDTH, false);
        btnTextImg.setLayoutParams(btnParamsImg);
        btnTextImg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, false));
    }

    /**
     * Does nothing for a null root. Otherwise it wires one listener to both the title bar's close
     * control and the back-title bar's close button, so whichever header is visible behaves the
     * same. Both views must be in the layout.
     */
    public void bindTitleBarListener(View rootView, View.OnClickListener clickListener) {
        if (rootView == null) {
            return;
        }
        TitleBarView titleBarView = rootView.findViewById(ResourceIds.IdRes.titleBar);
        titleBarView.setCloseListener(clickListener);

        View backTitleView = rootView.findViewById(ResourceIds.IdRes.backTitle);
        backTitleView.findViewById(ResourceIds.IdRes.closeButton).setOnClickListener(clickListener);
    }

    /**
     * The close action finishes the host unless host.interceptClose() returns true.
     */
    public void bindCloseButton(View rootView) {
        if (rootView == null) {
            return;
        }
        bindTitleBarListener(rootView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (host.interceptClose()) return;
                host.finish();
            }
        });
    }

    /**
     * Default header: hides the title bar and shows the back-title bar. The back button goes to
     * host.onBackPressed(). The close button finishes the host unless host.interceptClose()
     * consumes the click.
     */
    public void bindBackTitle(View rootView) {
        View titleBarView = rootView.findViewById(ResourceIds.IdRes.titleBar);
        titleBarView.setVisibility(View.GONE);
        BackTitleView backTitleView = rootView.findViewById(ResourceIds.IdRes.backTitle);
        backTitleView.setVisibility(View.VISIBLE);
        backTitleView.setAttrs(true);
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onBackPressed();
            }
        };
        rootView.findViewById(ResourceIds.IdRes.backButton).setOnClickListener(backClickListener);
        View.OnClickListener closeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (host.interceptClose()) return;
                host.finish();
            }
        };
        rootView.findViewById(ResourceIds.IdRes.closeButton).setOnClickListener(closeListener);
    }

    /**
     * Does nothing if the layout has no title bar.
     */
    public void setTitleRes(int titleRes) {
        TitleBarView titleView = rootView.findViewById(ResourceIds.IdRes.titleBar);
        if (titleView != null) {
            titleView.setTitleResource(titleRes);
        }
    }

    /**
     * -1 hides the hint; any other value is treated as a string resource and shows it.
     */
    public void setHintText(int hintRes) {
        TextView textView = rootView.findViewById(ResourceIds.IdRes.hintText);
        if (textView == null) {
            return;
        }

        if (hintRes == -1) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(hintRes);
        }
    }

    /**
     * An empty hint hides the view, but the text is still set. hint must not be null, because
     * isEmpty() is called on it.
     */
    public void setHintString(String hint) {
        TextView textView = rootView.findViewById(ResourceIds.IdRes.hintText);
        if (textView == null) {
            return;
        }

        if (hint.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(hint);
    }

    /**
     * Runs RadioAnimator.animate on the error text and then sets its text from the resource. It
     * does nothing if the layout has no error view.
     */
    public void showTipText(int tipRes) {
        TextView textView = rootView.findViewById(ResourceIds.IdRes.errorText);
        if (textView == null) {
            return;
        }

        RadioAnimator.animate(textView);
        textView.setText(tipRes);
    }

    public void hideErrorView() {
        TextView errView = rootView.findViewById(ResourceIds.IdRes.errorText);
        if (errView == null) {
            return;
        }

        errView.setVisibility(View.GONE);
    }

    /**
     * Stops the countdown when the view goes away, so it no longer runs against views of a
     * destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * A missing "theme" key reads as 0, and so does a missing Bundle, because themeType keeps its
     * default. The view is inflated without attaching, since the fragment framework adds the
     * returned view to container.
     */
    public View inflateLayout(ViewGroup container, int layoutId) {
        Bundle args = getArguments();
        if (args != null) {
            themeType = args.getInt("theme");
        }

        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);

        // 1: plain title bar, 2: title bar with centered title, anything else: back title
        switch (themeType) {
            case 1:
                initTitleBar(contentView);
                break;
            case 2:
                // Without arguments, or without "center_title_id", the title stays -1 and
                // initTitleBarWithAction shows an empty title.
                int titleId = -1;
                if (args != null) {
                    titleId = args.getInt("center_title_id", -1);
                }
                initTitleBarWithId(contentView, titleId);
                break;
            default:
                bindBackTitle(contentView);
                break;
        }

        return contentView;
    }

    /**
     * Override point for subclasses that inflate a different layout; the header logic still comes
     * from inflateLayout.
     */
    public View createView(ViewGroup container) {
        return inflateLayout(container, ResourceIds.LayoutIds.captchaFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = createView(container);
        return rootView;
    }

    /**
     * Modes for layoutCaptchaInputs. SINGLE shows the button on the first row, BOTH shows it on
     * the image row, and NONE hides both.
     */
    public static final int STATE_SINGLE_EDIT = 1;
    public static final int STATE_BOTH_EDIT = 2;
    public static final int STATE_NONE_EDIT = 0;

    /**
     * Can run only once per view. ViewStub.inflate() takes the stub out of the tree, so a second
     * findViewById for it returns null and the call throws. The stub's content must contain both
     * the captcha row and the image-captcha row, or the lookups below fail.
     */
    public void layoutCaptchaInputs(int state) {
        ViewStub stubInputLayout = rootView.findViewById(ResourceIds.IdRes.inputStub);
        stubInputLayout.inflate();

        View captchaLayout = rootView.findViewById(ResourceIds.IdRes.captchaInput);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) captchaLayout.getLayoutParams();
        layoutParams.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, themeType == 0);
        captchaLayout.setLayoutParams(layoutParams);

        MuMuCaptchaButton btnText = captchaLayout.findViewById(ResourceIds.IdRes.captchaButton);
        ViewGroup.LayoutParams btnLayoutParams = btnText.getLayoutParams();
        btnLayoutParams.width = DimenUtils.resolveSize(getContext(), DimenUtils.BUTTON_WIDTH, themeType == 0);
        btnText.setLayoutParams(btnLayoutParams);
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, themeType == 0));

        EditText editText = captchaLayout.findViewById(ResourceIds.IdRes.inputEdit);
        ViewGroup.LayoutParams editLayoutParams = editText.getLayoutParams();
        editLayoutParams.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, themeType == 0);
        editText.setLayoutParams(editLayoutParams);
        // Zeroes the top, right and bottom padding. The right side is set again by the state
        // switch below, and with an unknown state it stays 0.
        editText.setPadding(DimenUtils.resolveSize(getContext(), DimenUtils.PADDING_START, themeType == 0),
                0, 0, 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, themeType == 0));

        View imgCaptchaLayout = rootView.findViewById(ResourceIds.IdRes.imageCaptchaInput);
        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imgCaptchaLayout.getLayoutParams();
        imgLayoutParams.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, themeType == 0);
        // The top margin separates the image row from the first row.
        imgLayoutParams.topMargin = DimenUtils.resolveSize(getContext(), DimenUtils.MARGIN_TOP, themeType == 0);
        imgCaptchaLayout.setLayoutParams(imgLayoutParams);

        MuMuCaptchaButton btnTextImg = imgCaptchaLayout.findViewById(ResourceIds.IdRes.captchaButton);
        ViewGroup.LayoutParams btnImgLayoutParams = btnTextImg.getLayoutParams();
        btnImgLayoutParams.width = DimenUtils.resolveSize(getContext(), DimenUtils.BUTTON_WIDTH, themeType == 0);
        btnTextImg.setLayoutParams(btnImgLayoutParams);
        btnTextImg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, themeType == 0));

        EditText editTextImg = imgCaptchaLayout.findViewById(ResourceIds.IdRes.inputEdit);
        ViewGroup.LayoutParams imgLayoutEditParams = editTextImg.getLayoutParams();
        imgLayoutEditParams.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, themeType == 0);
        editTextImg.setLayoutParams(imgLayoutEditParams);
        // The image field starts with the normal end padding, so the state switch only needs to
        // change it when the image row shows its button.
        editTextImg.setPadding(DimenUtils.resolveSize(getContext(), DimenUtils.PADDING_START, themeType == 0),
                0, (int) host.getResources().getDimension(ResourceIds.DimenIds.inputEndPadding), 0);
        editTextImg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resolveSize(getContext(), DimenUtils.TEXT_SIZE, themeType == 0));

        View footerView = rootView.findViewById(ResourceIds.IdRes.footer);
        // The footer padding and the next button's height always use the flag false, whatever
        // themeType is.
        footerView.setPadding(0, DimenUtils.resolveSize(getContext(), DimenUtils.PADDING_TOP, false), 0, 0);

        MuMuLoadingButton nextButton = footerView.findViewById(ResourceIds.IdRes.loadingButton);
        ViewGroup.LayoutParams layoutParamsNext = nextButton.getLayoutParams();
        layoutParamsNext.height = DimenUtils.resolveSize(getContext(), DimenUtils.ITEM_HEIGHT, false);
        nextButton.setLayoutParams(layoutParamsNext);

        // The row that shows its captcha button gets the large end padding so its text stays clear
        // of the button. Example: with STATE_BOTH_EDIT the first field gets inputEndPadding and
        // the image field gets inputEndPaddingLarge.
        switch (state) {
            case STATE_SINGLE_EDIT:
                btnText.setVisibility(View.VISIBLE);
                btnTextImg.setVisibility(View.GONE);
                addEndPaddingLarge(editText);
                addEndPadding(editTextImg);
                break;
            case STATE_BOTH_EDIT:
                btnText.setVisibility(View.GONE);
                btnTextImg.setVisibility(View.VISIBLE);
                addEndPadding(editText);
                addEndPaddingLarge(editTextImg);
                break;
            case STATE_NONE_EDIT:
                btnText.setVisibility(View.GONE);
                btnTextImg.setVisibility(View.GONE);
                addEndPadding(editText);
                addEndPadding(editTextImg);
                break;
        }
    }

    /**
     * Like addEndPadding, but the (int) cast truncates, so 10.6px becomes 10.
     */
    public void addEndPaddingLarge(final EditText editText) {
        int defaultPadding = (int) getResources().getDimension(ResourceIds.DimenIds.inputEndPaddingLarge);
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), defaultPadding, editText.getPaddingBottom());

    }
}

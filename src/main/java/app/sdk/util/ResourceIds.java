package app.sdk.util;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * The names the SDK's code gives its resources, each the id of a resource in res/ (most are
 * mumu_sdk_*). Grouped by the code's own naming.
 */
public class ResourceIds {

    /** The ids are R's constants, so nothing is held to release. */
    public static void release() {
    }

    public static class LayoutIds {
        public static final int splash = R.layout.mumu_sdk_splash;
        public static final int loading_dialog = R.layout.mumu_sdk_loading_dialog;
        public static final int message_dialog = R.layout.mumu_sdk_message_dialog;
        public static final int toast = R.layout.mumu_sdk_toast;
        public static final int privacyFragment = R.layout.mumu_sdk_privacy_fragment;
        public static final int privacyConfirmDialog = R.layout.mumu_sdk_privacy_confirm_dialog;
        public static final int fragment_web_verify = R.layout.mumu_sdk_fragment_web_verify;
        public static final int splash_ad_fragment = R.layout.mumu_sdk_splash_ad_fragment;
    }

    public static class IdRes2 {
        public static final int message = R.id.mumu_sdk_message;
        public static final int negative_button = R.id.mumu_sdk_negative_button;
        public static final int positive_button = R.id.mumu_sdk_positive_button;
        public static final int toast_text = R.id.mumu_sdk_toast_text;
        public static final int back_button = R.id.mumu_sdk_back_button;
        public static final int cancel_button = R.id.mumu_sdk_cancel_button;
        public static final int retry_button = R.id.mumu_sdk_retry_button;
        public static final int cancel_layout = R.id.mumu_sdk_cancel_layout;
        public static final int loading_icon = R.id.mumu_sdk_loading_icon;
        public static final int title_text = R.id.mumu_sdk_title_text;
        public static final int web_view = R.id.mumu_sdk_web_view;
        public static final int error_layout = R.id.mumu_sdk_error_layout;
        public static final int title_bar = R.id.mumu_sdk_title_bar;
        public static final int ad_image = R.id.mumu_sdk_ad_image;
        public static final int accept_button = R.id.mumu_sdk_accept_button;
        public static final int decline_button = R.id.mumu_sdk_decline_button;
    }

    public static class Ids {
        public static final int agreeButton = R.id.mumu_sdk_privacy_agree;
        public static final int disagreeButton = R.id.mumu_sdk_privacy_disagree;
        public static final int privacyContent = R.id.mumu_sdk_privacy_content;
        public static final int confirmDisagreeButton = R.id.mumu_sdk_privacy_confirm_disagree;
        public static final int cancelDisagreeButton = R.id.mumu_sdk_privacy_cancel_disagree;
    }

    public static class StringRes {
        public static final int loading = R.string.mumu_sdk_loading;
        public static final int LOADING = R.string.mumu_sdk_loading;
        public static final int splash_title = R.string.mumu_sdk_exit_game;
        public static final int upgradeRemoved = R.string.mumu_sdk_upgrade_clear_tips;
        public static final int networkError = R.string.mumu_sdk_upgrade_err_net_error;
        public static final int fileNotFound = R.string.mumu_sdk_upgrade_download_error;
        public static final int checksumError = R.string.mumu_sdk_upgrade_err_check_error;
        public static final int storageError = R.string.mumu_sdk_upgrade_err_no_space;
        public static final int timeoutError = R.string.mumu_sdk_upgrade_connection_timeout;
        public static final int unknownError = R.string.mumu_sdk_upgrade_err_unknow_error;
    }

    public static class UiStringRes {
        public static final int CONFIRM = R.string.mumu_sdk_alert_confirm;
        public static final int CAPTCHA_COUNTDOWN = R.string.mumu_sdk_resend_countdown;
        public static final int RESEND_CAPTCHA = R.string.mumu_sdk_login_button_captcha_again;
        public static final int GET_CAPTCHA = R.string.mumu_sdk_login_button_captcha;
    }

    public static class DrawableIds {
        public static final int title_bar_icon = R.drawable.mumu_sdk_title_bar_icon;
        public static final int ad_placeholder = R.drawable.mumu_sdk_ad_placeholder;
    }

    public static class ResStyle {
        public static final int splashDialog = R.style.MuMuSdkSplashDialog;
        public static final int dialogStyle = R.style.MuMuSdkDialog;
    }

    public static class Res {
        public static final int loading_dialog_theme = R.style.MuMuSdkLoadingDialog;
    }

    public static class Anim {
        public static final int loading_rotate = R.anim.mumu_sdk_loading_rotate;
    }
}

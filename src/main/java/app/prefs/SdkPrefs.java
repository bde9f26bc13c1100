/*
 * Static helpers that read and write one private SharedPreferences file, fetched on every call
 * from the application held by SdkApiImpl. Setters write with apply(), and getters fall back to
 * false, 0 or null for missing keys. Key builders append product, account or session ids so that
 * values are kept per id. Web URLs from login envelopes are saved only when non-empty, and the URL
 * getters prefer a saved value over built-in defaults, some of which depend on isDebugService().
 * Every numeric value, including the int state and pay method, is stored as a long.
 */
package app.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.mumu.services.api.envelope.LoginEnvelope;

import sdk.account.AccountManager;
import sdk.impl.SdkApiImpl;

/**
 * SharedPreferences helpers for the SDK's stored settings, counters and web URLs.
 */
public class SdkPrefs
{
    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a
     * following get sees the new value but a crash can lose it.
     */
    public static void setBooleanValue(String key, boolean value) {
        SdkApiImpl.getApplication().getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void setLongValue(String key, long value) {
        SdkApiImpl.getApplication().getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Reads the value written by setOnlineTime for the same aid and session pair, or 0 if there is
     * none.
     */
    public static long getOnlineTimeLong(String aid, String session) {
        return getLong(onlineTimeKey(aid, session));
    }

    /**
     * A null value passed to putString removes the key, so getString returns null again.
     */
    public static void setString(String key, String value) {
        SdkApiImpl.getApplication().getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Missing keys read as false; a key holding a non-boolean value makes SharedPreferences throw
     * ClassCastException.
     */
    public static boolean getBoolean(String key) {
        return SdkApiImpl.getApplication().getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Missing keys read as 0, which the tip counters and prompt times treat as never.
     */
    public static long getLong(String key) {
        return SdkApiImpl.getApplication().getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE).getLong(key, 0L);
    }

    /**
     * Keys such as footer_help_info_123 keep help text separate per product id; a null id becomes
     * footer_help_info_null.
     */
    public static String footerHelpKey(String productId) {
        return "footer_help_info_" + productId;
    }

    public static String customerServiceKey(String productId) {
        return "customer_service_info_" + productId;
    }

    public static String uploadOnlineTimeKey(String aid) {
        return "upload_online_time_interval_long__" + aid;
    }

    public static boolean isIgnoreFloatingHideGuide() {
        return getBoolean("ignore_floating_hide_guide");
    }

    public static void incrementBallLockTips() {
        setLongValue("ball_lock_tips", getLong("ball_lock_tips") + 1L);
    }

    public static void incrementBallUnlockTips() {
        setLongValue("ball_unlock_tips", getLong("ball_unlock_tips") + 1L);
    }

    public static long getUploadOnlineTime(String aid) {
        return getLong(uploadOnlineTimeKey(aid));
    }

    public static String getWebCouponUrl() {
        String url = getString("web_coupon_url");
        // An empty stored string counts as unset and falls through to the default.
        if (!TextUtils.isEmpty(url)) return url;
        // When the debug service is on, the test host is chosen; otherwise the production coupon
        // page is returned.
        if (AccountManager.isDebugService()) {
            return "https://sdk-test.service.example/#/sdk/coupon";
        }
        return "https://sdk.service.example/#/sdk/coupon";
    }

    /**
     * Same lookup order as getWebCouponUrl: the saved gift URL first, then the test or production
     * default.
     */
    public static String getWebGiftUrl() {
        String url = getString("web_gift_url");
        if (!TextUtils.isEmpty(url)) return url;
        if (AccountManager.isDebugService()) {
            return "https://sdk-test.service.example/#/sdk/gift";
        }
        return "https://sdk.service.example/#/sdk/gift";
    }

    public static long getLastPrivacyDialogTime() {
        return getLong("last_show_privacy_dialog_time");
    }

    /**
     * Inverted read: with no stored flag this returns true until markShareLogin writes share_login
     * = true.
     */
    public static boolean isShareLoginOff() {
        return !getBoolean("share_login");
    }

    /**
     * Each save method leaves the stored value unchanged when the envelope, its URL map or the
     * field is null or empty, so a login without URLs keeps the earlier ones.
     */
    public static void saveVipUrl(LoginEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.vipUrl)) {
            setString("web_vip_url", map.vipUrl);
        }
    }

    /**
     * Example: aid a1 and session s9 give online_time_long__a1__s9.
     */
    public static String onlineTimeKey(String aid, String session) {
        return "online_time_long__" + aid + "__" + session;
    }

    public static String getWebWalletUrl() {
        String url = getString("web_wallet_url");
        if (!TextUtils.isEmpty(url)) return url;
        if (AccountManager.isDebugService()) {
        }
        return "https://sdk.service.example/#/sdk/wallet";
    }

    public static void setFooterHelpInfo(String productId, String value) {
        setString(footerHelpKey(productId), value);
    }

    public static void setCustomerServiceInfo(String productId, String value) {
        setString(customerServiceKey(productId), value);
    }

    /**
     * Missing keys read as null, which TextUtils.isEmpty in the URL getters treats like an empty
     * value.
     */
    public static String getString(String key) {
        return SdkApiImpl.getApplication().getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE).getString(key, null);
    }

    public static String getWebEntryUrl() {
        String url = getString("web_entry_url");
        if (!TextUtils.isEmpty(url)) return url;
        if (AccountManager.isDebugService()) {
        }
        return "https://sdk.service.example/";
    }

    public static String getFooterHelpInfo(String productId) {
        return getString(footerHelpKey(productId));
    }

    public static String getCustomerServiceInfo(String productId) {
        return getString(customerServiceKey(productId));
    }

    /**
     * The GameTokenEnvelope overloads mirror the LoginEnvelope ones and read the same
     * webUrlMapEnvelope field.
     */
    public static void saveVipUrl(LoginEnvelope.GameTokenEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.vipUrl)) {
            setString("web_vip_url", map.vipUrl);
        }
    }

    public static void setOnlineTime(String aid, String session, long value) {
        setLongValue(onlineTimeKey(aid, session), value);
    }

    /**
     * Returns true only while the counter is below 1 and then raises it, so the unlock tip shows
     * once: 0 gives true and stores 1, and later calls see 1 and return false.
     */
    public static boolean tryConsumeUnlockTip() {
        if (getLong("ball_unlock_tips") < 1L) {
            incrementBallUnlockTips();
            return true;
        }
        return false;
    }

    /**
     * Stored under upload_online_time_interval_long__ plus the aid, and read back by
     * getUploadOnlineTime.
     */
    public static void setUploadOnlineTime(String aid, long value) {
        setLongValue(uploadOnlineTimeKey(aid), value);
    }

    public static void markShareLogin() {
        setBooleanValue("share_login", true);
    }

    public static void saveGiftUrl(LoginEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.giftUrl)) {
            setString("web_gift_url", map.giftUrl);
        }
    }

    /**
     * Same one-time gate as tryConsumeUnlockTip, kept on the separate ball_lock_tips counter.
     */
    public static boolean tryConsumeLockTip() {
        if (getLong("ball_lock_tips") < 1L) {
            incrementBallLockTips();
            return true;
        }
        return false;
    }

    public static void saveWalletUrl(LoginEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.walletUrl)) {
            setString("web_wallet_url", map.walletUrl);
        }
    }

    public static void saveCouponUrl(LoginEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.couponUrl)) {
            setString("web_coupon_url", map.couponUrl);
        }
    }

    public static void saveGiftUrl(LoginEnvelope.GameTokenEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.giftUrl)) {
            setString("web_gift_url", map.giftUrl);
        }
    }

    /**
     * The entry URL is saved here; the other four are delegated, and each applies its own null and
     * empty checks.
     */
    public static void saveWebUrls(LoginEnvelope envelope) {
        if (envelope != null) {
            LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
            if (map != null && !TextUtils.isEmpty(map.entryUrl)) {
                setString("web_entry_url", map.entryUrl);
            }
        }
        saveWalletUrl(envelope);
        saveVipUrl(envelope);
        saveCouponUrl(envelope);
        saveGiftUrl(envelope);
    }

    public static void saveWalletUrl(LoginEnvelope.GameTokenEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.walletUrl)) {
            setString("web_wallet_url", map.walletUrl);
        }
    }

    public static void saveCouponUrl(LoginEnvelope.GameTokenEnvelope envelope) {
        if (envelope == null) return;
        LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
        if (map == null) return;
        if (!TextUtils.isEmpty(map.couponUrl)) {
            setString("web_coupon_url", map.couponUrl);
        }
    }

    /**
     * Same delegation as the LoginEnvelope version, for game-token envelopes.
     */
    public static void saveWebUrls(LoginEnvelope.GameTokenEnvelope envelope) {
        if (envelope != null) {
            LoginEnvelope.WebUrlMapEnvelope map = envelope.webUrlMapEnvelope;
            if (map != null && !TextUtils.isEmpty(map.entryUrl)) {
                setString("web_entry_url", map.entryUrl);
            }
        }
        saveWalletUrl(envelope);
        saveWalletUrl(envelope);
        saveVipUrl(envelope);
        saveCouponUrl(envelope);
        saveGiftUrl(envelope);
    }

    /**
     * The caller supplies the time; nothing here reads the clock.
     */
    public static void setLastPrivacyDialogTime(long value) {
        setLongValue("last_show_privacy_dialog_time", value);
    }

    /**
     * Once true, isIgnoreFloatingHideGuide returns true on later calls until it is set back to
     * false.
     */
    public static void setIgnoreFloatingHideGuide(boolean value) {
        setBooleanValue("ignore_floating_hide_guide", value);
    }

    /**
     * The PYW login state: 0, 40962 (the user logged out: show the account chooser next time) or
     * 40963 (log in next with the game account chosen under the same phone).
     */
    public static int getState() {
        // setState writes this value with putLong, so it must be read back as a long and narrowed;
        // reading it with getInt would throw.
        return (int) getLong("pyw_session_state");
    }

    public static void setState(int state) {
        setLongValue("pyw_session_state", state);
    }

    /** When (seconds) the reminder dialog with this id was last shown; 0 if never. */
    public static long getPromptTime(String dialogId) {
        // The key is pyw_prompt_time_ plus the dialog id, giving one timestamp per dialog.
        return getLong("pyw_prompt_time_" + dialogId);
    }

    public static void setPromptTime(String dialogId, long seconds) {
        setLongValue("pyw_prompt_time_" + dialogId, seconds);
    }

    /** The PYW pay centre's last pay method: 2 WeChat, 3 Alipay (0 if none yet). */
    public static int getPayMethod() {
        return (int) getLong("pyw_pay_method");
    }

    /**
     * Stored as a long like setState, and read back through the same int cast in getPayMethod.
     */
    public static void setPayMethod(int method) {
        setLongValue("pyw_pay_method", method);
    }
}

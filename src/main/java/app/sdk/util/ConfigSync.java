/*
 * Fetches remote configuration and stores the footer contacts, customer-service link and
 * online-time reporting interval in SdkPrefs, keyed by the current app id. The two getters read
 * those stored values back. Nothing is fetched until a device id exists, and failures are dropped
 * silently because showError is empty.
 */
package app.sdk.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.mumu.services.api.envelope.ConfigsEnvelop;

import api.service.ServiceClient;
import app.prefs.SdkPrefs;
import sdk.account.AccountManager;

public class ConfigSync {

    public static void syncConfigs(Activity activity) {
        if (AccountManager.getInstance().getDeviceId() == null) {
            return;
        }
        ServiceClient.getInstance().fetchConfigs(new ActivityCallback<ConfigsEnvelop>(activity) {
            @Override
            public void showError(int errCode, String message) {

            }

            @Override
            public void onSuccess(ConfigsEnvelop data) {
                //更新设置：底部联系方式，客服地址，在线时间上报间隔
                if (data != null) {
                    // A response without a config leaves all three stored values as they were.
                    if (data.config != null) {
                        String appId = AccountManager.getAppId();
                        SdkPrefs.setFooterHelpInfo(appId, data.config.contacts);
                        // Falls back to a fixed default link when the response has no feedback
                        // content, so any successful sync that carried a config leaves a feedback
                        // URL stored.
                        if (data != null && data.config != null && data.config.feedback != null && data.config.feedback.content != null) {
                            SdkPrefs.setCustomerServiceInfo(appId, data.config.feedback.content);
                        } else {
                            SdkPrefs.setCustomerServiceInfo(appId, "https://qiyukf.com/client?k=YOUR_QIYU_APP_KEY&wp=1");
                        }
                        SdkPrefs.setUploadOnlineTime(appId, data.onlineInterval);
                    }
                }
            }
        });
    }


    @Nullable
    public static String getFeedbackUrl() {
        return SdkPrefs.getCustomerServiceInfo(AccountManager.getAppId());
    }

    @Nullable
    public static String getContacts() {
        return SdkPrefs.getFooterHelpInfo(AccountManager.getAppId());
    }
}

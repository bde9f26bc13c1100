/*
 * Gathers the payment screens' enums and maps their pay channels to the matrix SDK's channel
 * values. PayChannel pairs each channel with an SDKChannelEnum and two string resources.
 * toPayChannel and toSdkChannel convert between the two in both directions. PayResult carries the
 * numeric code reported for each outcome, while PayStatus tracks the pay screen's own state.
 */
package com.mumu.services.core;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.yhzrpyw.fenvonix.mumu.R;

/**
 * Constants of the payment screens.
 */
public class Const {
    /** How a payment ended, as the game's MuMuPayCallback receives it (code). */
    public enum PayResult {
        /**
         * The codes 0 to 4 are stored on each constant rather than taken from ordinal(), so
         * reordering the constants leaves the codes unchanged.
         */
        SUCCESS(0),
        FAILED(1),
        CANCELED(2),
        PAYING(3),
        CHARGE_SDK_COIN(4);

        public final int code;

        PayResult(int code) {
            this.code = code;
        }
    }

    /** Where the payment on the pay screen stands. */
    public enum PayStatus {
        PAYING,
        SUCCESS,
        FAILED
    }

    /** A pay channel of the pay screen: its matrix SDK channel, page title and display name. */
    public enum PayChannel {
        /**
         * Title and name differ only for the QR channels. ALIPAY_QR_CODE shows the Alipay QR title
         * but the plain Alipay name; WEIXIN_APP and WEIXIN_H5 share the same resources.
         */
        ALIPAY_APP(SDKChannelEnum.ALIAPPPAY, R.string.mumu_sdk_pay_alipay, R.string.mumu_sdk_pay_alipay),
        ALIPAY_QR_CODE(SDKChannelEnum.ALISUPERQRPAY, R.string.mumu_sdk_pay_alipay_qrcode, R.string.mumu_sdk_pay_alipay),
        WEIXIN_APP(SDKChannelEnum.WEIXINAPPPAY, R.string.mumu_sdk_pay_weixin, R.string.mumu_sdk_pay_weixin),
        WEIXIN_H5(SDKChannelEnum.WEIXINH5PAY, R.string.mumu_sdk_pay_weixin, R.string.mumu_sdk_pay_weixin),
        WEIXIN_QR_CODE(SDKChannelEnum.WEIXINQRPAY, R.string.mumu_sdk_pay_weixin_qrcode, R.string.mumu_sdk_pay_weixin),
        SDK_COIN(SDKChannelEnum.SDKCOINPAY, R.string.mumu_sdk_pay_sdk_coin, R.string.mumu_sdk_pay_sdk_coin);

        private final SDKChannelEnum sdkChannel;
        private final int titleId;
        private final int nameId;

        PayChannel(SDKChannelEnum sdkChannel, int titleId, int nameId) {
            this.sdkChannel = sdkChannel;
            this.titleId = titleId;
            this.nameId = nameId;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getNameId() {
            return nameId;
        }
    }

    /**
     * Scans the six channels and compares by identity, which is exact for enum values. A null
     * channel, or one with no matching PayChannel, gives null.
     */
    public static PayChannel toPayChannel(SDKChannelEnum channel) {
        for (PayChannel payChannel : PayChannel.values()) {
            if (payChannel.sdkChannel == channel) {
                return payChannel;
            }
        }
        return null;
    }

    /**
     * Inverse of toPayChannel. A null channel gives null instead of throwing.
     */
    public static SDKChannelEnum toSdkChannel(PayChannel channel) {
        return channel == null ? null : channel.sdkChannel;
    }

    /** Receives the QR code a QR channel gives for the payment. */
    public interface QrCodeUrlListener {
        void onUrl(String url);
    }
}

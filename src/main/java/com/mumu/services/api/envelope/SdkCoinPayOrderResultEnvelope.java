/*
 * Carries the coin payment's status under data. Since only 2, 3 and 4 are final, a status of 0 or
 * 1 means the caller has no answer yet.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET wallet/coin/pay/order/status</code>.
 */
public class SdkCoinPayOrderResultEnvelope extends Envelope {
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        /** 4 paid; 2 or 3 failed; other values still in progress. */
        @Expose
        @SerializedName("status")
        public int status;
    }
}

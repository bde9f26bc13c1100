/*
 * Parses the coin wallet reply into one map that holds the rate, the balance, the custom choice id
 * and the list of fixed amounts, each of which has a price, a coin count, a label and an id.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Reply of <code>GET wallet/coin/choices</code>: the user's Mu coin balance and the recharge amounts.
 */
public class CoinChoicesEnvelope extends Envelope {
    @Expose
    @SerializedName("data")
    public CoinChoicesMap data;

    public static class CoinChoicesMap {
        /** Mu coins per yuan. */
        @Expose
        @SerializedName("rate")
        public int rate;

        @Expose
        @SerializedName("custom_choice_id")
        public int customChoiceId;

        @Expose
        @SerializedName("balance")
        public long balance;

        @Expose
        @SerializedName("choices")
        public ArrayList<CoinChoiceItem> choices;
    }

    public static class CoinChoiceItem {
        /** Yuan. */
        @Expose
        @SerializedName("price")
        public double price;

        @Expose
        @SerializedName("coins")
        public int coins;

        /** Image URL of the label on the amount, may be empty. */
        @Expose
        @SerializedName("label")
        public String label;

        @Expose
        @SerializedName("choice_id")
        public int choiceId;

        public int getChoiceId() {
            return choiceId;
        }
    }
}

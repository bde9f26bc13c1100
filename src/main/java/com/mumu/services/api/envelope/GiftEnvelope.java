/*
 * Carries the user's gift codes as Item objects. Each Item has a name, serial, content,
 * instructions and a validity window in seconds, plus the server's expired flag. All fields are
 * read through getters. The exception is more, which has no Expose mark and is written by client
 * code through setMore.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Reply of <code>GET user/gifts</code>: the gift codes the user has received.
 */
public class GiftEnvelope extends Envelope {
    @Expose
    @SerializedName("gift_list")
    public ArrayList<Item> giftList;

    public ArrayList<Item> getGiftList() {
        return giftList;
    }

    /**
     * One gift code; times in seconds. more is the screen's fold state of the instructions.
     */
    public static class Item {
        @Expose
        @SerializedName("name")
        public String name;

        /**
         * beginUseTime and expiredTime bound the window. The expired flag comes as its own reply
         * key, so callers can read it instead of comparing the times with the clock.
         */
        @Expose
        @SerializedName("begin_use_time")
        public long beginUseTime;

        @Expose
        @SerializedName("expired_time")
        public long expiredTime;

        @Expose
        @SerializedName("content")
        public String content;

        @Expose
        @SerializedName("sn")
        public String sn;

        @Expose
        @SerializedName("expired")
        public boolean expired;

        @Expose
        @SerializedName("instructions")
        public String instructions;

        /**
         * A byte rather than a boolean, starting at 0 for every new Item. Because it is not a
         * reply key, a freshly fetched list starts all items back at 0.
         */
        public byte more;

        public String getName() {
            return name;
        }

        public long getBeginUseTime() {
            return beginUseTime;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public String getContent() {
            return content;
        }

        public String getSn() {
            return sn;
        }

        public boolean isExpired() {
            return expired;
        }

        public String getInstructions() {
            return instructions;
        }

        public byte getMore() {
            return more;
        }

        public void setMore(byte more) {
            this.more = more;
        }
    }
}

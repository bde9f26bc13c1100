/*
 * A user's VIP state as the server reports it, filled through SerializedName keys and carried
 * inside UserCenterInfo for the cache. level, currentExp and promotionProgress are numbers, while
 * expiredAt and nextLevelDistance come as text. The class has getters only.
 */
package com.mumu.services.data.bean;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * A user's VIP level.
 */
public class VipInfo implements Serializable {
    @Expose
    @SerializedName("level")
    public int level;

    @Expose
    @SerializedName("level_name")
    public String levelName;

    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("expired_at")
    public String expiredAt;

    @Expose
    @SerializedName("current_exp")
    public int currentExp;

    /** Progress to the next level, 0-100. */
    @Expose
    @SerializedName("promotion_progress")
    public int promotionProgress;

    @Expose
    @SerializedName("next_level_distance")
    public String nextLevelDistance;

    /** The VIP page. */
    @Expose
    @SerializedName("url")
    public String url;

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public int getPromotionProgress() {
        return promotionProgress;
    }

    public String getNextLevelDistance() {
        return nextLevelDistance;
    }

    public String getUrl() {
        return url;
    }
}

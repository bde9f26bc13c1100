/*
 * Plain public-field holder for reward info, money, time and an integer status.
 */
package app.model.account;

public class PayConfig {

    public String rewardInfo;
    public String rewardMoney;
    public String rewardTime;
    public int status;
}

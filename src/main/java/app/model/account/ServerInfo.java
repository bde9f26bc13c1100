/*
 * Plain public-field holder for a reward's money, id, info and integer status.
 */
package app.model.account;

public class ServerInfo {

	public String rewardMoney;
	public String rewardId;
	public String rewardInfo;
	public int status;
}

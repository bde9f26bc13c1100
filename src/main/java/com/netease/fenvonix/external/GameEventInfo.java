/*
 * Carries one game event's role and server details, built through the nested builder. Setters on
 * GameEventInfoBuilder chain, and build() copies each builder field into a new GameEventInfo
 * through the private constructor. String fields start as "" in the builder, so unset ones arrive
 * as empty strings rather than null. Numeric fields default to 0 and eventType to null. Values are
 * copied at build time, so changing or reusing a builder afterwards leaves objects already built
 * unchanged, although the public non-final fields of a built object can still be reassigned.
 */
package com.netease.fenvonix.external;

public class GameEventInfo {

  //事件类型
  public GameEventType eventType;
  //游戏角色id
  public String roleId;
  //游戏角色名称
  public String roleName;
  //游戏角色等级
  public long roleLevel;
  //游戏服务器ID
  public String serverId;
  //游戏服务器名称
  public String serverName;
  public String roleType;
  //角色帮派
  public String partyName;
  //角色战斗力
  public long powerNum;
  //游戏vip等级
  public long gameVipLevel;
  //角色剩余货币
  public long gameMoney;

  /**
   * Copies fields without any check, so a null eventType or a negative level passes straight
   * through.
   */
  private GameEventInfo(GameEventInfoBuilder builder) {
    this.eventType = builder.eventType;
    this.roleId = builder.roleId;
    this.roleName = builder.roleName;
    this.roleLevel = builder.roleLevel;
    this.serverId = builder.serverId;
    this.serverName = builder.serverName;
    this.roleType = builder.roleType;
    this.partyName = builder.partyName;
    this.powerNum = builder.powerNum;
    this.gameVipLevel = builder.gameVipLevel;
    this.gameMoney = builder.gameMoney;
  }

  public GameEventType getEventType() {
    return eventType;
  }

  public long getGameMoney() {
    return gameMoney;
  }

  public long getGameVipLevel() {
    return gameVipLevel;
  }

  public String getPartyName() {
    return partyName;
  }

  public long getPowerNum() {
    return powerNum;
  }

  public String getRoleId() {
    return roleId;
  }

  public long getRoleLevel() {
    return roleLevel;
  }

  public String getRoleName() {
    return roleName;
  }

  public String getRoleType() {
    return roleType;
  }

  public String getServerId() {
    return serverId;
  }

  public String getServerName() {
    return serverName;
  }

  @Override
  public String toString() {
    // Each field goes on its own tab-indented line, and null values print as "null", for example
    // eventType when it was never set.
    return "GameEventInfo{" +
        "\n\t eventType=" + eventType +
        ", \n\t roleId=" + roleId +
        ", \n\t roleName=" + roleName +
        ", \n\t roleLevel=" + roleLevel +
        ", \n\t serverId=" + serverId +
        ", \n\t serverName=" + serverName +
        ", \n\t roleType=" + roleType +
        ", \n\t partyName=" + partyName +
        ", \n\t powerNum=" + powerNum +
        ", \n\t gameVipLevel=" + gameVipLevel +
        ", \n\t gameMoney=" + gameMoney +
        '}';
  }

  public static class GameEventInfoBuilder {

    //事件类型
    public GameEventType eventType;
    //游戏角色id
    public String roleId = "";
    //游戏角色名称
    public String roleName = "";
    //游戏角色等级
    public long roleLevel;
    //游戏服务器ID
    public String serverId = "";
    //游戏服务器名称
    public String serverName = "";
    /**
     * Like the other builder strings it defaults to "", so an unset roleType builds as an empty
     * string.
     */
    public String roleType = "";
    //角色帮派
    public String partyName = "";
    //角色战斗力
    public long powerNum;
    //游戏vip等级
    public long gameVipLevel;
    //角色剩余货币
    public long gameMoney;


    public GameEventInfoBuilder() {
    }

    /**
     * Each setter stores its value and returns this so calls chain, e.g. new
     * GameEventInfoBuilder().eventType(GameEventType.LOGIN_SUCCESS).roleId("42").build(). Passing
     * null replaces the "" default with null.
     */
    public GameEventInfoBuilder eventType(GameEventType eventType) {
      this.eventType = eventType;
      return this;
    }

    public GameEventInfoBuilder gameMoney(long gameMoney) {
      this.gameMoney = gameMoney;
      return this;
    }

    public GameEventInfoBuilder gameVipLevel(long gameVipLevel) {
      this.gameVipLevel = gameVipLevel;
      return this;
    }

    public GameEventInfoBuilder partyName(String partyName) {
      this.partyName = partyName;
      return this;
    }

    public GameEventInfoBuilder powerNum(long powerNum) {
      this.powerNum = powerNum;
      return this;
    }

    public GameEventInfoBuilder roleId(String roleId) {
      this.roleId = roleId;
      return this;
    }

    public GameEventInfoBuilder roleLevel(long roleLevel) {
      this.roleLevel = roleLevel;
      return this;
    }

    public GameEventInfoBuilder roleName(String roleName) {
      this.roleName = roleName;
      return this;
    }

    public GameEventInfoBuilder roleType(String roleType) {
      this.roleType = roleType;
      return this;
    }

    public GameEventInfoBuilder serverId(String serverId) {
      this.serverId = serverId;
      return this;
    }

    public GameEventInfoBuilder serverName(String serverName) {
      this.serverName = serverName;
      return this;
    }


    /**
     * Safe to call more than once: each call makes a new GameEventInfo holding the builder's
     * current values.
     */
    public GameEventInfo build() {
      return new GameEventInfo(this);
    }
  }
}

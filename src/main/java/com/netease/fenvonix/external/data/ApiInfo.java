/*
 * Holds channel and hub identifiers, a token, versions and a channel config map. It also defines
 * string constants for a config file name and its keys. NAME and VERSION are read once from
 * DeviceParams when the class is loaded. copy() gives a second instance with the same values.
 */
package com.netease.fenvonix.external.data;

import fenvonix.util.DeviceParams;

import java.util.Map;

public class ApiInfo {

  public static final String SP_FILE_CONFIG = "netease_fenvonix_s_config";
  public static final String SP_CONFIG_APP_ID = "netease_fenvonix_s_app_id";
  public static final String SP_CONFIG_APP_KEY = "netease_fenvonix_s_app_key";
  public static final String SP_CONFIG_LOGIN = "netease_fenvonix_s_config_login";
  public static final String SP_CONFIG_PAY = "netease_fenvonix_s_config_pay";
  public static final String SP_CONFIG_SIGN = "netease_fenvonix_s_config_sign";
  /**
   * Runs during class initialization, so an exception from DeviceParams here surfaces as
   * ExceptionInInitializerError on first use of ApiInfo.
   */
  public static final String NAME = DeviceParams.getName();
  public static final String VERSION = DeviceParams.getVersion();

  public String channel;
  public String channelToken;
  public String channelUid;
  public String channelVersion;
  public String hubAppId;
  public String hubDeviceId;
  public String hubUid;
  /**
   * Nothing here creates a default, so this stays null until setChannelConfig is called.
   */
  public Map<String, String> channelConfig;

  /**
   * Shallow copy: the strings are shared, which is fine since they are immutable, but
   * channelConfig is the same Map object. A change made to the map through either instance
   * therefore shows in both.
   */
  public ApiInfo copy() {
    ApiInfo apiInfo = new ApiInfo();
    apiInfo.setChannel(channel);
    apiInfo.setChannelConfig(channelConfig);
    apiInfo.setChannelToken(channelToken);
    apiInfo.setChannelUid(channelUid);
    apiInfo.setChannelVersion(channelVersion);
    apiInfo.setHubAppId(hubAppId);
    apiInfo.setHubDeviceId(hubDeviceId);
    apiInfo.setHubUid(hubUid);
    return apiInfo;
  }


  public String getChannel() {
    return channel;
  }

  public Map<String, String> getChannelConfig() {
    return channelConfig;
  }

  public String getChannelToken() {
    return channelToken;
  }

  public String getChannelUid() {
    return channelUid;
  }

  public String getChannelVersion() {
    return channelVersion;
  }

  public String getHubAppId() {
    return hubAppId;
  }

  public String getHubDeviceId() {
    return hubDeviceId;
  }

  public String getHubUid() {
    return hubUid;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setChannelConfig(Map<String, String> channelConfig) {
    this.channelConfig = channelConfig;
  }

  public void setChannelToken(String channelToken) {
    this.channelToken = channelToken;
  }

  public void setChannelUid(String channelUid) {
    this.channelUid = channelUid;
  }

  public void setChannelVersion(String channelVersion) {
    this.channelVersion = channelVersion;
  }

  public void setHubAppId(String hubAppId) {
    this.hubAppId = hubAppId;
  }

  public void setHubDeviceId(String hubDeviceId) {
    this.hubDeviceId = hubDeviceId;
  }

  public void setHubUid(String hubUid) {
    this.hubUid = hubUid;
  }
}

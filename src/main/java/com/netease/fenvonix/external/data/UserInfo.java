/*
 * Holds a user's uid, token, nickname, avatar URL, gender code and extra text. Every string starts
 * as "" and gender starts as 0. toString() renders all six as a JSON object string.
 */
package com.netease.fenvonix.external.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo {

  public String uid;
  public String token;
  public String nickName;
  public String avatarUrl;
  public byte gender;
  public String extra;

  public UserInfo() {
    uid = "";
    token = "";
    nickName = "";
    avatarUrl = "";
    gender = 0;
    extra = "";
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public String getExtra() {
    return extra;
  }

  public byte getGender() {
    return gender;
  }

  public String getNickName() {
    return nickName;
  }

  public String getToken() {
    return token;
  }

  public String getUid() {
    return uid;
  }

  /**
   * Gender codes are 1 for male and 2 for female. Any other byte, including the default 0, counts
   * as no gender, so this returns false and so do isMale and isFemale.
   */
  public boolean hasGender() {
    return gender == 1 || gender == 2;
  }

  public boolean isFemale() {
    return gender == 2;
  }

  public boolean isMale() {
    return gender == 1;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setGender(byte gender) {
    this.gender = gender;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  @Override
  public String toString() {
    // The strings start as "", so they appear as empty values. A field set to null is dropped,
    // because put removes a key whose value is null.
    JSONObject json = new JSONObject();
    try {
      json.put("uid", uid);
      json.put("token", token);
      json.put("nickName", nickName);
      json.put("avatarUrl", avatarUrl);
      json.put("gender", gender);
      json.put("extra", extra);
    } catch (JSONException e) {
    }
    return json.toString();
  }
}

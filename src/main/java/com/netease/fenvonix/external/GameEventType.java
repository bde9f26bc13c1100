package com.netease.fenvonix.external;

/**
 * Set through GameEventInfoBuilder.eventType; there is no default value.
 */
public enum GameEventType {
  //在登陆成功时传入
  LOGIN_SUCCESS,
  //角色创建时传入
  ROLE_CREATE_SUCCESS,
  //角色升级时传入
  ROLE_UPGRADE
}

/*
 * The three kinds of game milestone a game reports through uploadGameEvent.
 */
package com.mumu.services.external;

public enum MuMuGameEventType {
    LOGIN_SUCCESS,
    ROLE_CREATE_SUCCESS,
    ROLE_UPGRADE
}

package com.netease.mpay.plugin;

/**
 * Stand-in for the mpay plugin's actions (com.netease.mpay.plugin, no public artifact). Only the
 * constant the app names.
 */
public enum Action {
    PAY
}

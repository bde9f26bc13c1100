package com.netease.yofun.network.data;

/**
 * Base of the hub's response beans; the parser creates them through the no-arg constructor.
 */
public class Response {
}

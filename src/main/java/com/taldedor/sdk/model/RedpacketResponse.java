/*
 * Reply with title, surplusMoney, text, share fields, a long countdown, an int status and a
 * ServerInfo list, all public with no accessors.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

import app.model.account.ServerInfo;

import java.util.List;

public class RedpacketResponse extends HttpResponse {
    public String title;
    public String surplusMoney;
    public String content;
    public long countdown;
    public int status;
    public String shareGameQrcode;
    public String shareGmaeLinks;
    public List<ServerInfo> list;
}

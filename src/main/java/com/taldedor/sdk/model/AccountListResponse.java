/*
 * Server reply carrying a list of ValueHolder entries besides the base status fields.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

import account.model.ValueHolder;

import java.util.ArrayList;

public class AccountListResponse extends HttpResponse {
    public ArrayList<ValueHolder> accountList;
}

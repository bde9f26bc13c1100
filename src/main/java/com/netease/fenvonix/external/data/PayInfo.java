/*
 * Describes one purchase with goods, order, price, currency, notify URL and reserved fields.
 * isValid() reports whether the required fields are set, and toString() renders every field as a
 * JSON object string.
 */
package com.netease.fenvonix.external.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayInfo {

  public String goodsName;
  public int goodsCount;
  public int goodsPrice;
  public String goodsId;
  public String gameOrderId;
  public int orderPrice;
  public int actualPrice;
  public String notifyUrl;
  public String reserved;
  public String currency;

  public int getActualPrice() {
    return actualPrice;
  }

  public String getCurrency() {
    return currency;
  }

  public String getGameOrderId() {
    return gameOrderId;
  }

  public int getGoodsCount() {
    return goodsCount;
  }

  public String getGoodsId() {
    return goodsId;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public int getGoodsPrice() {
    return goodsPrice;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public int getOrderPrice() {
    return orderPrice;
  }

  public String getReserved() {
    return reserved;
  }

  /**
   * Requires actualPrice above 0 and a non-empty gameOrderId, goodsId, goodsName and currency.
   * goodsCount, goodsPrice, orderPrice, notifyUrl and reserved are not checked. A new PayInfo
   * fails this test because actualPrice starts at 0.
   */
  public boolean isValid() {
    return actualPrice > 0 && !TextUtils.isEmpty(gameOrderId) && !TextUtils.isEmpty(goodsId) && !TextUtils
        .isEmpty(goodsName) && !TextUtils.isEmpty(currency);
  }

  public void setActualPrice(int actualPrice) {
    // Rejects 0 as well as negatives, so setActualPrice(0) throws. Assigning the public field
    // directly bypasses this check.
    if (actualPrice <= 0) {
      throw new IllegalArgumentException("actualPrice can't be small than 0");
    }
    this.actualPrice = actualPrice;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setGameOrderId(String gameOrderId) {
    this.gameOrderId = gameOrderId;
  }

  public void setGoodsCount(int goodsCount) {
    this.goodsCount = goodsCount;
  }

  public void setGoodsId(String goodsId) {
    this.goodsId = goodsId;
  }

  public void setGoodsName(String goodsName) {
    this.goodsName = goodsName;
  }

  public void setGoodsPrice(int goodsPrice) {
    this.goodsPrice = goodsPrice;
  }

  public void setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
  }

  public void setOrderPrice(int orderPrice) {
    this.orderPrice = orderPrice;
  }

  public void setReserved(String reserved) {
    this.reserved = reserved;
  }

  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    try {
      // JSONObject.put with a null value removes the key, so an unset string field is left out of
      // the output instead of appearing as null.
      json.put("gameOrderId", gameOrderId);
      json.put("orderPrice", orderPrice);
      json.put("actualPrice", actualPrice);
      json.put("currency", currency);
      json.put("notifyUrl", notifyUrl);
      json.put("reserved", reserved);
      json.put("goodsId", goodsId);
      json.put("goodsName", goodsName);
      json.put("goodsCount", goodsCount);
      json.put("goodsPrice", goodsPrice);
    } catch (JSONException ignored) {
    }
    return json.toString();
  }
}

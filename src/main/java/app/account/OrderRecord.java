/*
 * Holds one order row for the list. DefaultOrderLoader fills it from either history response,
 * setting payType 0 for balance orders and 1 for consumption orders. Each field carries an @Expose
 * and @SerializedName pair naming its key.
 */
package app.account;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

public class OrderRecord {
    @Expose
    @SerializedName("product_name")
    public String productName;

    @Expose
    @SerializedName("occurred_time")
    public String occurredTime;

    @Expose
    @SerializedName("coin")
    public int coin;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("order_pay_type")
    public int payType;

    @Expose
    @SerializedName("pay_method")
    public String payMethod;

    @Expose
    @SerializedName("order_price")
    public double orderPrice;

    @Expose
    @SerializedName("order_type")
    public int orderType;
}

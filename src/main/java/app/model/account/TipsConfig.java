/*
 * A plain holder of six public string fields, three kinds each with a login and a session variant.
 */
package app.model.account;

public class TipsConfig {

    public  String fillInfoLoginDelay;
    public  String fillInfoSessionDelay;
    public String bindPhoneSessionDelay;
    public String bindPhoneLoginDelay;
    public String idVerifySessionDelay;
    public String idVerifyLoginDelay;
}

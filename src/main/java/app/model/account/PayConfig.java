package app.model.account;

public class PayConfig {

    public String appId;
    public int channelId;
    public String notifyUrl;
    public String secret;
}

/*
 * Holds one static channel type string that callers read through getChannelType.
 */
package app.session;

/**
 * 渠道类型 (ApiRequestTask sends channel_id 24 for type "7", otherwise 17)
 */
public class ChannelConfig {

    private static String channelType = "";

    public static String getChannelType() {
        return channelType;
    }
}

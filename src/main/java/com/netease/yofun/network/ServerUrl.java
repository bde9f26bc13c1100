/*
 * Builds each endpoint URL once, as a constant, by joining the service address, the "/api/v1/"
 * prefix and an endpoint path; getCreateOrderUrl returns the order endpoint.
 */
package com.netease.yofun.network;

public class ServerUrl {

    public static final String SERVICE_ADDRESS = "https://api-host.example";

    public static final String API_V1 = SERVICE_ADDRESS + "/api/v1/";

    public static final String INIT = API_V1 + "device_init";

    public static final String REG_USER = API_V1 + "reg_user";

    public static final String CREATE_ORDER = API_V1 + "create_order";

    public static final String CONFIG = API_V1 + "game/config";

    public static String getCreateOrderUrl() {
        return CREATE_ORDER;
    }

}

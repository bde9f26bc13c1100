package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's (com.bun.miitmdid) IdSupplier: the device identifiers the SDK
 * hands to IIdentifierListener. Only the members the app calls.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}

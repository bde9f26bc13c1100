package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's (com.bun.miitmdid) IIdentifierListener: receives the identifiers
 * once the SDK has them.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}

/*
 * Lazily created shared holder for one code string.
 */
package com.taldedor.sdk.open;

public class PkgId {
    public static volatile PkgId mPkgId = null;
    public String code;

    /**
     * Double-checked locking on the volatile field: the second null check inside the lock keeps
     * two racing threads from building two instances.
     */
    public static PkgId getInstance() {
        if (mPkgId == null) {
            synchronized (PkgId.class) {
                if (mPkgId == null) {
                    mPkgId = new PkgId();
                }
            }
        }
        return mPkgId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * The constructor ignores its key and decrypt always throws GeneralSecurityException.
 */
package lib.sdk.platform.util;

import java.security.GeneralSecurityException;

/**
 * 加密字符串解密（支付页跳转标记）。密文写在代码中；解密所需的密钥不随应用提供，
 * 因此这里不解密，调用方按解密失败处理。
 */
public class StringCipher {

    public StringCipher(String key) {
    }

    public String decrypt(String hex) throws Exception {
        throw new GeneralSecurityException("no key for the pay markers");
    }
}

/*
 * Start-address decryptor used by callers that treat a thrown exception as a failed decryption.
 */
package sdk.game.core.util;

import java.security.GeneralSecurityException;

/**
 * 启动地址解密。地址以密文（十六进制）写在代码中；解密所需的密钥不随应用提供，
 * 因此这里不解密，调用方按解密失败处理。
 */
public class UrlDecryptor {

    /**
     * Throws GeneralSecurityException for every input, so callers always take their failure path.
     */
    public String decrypt(String hex) throws Exception {
        throw new GeneralSecurityException("no key for the start address");
    }
}

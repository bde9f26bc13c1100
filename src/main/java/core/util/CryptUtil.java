/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS5 padding, keyed by KEY's bytes.
 * Each call builds a new Cipher, so the methods share no mutable state and can be called from any
 * thread.
 */
package core.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The PYW API's body cipher: AES-128/ECB/PKCS5Padding with the SDK's fixed key, over the raw
 * bytes. Request bodies are encrypted with it (Request.encodeParameters) and replies decrypted
 * (FormStringRequest, EncryptedFormRequest).
 */
public class CryptUtil {

    /**
     * SecretKeySpec takes these bytes as they are, so their length sets the AES key size; 16 bytes
     * gives AES-128.
     */
    private static final byte[] KEY = "pyw.sdk.api.body".getBytes();

    public static byte[] encrypt(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        // Input that is not a whole number of 16-byte blocks, or whose padding does not check out,
        // makes doFinal throw.
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}

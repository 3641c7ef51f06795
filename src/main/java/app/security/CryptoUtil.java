/*
 * Static helpers for random tokens, RSA public-key encryption and AES-CBC encryption and
 * decryption, with ciphertext carried as Base64 without line breaks. RSA encryption parses its
 * Base64 X.509 key through the private parser, reports any failure to CrashLog and returns null.
 * The AES pair let exceptions reach the caller instead. Keys, IVs and text become bytes in the
 * platform default charset.
 */
package app.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    // 生成随机字符串
    public static String randomString(int length) {
        // Characters are drawn uniformly from these 62, and a length of zero or less skips the
        // loop and returns an empty string.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }

    // RSA 公钥加密
    public static String rsaEncrypt(String src, String publicKeyBase64) {
        try {
            PublicKey publicKey = parsePublicKey(publicKeyBase64);
            // PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, so a 2048-bit
            // key takes at most 245 bytes; longer input fails and yields null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] cipherData = cipher.doFinal(src.getBytes());
            return new String(Base64.encode(cipherData, Base64.NO_WRAP));
        } catch (Exception e) {
            CrashLog.reportError(e.getMessage());
        }
        return null;
    }

    // AES 解密
    public static String aesDecrypt(String src, String key, String iv) throws Exception {
        // AES needs a key of 16, 24 or 32 bytes and CBC a 16-byte IV, or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        byte[] plainBytes = cipher.doFinal(Base64.decode(src, Base64.NO_WRAP));
        return new String(plainBytes);
    }

    // 解析 Base64 编码的 X.509 公钥
    private static PublicKey parsePublicKey(String pem) throws Exception {
        byte[] keyBytes = Base64.decode(pem, Base64.NO_WRAP);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    // AES 加密
    public static String aesEncrypt(String src, String key, String iv) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        byte[] bytes = cipher.doFinal(src.getBytes());
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }
}

/*
 * Encrypts and decrypts text with RSA in PKCS#1 v1.5 mode through the "BC" provider, using a
 * Base64-encoded X.509 public key. Both methods take their block sizes from the fixed keySize of
 * 1024, not from the decoded key. They run cipher.doFinal on each block and join the outputs.
 * encrypt returns Base64 with no line breaks, and decrypt takes such Base64 and returns UTF-8
 * text. Any failure in key parsing or in the cipher is thrown to the caller.
 */
package com.dalvavik.secret.aging.support;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtils {

    /**
     * 公钥加密
     */
    public static String encrypt(String data, String publicKey) throws Exception {
        String rsaMode = "RSA/NONE/PKCS1Padding";
        String provider = "BC";
        int keySize = 1024;
        // Cipher.getInstance throws NoSuchProviderException if no provider named "BC" is
        // registered.
        Cipher cipher = Cipher.getInstance(rsaMode, provider);
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        // 明文数据
        final byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // 处理数据的分块,加密数据不能超过1024位，所以要减去11
        int encryptBlockSize = keySize / 8 - 11;
        // 记录加密后的数据
        byte[] encryptedData = null;
        // 记录临时加密的数据
        byte[] bufTemple = null;
        int inputLen = bytes.length;
        // 如果明文长度大于模长-11则要分组加密
        int offset = 0;
        int index = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For a 300-byte plaintext this loop runs three times: at offsets 0, 117 and 234, with
        // lengths 117, 117 and 66. With a 1024-bit key each block gives 128 bytes of ciphertext,
        // 384 in all.
        while (inputLen - offset > 0) {
            if (inputLen - offset > encryptBlockSize) {
                // 对数组分段加密，每次加密的数据基本是117
                bufTemple = cipher.doFinal(bytes, offset, encryptBlockSize);
            } else {
                //对最后的数据段进行加密
                bufTemple = cipher.doFinal(bytes, offset, inputLen - offset);
            }
            out.write(bufTemple, 0, bufTemple.length);
            index++;
            // offset is recomputed from index instead of being incremented; the result is the
            // same, since each full block moves forward by encryptBlockSize.
            offset = index * encryptBlockSize;
        }
        encryptedData = out.toByteArray();
        out.close();
        // 获取加密内容使用base64进行编码
        // 加密后的字符串
        return Base64.encodeToString(encryptedData, Base64.DEFAULT).replace("\n", "");
    }

    /**
     * Reverses encrypt: it decodes the Base64 and passes 128-byte blocks (keySize / 8, with no
     * padding reserve because each ciphertext block is a full modulus long) to doFinal. For
     * example, 384 bytes become three blocks at offsets 0, 128 and 256.
     */
    public static String decrypt(String data, String publicKey) throws Exception {
        String encode = "UTF-8";
        String rsaMode = "RSA/NONE/PKCS1Padding";
        String provider = "BC";
        int keySize = 1024;

        Cipher cipher = Cipher.getInstance(rsaMode, provider);

        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key publicK = keyFactory.generatePublic(x509KeySpec);

        cipher.init(Cipher.DECRYPT_MODE, publicK);

        // 已经加密的字符串
        byte[] encryptedData = Base64.decode(data, Base64.DEFAULT);
        // 密文长度
        int inputLen = encryptedData.length;

        // 开始解密
        int decryptBlockSize = keySize / 8;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 对数据分段解密
        int offset = 0;
        byte[] cache = null;
        int index = 0;
        while (inputLen - offset > 0) {
            if (inputLen - offset > decryptBlockSize) {
                cache = cipher.doFinal(encryptedData, offset, decryptBlockSize);
            } else {
                cache = cipher.doFinal(encryptedData, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            index++;
            offset = index * decryptBlockSize;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();

        // 解密后的内容
        return new String(decryptedData, encode);
    }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one fixed key and
 * IV held in the class. encrypt returns Base64 without line breaks, and decrypt expects that same
 * form. Each call builds a new Cipher, so calls share no cipher state.
 */
package com.dalverex.Jp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码的加解密
 */
public class AESUtil {

    private static final byte[] KEY = "hg_sdk_local_key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "hg_sdk_local_iv_".getBytes(StandardCharsets.UTF_8);

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public static String encrypt(String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null input, yields an empty string, which decrypt in turn
            // maps back to an empty string.
            return "";
        }
    }

    /**
     * 空串或无法解密的内容返回 ""
     */
    public static String decrypt(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Implements the RC4 stream cipher: initKey runs the key schedule to build a 256-entry
 * permutation, and RC4Base walks that permutation to produce a keystream XORed onto each input
 * byte. Because XOR with the same keystream undoes itself, one call both encodes and decodes.
 */
package com.bellebex.commonlib.utils;

/**
 * RC4 编码与解码
 */
public class RC4 {
    //初始化密钥
    private static byte[] initKey(String keyText) {
        // getBytes without a charset uses the platform default, so the key bytes depend on it.
        byte[] keyBytes = keyText.getBytes();
        int nLen = 256;
        byte[] state = new byte[nLen];

        for (int i = 0; i < nLen; i++) {
            state[i] = (byte) i;
        }
        if (keyBytes == null || keyBytes.length == 0) {
            return null;
        }
        for (int i = 0, j = 0; i < nLen; i++) {
            // Masking with 0xff turns signed bytes into 0 to 255 and keeps j a valid index.
            j = (j + (keyBytes[i % keyBytes.length]& 0xff) + (state[i] &0xff)) & 0xff;
            byte temp = state[i];
            state[i] = state[j];
            state[j] = temp;
        }

        return state;
    }

    public static byte[] RC4Base(byte[] input, String keyText) {
        int x = 0;
        int y = 0;
        // A fresh state is built on every call, so each call restarts the keystream from its
        // beginning.
        byte[] state = initKey(keyText);
        byte[] bs = new byte[input.length];

        for (int i = 0; i < input.length; i++) {
            x = (x + 1) & 0xff;
            y = ((state[x]& 0xff) + y) & 0xff;
            byte tmp = state[x];
            state[x] = state[y];
            state[y] = tmp;
            int xorIndex = ((state[x]& 0xff) + (state[y]& 0xff)) & 0xff;
            bs[i] = (byte) (state[xorIndex] ^ input[i]);
        }
        return bs;
    }
}

package com.bellebex.commonlib.utils;

/**
 * RC4 编码与解码
 */
public class RC4 {
    //初始化密钥
    private static byte[] initKey(String aKey) {
        byte[] b_key = aKey.getBytes();
        int nLen = 256;
        byte[] state = new byte[nLen];

        for (int i = 0; i < nLen; i++) {
            state[i] = (byte) i;
        }
        if (b_key == null || b_key.length == 0) {
            return null;
        }
        for (int i = 0, j = 0; i < nLen; i++) {
            j = (j + (b_key[i % b_key.length]& 0xff) + (state[i] &0xff)) & 0xff;
            byte temp = state[i];
            state[i] = state[j];
            state[j] = temp;
        }

        return state;
    }

    public static byte[] RC4Base(byte[] input, String mKey) {
        int x = 0;
        int y = 0;
        byte[] key = initKey(mKey);
        byte[] bs = new byte[input.length];

        for (int i = 0; i < input.length; i++) {
            x = (x + 1) & 0xff;
            y = ((key[x]& 0xff) + y) & 0xff;
            byte tmp = key[x];
            key[x] = key[y];
            key[y] = tmp;
            int xorIndex = ((key[x]& 0xff) + (key[y]& 0xff)) & 0xff;
            bs[i] = (byte) (key[xorIndex] ^ input[i]);
        }
        return bs;
    }
}

/*
 * Implements RC4 with two independent states built from one key. Encrypt and decrypt each keep
 * their own S-box and x, y counters, so each direction's keystream carries on across calls. The
 * peer must process the same bytes in the same order, or later messages come out garbled.
 */
package com.sina.push.transport;

/**
 * RC4相关类
 */
public class Rc4Cipher {
    private byte[] key;
    private Rc4State encryptState;
    private Rc4State decryptState;

    public Rc4Cipher(byte[] key) {
        this.key = key;
        encryptState = new Rc4State();
        decryptState = new Rc4State();

        this.initState(encryptState);
        this.initState(decryptState);
    }

    private void initState(Rc4State state) {
        int keyLen = key.length;
        for (int i = 0; i < 256; i++) {
            state.sbox[i] = (byte) i;
        }
        state.x = 0;
        state.y = 0;

        // Key schedule: c = (c + key byte + S[i]) mod 256, with the key index wrapping at the key
        // length, then S[i] and S[c] are swapped.
        for (int i = 0, c = 0, k = 0; i < 256; i++) {
            c = c + (key[k] & 0xff) + ((state.sbox[i]) & 0xff);
            c %= 256;
            swap(state.sbox, i, c);
            k++;
            k %= keyLen;
        }
    }

    private void swap(byte[] a, int m, int n) {
        byte b = a[m];
        a[m] = a[n];
        a[n] = b;
    }

    private void crypt(byte[] buff, int len, Rc4State state) {
        byte[] sbox = new byte[256];
        int x = state.x;
        int y = state.y;
        // Works on a copy and stores the S-box and counters back at the end, so the next call
        // resumes the same stream.
        System.arraycopy(state.sbox, 0, sbox, 0, 256);
        for (int i = 0; i < len; i += 1) {
            x += 1;
            x %= 256;
            y = y + ((sbox[x]) & 0xff);
            y %= 256;
            swap(sbox, x, y);
            byte k = sbox[((sbox[x] & 0xff) + (sbox[y] & 0xff)) % 256];
            buff[i] ^= k;
        }
        System.arraycopy(sbox, 0, state.sbox, 0, 256);
        state.x = x;
        state.y = y;
    }

    /**
     * s2 must be at least as long as s1; s1 itself is left unchanged.
     */
    public void encrypt(byte[] s1, byte[] s2) {
        int len = s1.length;
        byte[] encoded = new byte[len];
        System.arraycopy(s1, 0, encoded, 0, len);
        this.crypt(encoded, len, encryptState);
        System.arraycopy(encoded, 0, s2, 0, len);
    }

    public void decrypt(byte[] s1, byte[] s2) {
        int len = s1.length;
        byte[] decoded = new byte[len];
        System.arraycopy(s1, 0, decoded, 0, len);
        this.crypt(decoded, len, decryptState);
        System.arraycopy(decoded, 0, s2, 0, len);
    }
}

package com.sina.push.transport;

/**
 * Keystream state of one RC4 direction.
 */
class Rc4State {
    /**
     * Holds a permutation of the 256 byte values; x and y are the two running indices.
     */
    byte[] sbox = new byte[256];
    int x;
    int y;
}

/*
 * Does the cryptography for the handshake. It builds an RSA public key from the server's raw n and
 * e bytes, encrypts a newly generated 8-byte RC4 key with it, and then runs payload RC4 through
 * one static Rc4Cipher. generateRc4Key must run before rc4Encrypt or rc4Decrypt because it creates
 * that shared cipher, and every later call uses the cipher from the latest key.
 */
package com.sina.push.transport;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 通讯层解密工具类
 */
class CryptoHelper {
    private static Rc4Cipher rc4Cipher;

    /**
     * 通过公钥n,e值获得公钥
     * 
     * @param nBuf 公钥n值
     * @param eBuf 公钥e值
     */
    public static PublicKey createRsaPublicKey(byte[] nBuf, byte[] eBuf) {
        PublicKey publickey = null;
        try {
            KeyFactory fact = KeyFactory.getInstance("RSA", "BC");
            int len = nBuf.length;
            // The leading zero byte makes BigInteger read n as positive; a modulus whose top byte
            // is 0x80 or above would otherwise be read as a negative two's-complement number.
            byte[] signBuf = new byte[len + 1];
            signBuf[0] = 0;
            System.arraycopy(nBuf, 0, signBuf, 1, len);

            BigInteger modulus = new BigInteger(signBuf);
            BigInteger e = new BigInteger(eBuf);

            RSAPublicKeySpec puKeySpec = new RSAPublicKeySpec(modulus, e);
            publickey = fact.generatePublic(puKeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        // Null when the BC provider or the RSA algorithm is not available, or when the key spec is
        // rejected.
        return publickey;
    }

    /**
     * 生成rc4密钥
     */
    public static byte[] generateRc4Key() {
        SecureRandom random = new SecureRandom();
        byte[] rc4KeyBuf = new byte[8];
        for (int i = 0; i < rc4KeyBuf.length; i++) {
            rc4KeyBuf[i] = (byte) random.nextInt(256);
        }
        rc4Cipher = new Rc4Cipher(rc4KeyBuf);
        return rc4KeyBuf;
    }

    /**
     * 使用公钥进行rsa加密
     */
    public static byte[] encryptWithRsa(byte[] rc4KeyBuf, PublicKey pukey) {
        byte[] result = null;
        try {
            // 对RC4密钥进行RSA加密
            Cipher crip = Cipher.getInstance("RSA/ECB/OAEPPADDING", "BC");

            crip.init(Cipher.ENCRYPT_MODE, pukey);

            result = crip.doFinal(rc4KeyBuf);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 对数据使用rc4加密
     */
    public static byte[] rc4Encrypt(byte[] data, byte[] rc4key) {
        // The rc4key argument is not read; the static cipher's encrypt state advances with each
        // call.
        byte[] result = new byte[data.length];
        rc4Cipher.encrypt(data, result);
        return result;
    }

    /**
     * 对数据使用rc4解密
     */
    public static byte[] rc4Decrypt(byte[] data, byte[] rc4key) {
        byte[] result = new byte[data.length];
        rc4Cipher.decrypt(data, result);
        return result;
    }

}

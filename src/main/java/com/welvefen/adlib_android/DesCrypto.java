package com.welvefen.adlib_android;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class DesCrypto {
    private static final String errorMessage = decodeChars(splitChars(""));
    private static final String algorithm = decodeChars(splitChars(""));

    static SecretKey secretKey = null;

    /**
     * This is a hexadecimal method to decrypt the encrypted a string
     *
     * @param source        a hexadecimal encoded string
     * @param encryptionKey A key to encrypt or decrypt, a string
     * @return null or string
     */
    public static final String decryptHex(String source, String encryptionKey) {
        setKey(encryptionKey);
        try {
            return new String(decrypt(fromHex(source.getBytes())));
        } catch (Exception e) {
            AdLogger.logMessage(e.toString());
            return null;
        }
    }

    /**
     * Set a key for encryption.
     *
     * @param encryptionKey a key to encrypt or decrypt, a string
     */
    private static void setKey(String encryptionKey) {
        byte key[] = encryptionKey.getBytes();
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);
            secretKey = skf.generateSecret(desKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypt a byte array.
     *
     * @param raw a str byte array to be encrypted
     * @return An encrypted byte array, null or nothing.
     * @throws Exception the reason for throwing the exception
     */
    public static byte[] encrypt(byte[] raw) throws Exception {
        if (secretKey == null)
            return null;
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(raw);
    }

    /**
     * This is a hexadecimal method to encrypt the plain text
     *
     * @param source        a plain text string
     * @param encryptionKey A key to encrypt or decrypt, a string
     * @return null or string
     */
    public static final String encryptHex(String source, String encryptionKey) {
        setKey(encryptionKey);
        try {
            return toHex(encrypt(source.getBytes()));
        } catch (Exception e) {
            AdLogger.logMessage(e.toString());
            return null;
        }
    }

    /**
     * Decrypt a byte array.
     *
     * @param raw the byte array to be decrypted
     * @return the array after decrypt
     * @throws Exception if cipher through exceptions
     */
    public static byte[] decrypt(byte[] raw) throws Exception {
        if (secretKey == null)
            return null;
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(raw);
    }

    /**
     * A method to convert a byte array to a string of hexadecimal codes. The
     * result uses uppercase letters.
     *
     * @param buffer A byte array
     * @return A string
     */
    public static String toHex(byte buffer[]) {
        String s = "";
        String s0 = "";
        for (int i = 0; i < buffer.length; i++) {
            s0 = Integer.toHexString(0x000000FF & buffer[i]);
            s += (s0.length() == 1 ? "0" + s0 : s0);
        }
        return s.toUpperCase();
    }


    /**
     * A method to convert hexadecimal digits into a byte array.
     *
     * @param buffer the hexadecimal digits
     * @return The required byte array.
     */
    public static byte[] fromHex(byte buffer[]) {
        // We must have even length.
        if ((buffer.length % 2) != 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        byte result[] = new byte[buffer.length / 2];
        for (int i = 0; i < buffer.length; i = i + 2) {
            String s0 = new String(buffer, i, 2);
            result[i / 2] = (byte) Integer.parseInt(s0, 16);
        }
        return result;
    }

    /**
     * Decode the xor based encrypted characters.
     *
     * @param chars the buffer filled of encrypted characters
     * @return the plain text
     */
    private static String decodeChars(final char chars[]) {
        for (int ia = 0, la = chars.length; la > ia; ia++) {
            chars[ia] = (char) (chars[ia] ^ ((char) (ia % 5 == 0 ? 12 : ia % 5 == 1 ? 44 : ia % 5 == 2 ? 111 : ia % 5 == 3 ? 78 : 85)));
        }
        return new String(chars).intern();
    }

    /**
     * Split encrypted characters into an array.
     *
     * @param string the string buffer of encrypted characters
     * @return the encrypted buffer of characters
     */
    private static char[] splitChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 85);
        }
        return chars;
    }
}

/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding. The AES key arrives as a
 * Base64 string, and the same static array serves as the IV in both directions. Each public method
 * wraps a private one and adds Base64 at the outer edge. Any exception inside the cipher step is
 * printed and turned into an empty-string result, so callers cannot tell a failure from an empty
 * plaintext.
 */
package sa.gov.dalvorix.libs.security;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class Crypto {



    /**
     * Used as the CBC IV by both encrypt and decrypt, so ciphertext only round-trips while this
     * array stays unchanged. It must hold 16 bytes, or init throws
     * InvalidAlgorithmParameterException.
     */
    private static byte[] rawKey = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00 };

    private static byte[] decrypt(byte[] encrypted,String key)

            throws InvalidAlgorithmParameterException,

            InvalidKeyException,

            NoSuchAlgorithmException,

            BadPaddingException,

            IllegalBlockSizeException,

            NoSuchPaddingException {

        // The key must decode to 16, 24 or 32 bytes; any other length makes init throw
        // InvalidKeyException.
        byte[] decoded = Base64.decode(key,Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(decoded, "AES");

        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(rawKey));

        // A wrong key usually surfaces here as BadPaddingException, which the public wrapper
        // swallows.
        byte[] decrypted = cipher.doFinal(encrypted);

        return decrypted;

    }


    public static String decryptFromBase64(String encryptedBase64,String key) {

        String result = "";

        // This decode sits outside the try, so malformed Base64 input throws
        // IllegalArgumentException to the caller instead of yielding "".
        byte[] encrypted = Base64.decode(encryptedBase64,Base64.NO_WRAP);

        byte[] decrypted = null;

        try {

            decrypted = Crypto.decrypt(encrypted,key);

        } catch (Exception e) {

            e.printStackTrace();

        }

        if (decrypted != null) {

            // Decodes with the platform default charset, which is UTF-8 on Android.
            result = new String(decrypted);

        }

        return result;

    }

    private static byte[] encrypt(byte[] raw,String passwordEncrypted)

            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {


        byte[] decoded = Base64.decode(passwordEncrypted,Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec keySpec = new SecretKeySpec(decoded, "AES");

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(rawKey));

        byte[] encrypted = cipher.doFinal(raw);

        return encrypted;

    }

    public static String encryptAsBase64(byte[] raw,String key) {

        String result = "";

        byte[] encrypted = null;

        try {

            encrypted = Crypto.encrypt(raw,key);

        } catch (Exception e) {

            e.printStackTrace();

        }

        if (encrypted != null) {

            // The NO_WRAP output has no line breaks, matching the NO_WRAP decode in
            // decryptFromBase64.
            result = Base64.encodeToString(encrypted,Base64.NO_WRAP);

        }

        return result;

    }
}

/*
 * Produces AES key material as Base64 strings. A key is either derived from a passphrase and salt
 * with PBKDF2-HMAC-SHA1, or drawn at random from an AES KeyGenerator. The salt is rebuilt at run
 * time by getMinstryVision, which picks characters out of the app's string resources, looked up by
 * name through the Context. The String-returning wrappers print any checked exception and return
 * "" instead.
 */
package sa.gov.dalvorix.libs.security;

import android.content.Context;
import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public abstract class SecurityUtils {

    public static SecretKey generateKey(char[] passphraseOrPin, byte[] salt)

            throws NoSuchAlgorithmException,InvalidKeySpecException {

        // Number of PBKDF2 hardening rounds to use. Larger values increase

        // computation time.

        final int iterations = 1000;


        // Generate a 128-bit key

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

        // 128 bits gives a 16-byte key, a valid AES-128 key length for Crypto.
        final int outputKeyLength = 128;

        KeySpec keySpec = new PBEKeySpec(passphraseOrPin, salt, iterations,outputKeyLength);

        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);

        return secretKey;

    }


    public static String generateKey(String key,String salt)
    {
        Key secureKey = null;
        try {
            // A null key or salt throws NullPointerException, which is not caught. salt.getBytes()
            // uses the default charset.
            secureKey = generateKey(key.toCharArray(), salt.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        String secureKeyString = "";

        if(secureKey!=null) {
            secureKeyString = Base64.encodeToString(secureKey.getEncoded(), Base64.NO_WRAP);
        }
         return secureKeyString;
    }

    public static SecretKey generateKey() throws NoSuchAlgorithmException {

        SecureRandom sr = new SecureRandom();

        KeyGenerator kg = KeyGenerator.getInstance("AES");

        final int outputKeyLength = 128;

        kg.init(outputKeyLength, sr);

        Key key = kg.generateKey();

        return (SecretKey) key;

    }

    public static String generateRandomKey() {
        Key secureKey = null;
        try {
            secureKey = generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String secureKeyString = "";

        if(secureKey!=null) {
            secureKeyString = Base64.encodeToString(secureKey.getEncoded(), Base64.NO_WRAP);
        }
        return secureKeyString;
    }


    public static String generateSalt(Context context)
    {
        // getMinstryVision parses this digit string against the app's string resources. Changing
        // either one changes every derived key and leaves earlier ciphertext unreadable.
        String encryptString = "0013295826958205958182958183958001118822688228688238882130882005697533897532275397753147753001329582195837795823958368958";

        return getMinstryVision(encryptString,context);
    }


    // Each "00"-separated group starts with a three-digit string resource key; the rest is a list of
    // character indices into that string, separated by the group's own first three digits.
    public static  String getMinstryVision(String visionMi,Context context)
    {

        StringBuilder visionString = new StringBuilder();

        // Worked example with a made-up group: "11130723074" gives key "111" and rest "30723074".
        // The separator is "307", so the split yields "", "2" and "4", which pick the characters
        // at indices 2 and 4 of the looked-up string.
        String[] visionWords = visionMi.split("00");

        for (String word : visionWords) {

            if(word!=null && !word.isEmpty())
            {

                // A group shorter than 3 characters throws StringIndexOutOfBoundsException.
                String bit = word.substring(0,3);
                // If no resource matches, the name itself comes back, and the indices then pick
                // characters from that name.
                bit = getStringByKey(bit,context);

                word = word.substring(3);

                // The separator is used as a regex; digits only match themselves. The rest must
                // hold at least 3 characters, or substring throws.
                String[] codeList = word.split(word.substring(0,3));

                for (String s : codeList) {

                    if(s!=null && !s.isEmpty())
                    {


                        int code = Integer.parseInt(s);


                        // The index must be below the looked-up string's length, or charAt throws.
                        char c = bit.charAt(code);

                        visionString.append(c);


                    }
                }
            }


        }


        return visionString.toString();

    }

    private  static String getStringByKey(String key,Context context)
    {
        String value = key;


        String visionKey = "vision";
        // Only these three prefixes get "vision" prepended to form the resource name; other keys
        // are looked up as the bare digits.
        if((key.startsWith("132") || key.startsWith("111") || key.startsWith("569")))
        {

            key = visionKey+key;

        }

        String names = context.getPackageName();

        // getIdentifier returns 0 when no string resource has that name in the app's package.
        int resourceId = context.getResources().getIdentifier(key, "string", names);

        if(resourceId==0)
        {
            value = key;
        }
        else
        {
            value = context.getString(resourceId);
        }
        return value;
    }
}

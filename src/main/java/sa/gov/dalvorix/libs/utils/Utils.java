/*
 * Decrypts Base64 ciphertext with an AES key derived on each call from the device id and the
 * resource-built salt.
 */
package sa.gov.dalvorix.libs.utils;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.libs.security.Crypto;
import sa.gov.dalvorix.libs.security.SecurityUtils;

public abstract class Utils {


    public static String Decrypt(String inputString)
    {
        String outputString = inputString;
        // Null or empty input is returned unchanged; decryption failures return "".
        if(inputString!=null && !inputString.isEmpty())
        {
            outputString = Crypto.decryptFromBase64(
                    inputString,
                            SecurityUtils.generateKey(
                                    ALNataejApp.getUniqueDeviceId(),
                                    SecurityUtils.generateSalt(ALNataejApp.getAppContext())
                            )
                    );
        }

        return outputString;
    }

}

/*
 * Helpers for encrypting strings with a device-derived key, reading a JWT's expiry and mapping a
 * value onto degrees of a circle. isExpierdToken relies on decoded, which decodes the token's
 * middle segment through getJson.
 */
package sa.gov.dalvorix.alnataej.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.libs.security.Crypto;
import sa.gov.dalvorix.libs.security.SecurityUtils;

public abstract class Utils {

    public static String Encrypt(String data) {
        // Null and empty input come back unchanged rather than encrypted.
        if (data == null || data.isEmpty())
            return data;
        String key = SecurityUtils.generateKey(ALNataejApp.getUniqueDeviceId(), SecurityUtils.generateSalt(ALNataejApp.getAppContext()));
        return Crypto.encryptAsBase64(data.getBytes(), key);
    }

    public static long decoded(String JWTEncoded) {
        long exp = 0;
        try {
            String[] split = JWTEncoded.split("\\.");
            String body = getJson(split[1]);
            JSONObject jsonObject = new JSONObject(body);
            // A body without a numeric exp throws JSONException and leaves exp at 0, which
            // isExpierdToken then treats as expired.
            exp = jsonObject.getLong("exp");
        } catch (UnsupportedEncodingException | JSONException e) {
        }

        return exp;
    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    public static int getProgressByAngle(double value, double maxValue) {
        // For example, 25 of 100 gives 90, and any fraction is truncated toward zero by the cast.
        double progress = (value * 360) / maxValue;
        return (int) progress;
    }

    public static boolean isExpierdToken(String token) {
        if (token == null || token.length() == 0) {
            return true;
        } else {
            long current_time = System.currentTimeMillis() / 1000;
            long expires_in = decoded(token);
            // Tokens that expire within 100 seconds count as expired: with exp 1000 and now 950,
            // 1000 < 1050 returns true.
            return (expires_in < (current_time + 100));
        }
    }

}

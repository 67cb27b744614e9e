/*
 * Regular expressions for phone numbers, national IDs, passwords and forbidden characters.
 * US_PHONE is the same object as US_MOBILE, and the Saudi mobile and Australian patterns accept
 * the same nine-digit form with no leading zero.
 */
package sa.gov.dalvorix.alnataej.validation;

import java.util.regex.Pattern;

public abstract class ValidationPatterns {
    public static final Pattern US_MOBILE = Pattern.compile("^[1-9][0-9]{2}[0-9]{3}[0-9]{4}$|^(\\([1-9][0-9]{2}\\) " +
            "|[1-9][0-9]{2}-)[0-9]{3}-[0-9]{4}$");
    public static final Pattern US_PHONE = US_MOBILE;
    public static final Pattern AU_PHONE = Pattern.compile("^[1-9][0-9]{8}$");
    public static final Pattern AU_MOBILE = Pattern.compile("^[1-9][0-9]{8}$");
    public static final Pattern SAUDI_MOBILE = Pattern.compile("^[1-9][0-9]{8}$");
    public static final Pattern SAUDI_PHONE = Pattern.compile("^[0-9][0-9]{9}$");
    /**
     * Accepts 00 or + followed by 8 to 12 digits, spaces, dots, slashes or hyphens.
     */
    public static final Pattern GENERAL_PHONE = Pattern.compile("^(?:00|\\+)[0-9\\s.\\/-]{8,12}$");
    public static final Pattern GENERAL_SPECIAL_CHARS = Pattern.compile("\\<|\\>|\\||\\/|\\:|\\*|\\?|\\\"|\\\\");
    public static final Pattern MOHE_PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,100}");
    public static final Pattern NATIONAL_ID = Pattern.compile("^(1|2)[0-9]{9}$");
}

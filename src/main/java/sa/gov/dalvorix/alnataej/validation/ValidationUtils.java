/*
 * Reports whether a string holds any character from the Arabic block or Arabic Presentation
 * Forms-B, stepping by code point so that surrogate pairs are read whole.
 */
package sa.gov.dalvorix.alnataej.validation;

public abstract class ValidationUtils {
    public static boolean containsArabicLetters(String arabicStringLetter) {
        int i = 0;
        while (i < arabicStringLetter.length()){

            int codePoint = arabicStringLetter.codePointAt(i);

            if ((codePoint >= 0x0600 && codePoint <= 0x06FF) ||
                    (codePoint >= 0xFE70 && codePoint <= 0xFEFF)) {
                return true;
            }

            i += Character.charCount(codePoint);
        }
        return false;
    }
}

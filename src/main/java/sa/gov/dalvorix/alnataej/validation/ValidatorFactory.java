/*
 * Checks a string against a chosen ValidationType and can flag a TextView with an error.
 * validateText sends each type to a private check built on ValidationPatterns, Android's Patterns
 * or ValidationUtils. The context given to getInstance is used only to load the shake animation in
 * setError. Most checks call trim or a matcher on the text, so the text must be non-null.
 */
package sa.gov.dalvorix.alnataej.validation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.regex.Pattern;

import sa.gov.dalvorix.alnataej.R;

public class ValidatorFactory {

    private static ValidatorFactory mTextValidatorFactory;
    private Context mContext;

    public boolean validateText(String text, ValidationType validationType) {

        // No pattern is passed here, so requesting OTHER_PATTERN through this method returns
        // false.
        return validateText(text, null, validationType);
    }

    private boolean validateText(String text, Pattern pattern,
                                 ValidationType validationType) {

        switch (validationType) {
            // Each case returns directly, so nothing falls through, and any type without a case
            // returns false.
            case NOT_EMPTY:
                return !isEmpty(text);
            case VALID_EMAIL:
                return isEmailValid(text);
            case VALID_SAUDI_MOBILE:
                return isSaudiMobileValid(text);
            case VALID_SAUDI_PHONE:
                return isSaudiPhoneValid(text);
            case VALID_AUSTRALIAN_MOBILE:
                return isAuMobileValid(text);
            case VALID_AUSTRALIAN_PHONE:
                return isAuPhoneValid(text);
            case VALID_US_MOBILE:
                return isUsMobileValid(text);
            case VALID_US_PHONE:
                return isUsPhoneValid(text);
            case VALID_WEB_PAGE:
                return isWebPageValid(text);
            case VALID_INTERNATIONAL_PHONE:
                return isGeneralPhoneWithInternationalCode(text);
            case VALID_MOHE_PASSWORD:
                return isPasswordValid(text);
            case VALID_SAUDI_NATIONAL_ID:
                return isSaudiNationalIdValid(text);
            // Unlike the other pattern checks, this one uses find, so a single forbidden character
            // anywhere fails the text.
            case NO_SPECIAL_CHARS:
                return !hasSpicialChars(text);
            case OTHER_PATTERN:
                return isPatternValid(text, pattern);
            default:
                return false;
        }
    }

    private ValidatorFactory(Context context) {
        mContext = context;
    }

    public static ValidatorFactory getInstance(Context context) {
        // Returns the stored instance when the static field is set, and otherwise a new one bound
        // to the given context.
        if (mTextValidatorFactory == null)
            return new ValidatorFactory(context);

        return mTextValidatorFactory;
    }

    private boolean hasSpicialChars(String text) {
        return ValidationPatterns.GENERAL_SPECIAL_CHARS.matcher(text).find();
    }

    private boolean isAuMobileValid(String text) {
        return ValidationPatterns.AU_MOBILE.matcher(text).matches();
    }

    private boolean isAuPhoneValid(String text) {
        return ValidationPatterns.AU_PHONE.matcher(text).matches();
    }

    private boolean isEmailValid(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    private boolean isEmpty(String text) {
        // Trimming first makes whitespace-only text, such as three spaces, count as empty.
        return TextUtils.isEmpty(text.trim());
    }

    private boolean isGeneralPhoneWithInternationalCode(String text) {
        return ValidationPatterns.GENERAL_PHONE.matcher(text).matches();
    }

    private boolean isPasswordValid(String text) {
        // Rejects Arabic letters and both quote characters, then requires a digit, a lower-case
        // and an upper-case letter within 8 to 100 characters. Abcdefg1 passes, and abcdefg1 fails
        // for lack of an upper-case letter.
        return !ValidationUtils.containsArabicLetters(text) && !text.contains("'") && !text.contains("\"")
                && ValidationPatterns.MOHE_PASSWORD.matcher(text).matches();
    }

    private boolean isPatternValid(String text, Pattern pattern) {
        // A null pattern yields false without touching the text.
        return pattern != null && pattern.matcher(text).matches();
    }

    private boolean isSaudiMobileValid(String text) {
        return ValidationPatterns.SAUDI_MOBILE.matcher(text).matches();
    }

    private boolean isSaudiNationalIdValid(String text) {
        return ValidationPatterns.NATIONAL_ID.matcher(text).matches();
    }

    private boolean isSaudiPhoneValid(String text) {
        return ValidationPatterns.SAUDI_PHONE.matcher(text).matches();
    }

    private boolean isUsMobileValid(String text) {
        return ValidationPatterns.US_MOBILE.matcher(text).matches();
    }

    private boolean isUsPhoneValid(String text) {
        return ValidationPatterns.US_PHONE.matcher(text).matches();
    }

    private boolean isWebPageValid(String text) {
        return Patterns.WEB_URL.matcher(text).matches();
    }

    public void setError(TextView textView, String errorMessage) {

        // Focus is dropped and focusability forced so the following requestFocus can move focus
        // onto this view even if it was not focusable.
        if (textView instanceof TextView) {
            textView.clearFocus();
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);

        }

        textView.requestFocus();
        textView.setError(errorMessage);
        textView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
    }
}

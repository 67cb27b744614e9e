/*
 * Holds the request code for the PIN screen, which BaseActivity.onActivityResult matches.
 */
package sa.gov.dalvorix.alnataej;

public abstract class TAGSCLASS {
    public static int PIN_CODE_REQUEST = 101;
}

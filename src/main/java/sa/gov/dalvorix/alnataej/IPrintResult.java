/*
 * Callback that receives a result's degree, percentage, bitmap and an int flag.
 */
package sa.gov.dalvorix.alnataej;

import android.graphics.Bitmap;

public interface IPrintResult {
    void printResultDetails(int degree, int percentage, Bitmap bitmap, int flag);
}

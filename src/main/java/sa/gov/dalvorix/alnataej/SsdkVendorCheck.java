/*
 * Reads the device brand and manufacturer once when the class loads, and reports whether either
 * equals the vendor name below, ignoring case; if either field is null the result is false.
 */
package sa.gov.dalvorix.alnataej;

import android.os.Build;

public abstract class SsdkVendorCheck {
    private static String strBrand;
    private static String strManufacturer;

    static {

        strBrand = android.os.Build.BRAND;
        strManufacturer = android.os.Build.MANUFACTURER;
    }

    public static boolean isSamsungDevice() {
        if ((strBrand != null) &&
                (strManufacturer != null) &&
                (((strBrand.compareToIgnoreCase("Samsung") == 0) ||
                        (strManufacturer.compareToIgnoreCase("Samsung") == 0)))) {
            return true;
        }
        return false;
    }
}

package sa.gov.dalvorix.libs.utils;

import android.os.Build;

import java.io.File;

/**
 * Looks for the usual signs of a rooted device: a test-keys build or an su binary on the path.
 */
public class RootDetection {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/bin/.ext/su", "/system/app/Superuser.apk", "/data/local/xbin/su",
            "/data/local/bin/su", "/su/bin/su"};

    public boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys"))
            return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }
}

/*
 * The host's part of a phone for the app under Robolectric: the device id, the key store stand-in,
 * and the development server (the stand-in in ResultsServer) on this machine, with the app pointed
 * at it through ServiceManager.currentConnectionMode.
 */
package standin;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import sa.gov.dalvorix.alnataej.servicelayer.ServiceManager;
import sa.gov.dalvorix.libs.security.SecurityUtils;

public final class Host {

    public static final String DEVICE_ID = "5f2b7c9d1e3a4b60";
    private static ResultsServer sServer;

    private Host() {
    }

    /** Sets up the device and returns the running server, started once for the whole run. */
    public static synchronized ResultsServer start() throws Exception {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ServiceManager.currentConnectionMode = ServiceManager.ConnectionMode.DEVELOPMENT_MODE;
        if (sServer == null) {
            int port = URI.create(ServiceManager.getServiceUrl()).getPort();
            sServer = new ResultsServer(SecurityUtils.generateSalt(app), ResultsServer.DATA_FILE, port);
            sServer.start();
        }
        return sServer;
    }
}

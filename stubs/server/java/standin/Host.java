/*
 * The host's part of a phone for the app under Robolectric: the device id, the key store stand-in,
 * and the development server (the stand-in in ResultsServer) on this machine, with the app pointed
 * at it through ServiceManager.currentConnectionMode.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;

import sa.gov.dalvorix.alnataej.servicelayer.ServiceManager;
import sa.gov.dalvorix.libs.security.SecurityUtils;

public final class Host {

    public static final String DEVICE_ID = "5f2b7c9d1e3a4b60";
    private static final String STOP_KEY = "standin.server.stop";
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
            // A test run in another Robolectric sandbox has its own Host; its server gives way.
            Runnable other = (Runnable) System.getProperties().remove(STOP_KEY);
            if (other != null)
                other.run();
            int port = URI.create(ServiceManager.getServiceUrl()).getPort();
            sServer = new ResultsServer(SecurityUtils.generateSalt(app), ResultsServer.DATA_FILE, port);
            sServer.start();
            System.getProperties().put(STOP_KEY, (Runnable) () -> {
                sServer.stop();
                sServer = null;
            });
        }
        return sServer;
    }

    /**
     * Lets the app's own flow run as the system would: the main looper, the requests in the
     * background, and each of the app's activities that it starts, until nothing has happened for a
     * second. An intent for another app is left unanswered, first in the queue. Returns the activity on top.
     */
    public static Activity settle(Activity top) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() < end) {
            // The app's clock moves on with the host's, so timers posted for later run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                shadowOf(app).getNextStartedActivity();
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    top = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    /** The screen as a person sees it: the activity, its visible fragments and the texts shown. */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("activity: ").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        if (activity instanceof FragmentActivity)
            describeFragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), "  ", screen);
        screen.append(texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("dialog:\n");
            screen.append(texts(dialog.getWindow().getDecorView()));
        }
        return screen.toString();
    }

    private static void describeFragments(java.util.List<Fragment> fragments, String indent, StringBuilder screen) {
        for (Fragment fragment : fragments) {
            if (!fragment.isVisible())
                continue;
            screen.append(indent).append("fragment: ").append(fragment.getClass().getName()).append('\n');
            describeFragments(fragment.getChildFragmentManager().getFragments(), indent + "  ", screen);
        }
    }

    /** The texts a view and its visible children show, content descriptions included, a line each. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder all = new StringBuilder();
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0)
            all.append("  text: ").append(text).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}

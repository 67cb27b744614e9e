/*
 * Robolectric tests for screens, a service and a receiver that the system can start. Each test
 * builds its component and drives the main looper itself. The waiting screen's countdown runs on
 * the looper's virtual clock through idleFor. The view pager is drawn with native graphics, so the
 * indicator's pixels can be inspected. The service test checks registration, then a stop
 * broadcast, then the restart that the broadcast causes.
 */
package sa.gov.dalvorix.alnataej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import sa.gov.dalvorix.alnataej.ui.instruction.ViewPagerActivity;
import sa.gov.dalvorix.alnataej.ui.instructionsss.WaitingActivity;
import sa.gov.dalvorix.alnataej.ui.more.GeneralServicesActivity;
import sa.gov.dalvorix.alnataej.ui.more.MoreFragment;

/** The screens and the service that the manifest registers for the system to start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void generalServicesShowsItsTitleAndTheMoreMenu() {
        // setup runs the activity through create, start and resume, so its views and fragments
        // exist.
        GeneralServicesActivity screen = Robolectric.buildActivity(GeneralServicesActivity.class).setup().get();
        assertEquals(screen.getString(R.string.title_activity_general_services),
                ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        // The More menu must be the fragment hosted in the container with id fragment.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MoreFragment);
        // isShown is true only if the view and all its ancestors are visible and attached.
        assertTrue(screen.findViewById(R.id.lin_logout).isShown());
    }

    @Test
    public void waitingScreenCountsDownThenCloses() {
        WaitingActivity screen = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        // idleFor moves the looper's clock forward by 10 seconds and runs every delayed task that
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView counter = screen.findViewById(R.id.register_tv_counter);
        int left = Integer.parseInt(counter.getText().toString());
        // Allows one tick either side of the expected count, and shows the actual count if it
        // fails.
        assertTrue(String.valueOf(left), left >= 19 && left <= 21);
        assertFalse(screen.isFinishing());
        // After another 21 seconds, 31 in all, the countdown must have ended and the screen must
        // be closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewPagerShowsFivePagesWithItsIndicator() {
        ViewPagerActivity screen = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        RecyclerView pages = screen.findViewById(R.id.recycler_view);
        // Runs pending layout and binding so the view holders and their widths exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pages.getAdapter().getItemCount());
        assertEquals("يمكنك استعراض معدلك للفصل الحالي والفصول السابقة",
                ((TextView) pages.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Each page must be as wide as the list, as SimpleViewAdapter's layout expects for one
        // page at a time.
        assertEquals(pages.getWidth(), pages.findViewHolderForAdapterPosition(0).itemView.getWidth());

        Bitmap picture = Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888);
        pages.draw(new Canvas(picture));
        int white = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            // Scans only the bottom 16dp band, the height LinePagerIndicatorDecoration reserves
            // and draws into.
            for (int y = picture.getHeight() - (int) (16 * screen.getResources().getDisplayMetrics().density); y < picture.getHeight(); y++) {
                // Only the active line is opaque Color.WHITE; the other lines are 0x66FFFFFF and
                // never match.
                if (picture.getPixel(x, y) == Color.WHITE)
                    white++;
            }
        }
        assertTrue(white > 0);
    }

    @Test
    public void isometricServiceIsRegisteredRunsAndBroadcastsItsStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo and getReceiverInfo throw NameNotFoundException for a component missing
        // from the manifest, so these two calls are the registration check.
        app.getPackageManager().getServiceInfo(new ComponentName(app, IsometricService.class), 0);
        app.getPackageManager().getReceiverInfo(new ComponentName(app, IsometericBroadcastReceiver.class), 0);

        // Starts the service with flags 0 and start id 1.
        ServiceController<IsometricService> service = Robolectric.buildService(IsometricService.class).create().startCommand(0, 1);
        service.destroy();
        // Destroying the service must have sent an explicit broadcast; index 0 assumes it is the
        // first broadcast recorded.
        Intent stopped = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(IsometericBroadcastReceiver.class.getName(), stopped.getComponent().getClassName());
        // The manifest's receiver gets it and starts the service again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IsometricService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

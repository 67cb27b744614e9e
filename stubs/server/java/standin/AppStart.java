/*
 * The start command: runs the app in its host, Robolectric, as a phone would. It starts the
 * stand-in server, launches SplashActivity, lets the app's own flow run, then prints the screen
 * that shows and saves a picture of it under target/ when native graphics draws here.
 * Run: mvn -q test -Dtest=AppStart
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import sa.gov.dalvorix.alnataej.ui.instructionsss.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.start();
        Activity top = Host.settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
        System.out.println(Host.describe(top));
        View screen = top.getWindow().getDecorView();
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/app-start.png");
        }
    }
}

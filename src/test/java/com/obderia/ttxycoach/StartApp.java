/*
 * Runs the app's start as the README does and saves a picture of the screen in front. The launcher
 * activity is built first. Then, in up to 40 rounds of 250 ms of looper time and 50 ms of real
 * time, each activity that the front one starts is built and becomes the new front. On Login, a
 * signin property is typed in once. The front screen's animations are then forced to their end and
 * its decor view is drawn into target/start.png.
 */
package com.obderia.ttxycoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it (not a test: surefire's default names leave it out).
 * Robolectric is the host: it starts the application and the manifest's launcher activity, runs the
 * main looper, and starts each activity the app asks for. Prints the activity in front and saves a
 * PNG of its screen. With -Dsignin=ACCOUNT:PASSWORD it types them into the sign-in screen and taps
 * its button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.get();
        // Guide's background pans for ever: frames are due 16 ms apart, as on a device
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Null when no -Dsignin is given, which skips the typing.
        String signin = System.getProperty("signin");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = launch(launch);
        // 40 rounds give 10 seconds of looper time; the 50 ms of real sleep lets network threads
        // post their answers.
        for (int step = 0; step < 40; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            // Only activities started by the front one are followed.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null) {
                front = launch(next);
            } else if (signin != null && front instanceof Login) {
                // The limit of 2 keeps later colons in the password: "a:b:c" gives "a" and "b:c".
                // With no colon, account[1] throws.
                String[] account = signin.split(":", 2);
                ((TextView) front.findViewById(R.id.login_name_etxt)).setText(account[0]);
                ((TextView) front.findViewById(R.id.login_pass_etxt)).setText(account[1]);
                front.findViewById(R.id.login_btn).performClick();
                // Cleared so the account is typed only once.
                signin = null;
            }
        }
        View screen = front.getWindow().getDecorView();
        // The size comes from the config qualifiers: 360 by 640 dp at xhdpi, twice the base
        // density, gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Runs before drawing so that faded-in views are drawn fully shown.
        runOut(screen);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("In front: " + front.getClass().getName() + "; screen saved as target/start.png");
    }

    /**
     * A device draws every frame, so a view's animation (such as the fade-in of an image that has
     * loaded) has run out by the time one looks; the host draws only this once.
     */
    private static void runOut(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            // Moving the start time back by a full duration puts the animation at its end when it
            // is drawn.
            animation.setStartTime(view.getDrawingTime() - animation.computeDurationHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                runOut(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; asSubclass throws if the class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

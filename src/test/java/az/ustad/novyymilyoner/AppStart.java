/*
 * Runs the app under Robolectric with native graphics on a 360×720 dp screen and waits through
 * Harness for the main screen's start-up traffic. It then prints the visible text views and writes
 * a PNG of the window. print walks the view tree depth-first, skipping any view that is not shown
 * together with its children. The PNG path is relative, so a target directory must exist under the
 * working directory.
 */
package az.ustad.novyymilyoner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start without a device: `mvn -q test -Dtest=AppStart` starts the game's server
 * stand-in, opens the main screen, lets login, remote config and scores arrive, prints what the
 * screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Returns only once the daily bonus and the server total have arrived, and fails if
        // Harness's 10 s wait runs out.
        MainActivity activity = Harness.startMain();
        // The daily bonus panel closes after 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen shows:");
        print(root);
        // The bitmap takes the decor view's laid-out size from the qualifier screen, and native
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden panel's texts are skipped; returning here
        // also stops the descent into its children.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            CharSequence description = view.getContentDescription();
            // A view without an id prints an empty name.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // Buttons are TextViews too. Any of these with empty text print their content
            // description in brackets instead, so an icon-only view described as Help prints
            // "[Help]".
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": "
                    + (text.isEmpty() && description != null ? "[" + description + "]" : text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}

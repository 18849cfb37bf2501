package az.ustad.novyymilyoner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import az.ustad.novyymilyoner.Service.AppController;
import az.ustad.novyymilyoner.Service.LocalDataHelper;

import com.android.volley.RequestQueue;

import gameserver.GameServer;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests and AppStart: the game's server stand-in and waiting on the main looper.
 */
public class Harness {

    static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls in real time. Each round runs the main looper's due tasks, then sleeps 20 ms so
        // answers from Volley's own threads can arrive. It fails once timeoutMs has passed.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Cancels what the test's requests still have on the way, which would otherwise land in the
     * next test (UtilHelper's data is static).
     */
    static void stopRequests() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /**
     * Starts the server stand-in and the main screen, and waits until the new player's daily bonus
     * has arrived and the server's total shows.
     */
    static MainActivity startMain() throws InterruptedException {
        GameServer.start();
        // A device has an ANDROID_ID, which the login sends as DeviceId; Robolectric's has none.
        // A new one each time makes each start a new player on the server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // setup() takes the activity through create, start and resume, which sends the login.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.IsSetTotalScore
                && !activity.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(""), 10000);
        return activity;
    }
}

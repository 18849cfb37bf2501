/*
 * Drives the app's screens end to end under Robolectric. Each test starts MainActivity through
 * Harness and clicks a button, then builds the activity it started from the recorded intent, as
 * the system would. Helpers pause and resume the main screen through its own ActivityController,
 * so its lifecycle work (logins, score refreshes, the reload after a language change) runs as on a
 * device. waitFor moves the main looper's clock in 100 ms steps between short sleeps, so both
 * delayed posts and answers from request threads arrive; it gives up after ten seconds. restore
 * puts the subScore flag back and stops outstanding requests after each test.
 */
package az.ustad.novyymilyoner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import az.ustad.novyymilyoner.Service.AppController;
import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Util.ConfigHelper;
import az.ustad.novyymilyoner.webmodel.PwmRespAddScore;

import com.android.volley.RequestQueue;

import java.math.BigInteger;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens MainActivity opens, each reached from the main screen, and what each writes read
 * back by the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Read when the test instance is built, before the test changes it, and written back in
     * restore.
     */
    private final boolean subScore = ConfigHelper.IsEnableSubScore;

    @After
    public void restore() {
        ConfigHelper.IsEnableSubScore = subScore;
        Harness.stopRequests();
    }

    /** Waits while letting the main looper's clock run, so delayed posts (panels, login) happen. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A wall-clock limit, because the looper clock is moved by this loop itself and cannot
        // measure the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Moving the looper clock runs posts due within that window. The sleep gives the
            // threads serving requests time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The screen MainActivity started last, built from its intent as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        // The start can be delayed, e.g. until a deduction panel closes, so this waits for it
        // before taking it off the queue.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if MainActivity started some other screen, before anything is built from the
        // intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the controller held by main's shadow, so lifecycle steps act on the same MainActivity
     * instance.
     */
    static ActivityController<MainActivity> controller(MainActivity main) {
        return ReflectionHelpers.getField(shadowOf(main), "controller");
    }

    static void leave(MainActivity main) {
        // Takes main to the stopped state, as when another screen covers it.
        controller(main).pause().stop();
    }

    static void comeBack(MainActivity main) {
        // The steps a returning activity goes through, in order. Per the notes below, onPostResume
        // starts a login and a pending language change reloads the screen.
        controller(main).restart().resume().postResume();
    }

    /** The main screen's total once its GetOnlineScores has read the server's total. */
    static void showsTotal(MainActivity main, BigInteger expected) throws InterruptedException {
        waitFor(() -> {
            // Called on every poll because within one second the cached total is reused; the
            // server's new total only shows after that.
            main.GetOnlineScores(); // a call within the same second reuses the cache
            return main.total.equals(expected);
        });
        // The shown total is ToMoney with commas turned into spaces, e.g. 10,000 shown as 10 000.
        assertEquals(UtilHelper.ToMoney(expected).replace(',', ' '), main.tvTotal.getText().toString());
    }

    static PwmRespAddScore cachedScore() {
        // Decodes the score response cached as JSON under KeyCacheUserScore.
        return UtilHelper.gson.fromJson(UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore), PwmRespAddScore.class);
    }

    static void answerAllRight(GameActivity game) {
        // Clicks the right answer of each question until current passes the last one; a full round
        // must pay 10000 and hide the answer buttons.
        while (game.current < game.questions.size()) {
            game.btnAnswers[game.questions.get(game.current).Correct].performClick();
        }
        assertEquals(10000, game.prize);
        assertEquals("Round over. You won 10,000.", game.tvQuestion.getText().toString());
        assertEquals(View.GONE, game.btnAnswers[0].getVisibility());
    }

    @Test
    public void gameLoggedInSendsThePrizeAndAWrongFirstAnswerNothing() throws Exception {
        MainActivity main = Harness.startMain();
        main.findViewById(R.id.main_btnNewGame).performClick();
        // subScore is paid first; the game opens when the deduction panel closes.
        GameActivity game = open(main, GameActivity.class);
        Intent gameIntent = game.getIntent();
        // Taken once the game has opened, after the entry charge, so the final total must be
        // exactly this plus the prize.
        BigInteger before = main.total;
        leave(main);

        answerAllRight(game);

        // A second game from the same intent, used for the wrong-answer path.
        GameActivity wrong = Robolectric.buildActivity(GameActivity.class, gameIntent).setup().get();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int requests = queue.getSequenceNumber();
        // (Correct + 1) % 4 always picks another of the four buttons, e.g. Correct 3 gives button
        // 0.
        wrong.btnAnswers[(wrong.questions.get(0).Correct + 1) % 4].performClick();
        assertEquals(0, wrong.prize);
        assertEquals("Round over. You won 0.", wrong.tvQuestion.getText().toString());
        // getSequenceNumber draws a number itself: one more means no request was added.
        assertEquals(requests + 1, queue.getSequenceNumber());
        // A lost round stores no pending points, so KeyTotalOdul stays empty.
        assertEquals("", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyTotalOdul));

        comeBack(main);
        showsTotal(main, before.add(BigInteger.valueOf(10000)));
    }

    @Test
    public void gameNotLoggedInKeepsThePrizeUntilTheNextLogin() throws Exception {
        MainActivity main = Harness.startMain();
        BigInteger before = main.total;
        ConfigHelper.IsEnableSubScore = false; // free games start at once
        // Marks the player as logged out, so the prize is kept in local storage instead of being
        // sent.
        main.localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "0");
        main.findViewById(R.id.main_btnNewGame).performClick();
        GameActivity game = open(main, GameActivity.class);

        answerAllRight(game);
        assertEquals("10000", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyTotalOdul));
        assertEquals("10000", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyBestOdul));

        // The login takes the stored points: both read 0 right after the call, and the server's
        // record becomes 10000.
        main.webServiceBusiness.UserLogin(false, false);
        assertEquals("0", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyTotalOdul));
        assertEquals("0", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyBestOdul));
        showsTotal(main, before.add(BigInteger.valueOf(10000)));
        assertEquals(BigInteger.valueOf(10000), cachedScore().getTotalRecord());
    }

    @Test
    public void cityPickerStoresTheCityOnTheServerAndMainShowsIt() throws Exception {
        MainActivity main = Harness.startMain();
        // The button ignores taps in the clock's first second. A player who has chosen a name is
        // not asked for one (set after the idle: a login answer would rename the player).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        main.localDataHelper.SetData(LocalDataHelper.KeyGuestName, "Aysel");
        main.findViewById(R.id.main_btnCityScores).performClick();
        UpdateCityActivity picker = open(main, UpdateCityActivity.class);
        assertEquals("Rich", picker.getIntent().getStringExtra("ListType"));
        assertEquals("City", picker.getIntent().getStringExtra("FilterType"));
        leave(main);

        // Set once a request ending in updateCity finishes; the |= keeps it true when later
        // requests finish.
        final boolean[] told = {false};
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> told[0] |= request.getUrl().endsWith("updateCity"));
        ListView cities = (ListView) picker.findViewById(R.id.city_lvCities);
        // Picking the first row stores Baku, closes the picker and opens the city list filtered on
        // Baku.
        cities.performItemClick(null, 0, 0);
        assertEquals("Baku", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity));
        assertTrue(picker.isFinishing());
        Intent list = shadowOf(picker).getNextStartedActivity();
        assertEquals(FacebookScoresActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Baku", list.getStringExtra("FilterValue"));
        assertEquals("City", list.getStringExtra("FilterType"));
        waitFor(() -> told[0]);

        // Forget the city on the device: the next login brings it back from the server.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, "");
        comeBack(main); // onPostResume logs in after 500 ms; onLoginSuccess runs RefreshCity
        Button cityButton = (Button) main.findViewById(R.id.main_btnCityScores);
        // The button text changes only after the login answer arrives and RefreshCity runs, so it
        // is polled.
        waitFor(() -> cityButton.getText().toString().equals("Baku"));
        assertEquals("Baku", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity));
    }

    @Test
    public void locationPickerStoresTheLocationOrSaysItIsUnknown() throws Exception {
        MainActivity main = Harness.startMain();
        main.findViewById(R.id.main_btnLocation).performClick();
        // Granted after the click but before the picker is built, so the picker has permission but
        // no known location yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        UpdateLocationActivity unknown = open(main, UpdateLocationActivity.class);
        Intent intent = unknown.getIntent();
        // The picker's FilterValue, passed on unchanged to the list screen below.
        assertEquals("999", intent.getStringExtra("FilterValue"));
        assertEquals("Your location is unknown.", unknown.tvStatus.getText().toString());
        assertFalse(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat));

        // Gives the location service a last known position; a new picker built from the same
        // intent stores it, finishes and opens the list.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(40.4093);
        location.setLongitude(49.8671);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        UpdateLocationActivity found = Robolectric.buildActivity(UpdateLocationActivity.class, intent).setup().get();
        assertEquals("40.4093", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat));
        assertEquals("49.8671", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon));
        assertTrue(found.isFinishing());
        FacebookScoresActivity list = open(found, FacebookScoresActivity.class);
        assertEquals("999", list.getIntent().getStringExtra("FilterValue"));

        // With a location stored, the main screen goes straight to the list near it.
        main.findViewById(R.id.main_btnLocation).performClick();
        assertEquals("999", open(main, FacebookScoresActivity.class).getIntent().getStringExtra("FilterValue"));
    }

    @Test
    public void settingsLanguageReloadsMainInRussian() throws Exception {
        MainActivity main = Harness.startMain();
        main.findViewById(R.id.btnSettings).performClick();
        SettingsActivity settings = open(main, SettingsActivity.class);
        leave(main);

        Spinner language = (Spinner) settings.findViewById(R.id.settings_spinnerLanguage);
        // Item 1 of the language list is Russian.
        assertEquals("Русский", language.getAdapter().getItem(1));
        language.setSelection(1);
        // The selection is delivered through the main looper, so the looper is idled before the
        // stored language is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage));
        // The refresh flag makes main reload when it comes back, and it is cleared once used, as
        // checked below.
        assertEquals("1", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage));
        settings.findViewById(R.id.settings_btnOk).performClick();
        assertTrue(settings.isFinishing());

        comeBack(main);
        shadowOf(Looper.getMainLooper()).idle();
        // After the reload the controller holds a new MainActivity, whose texts are in Russian.
        MainActivity reloaded = controller(main).get();
        assertNotSame(main, reloaded);
        assertEquals("", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage));
        assertEquals("Новая игра", ((TextView) reloaded.findViewById(R.id.main_btnNewGame)).getText().toString());
    }

    @Test
    public void myScoresShowsTheServersScores() throws Exception {
        MainActivity main = Harness.startMain();
        main.findViewById(R.id.main_btnMyScores).performClick();
        MyScoresActivity scores = open(main, MyScoresActivity.class);
        // The score response cached at start-up, which the screen's texts are compared against.
        PwmRespAddScore server = cachedScore(); // the server's answer to the daily bonus
        assertEquals("Total: " + UtilHelper.ToMoney(server.getTotalScore()), text(scores, R.id.myscores_tvTotal));
        assertEquals("Record: " + UtilHelper.ToMoney(server.getTotalRecord()) + " (" + server.getTotalRecordCounter() + ")",
                text(scores, R.id.myscores_tvRecord));
        assertEquals("Today's score: " + UtilHelper.ToMoney(server.getDayScore()), text(scores, R.id.myscores_tvDayScore));
        assertEquals("Today's record: " + UtilHelper.ToMoney(server.getDayRecord()), text(scores, R.id.myscores_tvDayRecord));
        // The expected daily record of 200 shows that the comparison above ran on a real answer
        // rather than on zeros.
        assertEquals(BigInteger.valueOf(200), server.getDayRecord());
    }

    /**
     * Text of the TextView with this id on the given screen.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

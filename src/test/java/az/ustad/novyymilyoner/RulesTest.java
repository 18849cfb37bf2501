/*
 * Checks the config and ad rules against a small HTTP server that each test starts on the loopback
 * address. setUp saves every static, non-final field of ConfigHelper and reloads settings. It then
 * starts a server that serves whatever paths a test puts in pages and records the bodies of POSTs
 * in posted. Tests point RemoteConfigUrl or ServiceUrl at this server, or at a closed port from
 * nowhere() to force a failure, and wait on callbacks or queue listeners through Harness. tearDown
 * stops the server and pending requests before writing the saved statics back, so one test's flags
 * and late answers do not reach the next.
 */
package az.ustad.novyymilyoner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import az.ustad.novyymilyoner.Service.AdHelper;
import az.ustad.novyymilyoner.Service.AdHelper2;
import az.ustad.novyymilyoner.Service.AppController;
import az.ustad.novyymilyoner.Service.BillingHelper;
import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Service.WebServiceBusiness;
import az.ustad.novyymilyoner.Util.ConfigHelper;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules, branches and error paths the jobs rest on: remote config choice and mapping, the ad
 * popup counter, and what the login sends.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Static config values captured in setUp, keyed by field, and set back in tearDown; final
     * fields are skipped because they could not be set back.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    /**
     * Path to body for each page the server answers with 200; concurrent because the server's
     * handler thread reads it while the test thread fills it.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Bodies of the POSTs received, in arrival order; the server thread appends while the test
     * thread polls its size.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private LocalDataHelper data;

    @Before
    public void setUp() throws Exception {
        // Taken before LoadSettings and before any test code runs, so tearDown restores the values
        // that were in force beforehand.
        for (Field f : ConfigHelper.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                saved.put(f, f.get(null));
            }
        }
        UtilHelper.LoadSettings();
        data = UtilHelper.localDataHelper;
        // A small server of this test: pages it was given, and the posts it gets answered with 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler takes every path: a path missing from pages gets 404 with no body, e.g.
        // /config.txt on this server.
        server.createContext("/", ex -> {
            String page = pages.get(ex.getRequestURI().getPath());
            if (ex.getRequestMethod().equals("POST")) posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // A delay of 0 closes at once instead of waiting for exchanges still in progress.
        server.stop(0);
        // Answers still on the way would reach the next test's main looper.
        Harness.stopRequests();
        // Writes back every captured static, undoing the flags and URLs the tests change on
        // ConfigHelper.
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        UtilHelper.LoadSettings();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Returns a port that was free and whose socket the try block has already closed, so nothing
     * should be listening there when a request arrives.
     */
    private static String nowhere() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * One config entry as JSON. The test expects min = max = v to match running version v, so both
     * ends of the range count.
     */
    private static String entry(String packageName, int min, int max, int frequencyAd) {
        return String.format("{\"PackageName\":\"%s\",\"MinAppVersion\":%d,\"MaxAppVersion\":%d,\"frequencyAd\":%d}",
                packageName, min, max, frequencyAd);
    }

    /**
     * Stores json as the cached remote config and has ConfigHelper apply it, with no network
     * involved.
     */
    private void load(String json) {
        data.SetData(LocalDataHelper.KeyAllRemoteConfig, json);
        ConfigHelper.LoadConfig();
    }

    @Test
    public void remoteConfigTakesOnlyTheMatchingEntryAndFallsBackToTheStoredOne() throws Exception {
        String app = UtilHelper.GetPackageName();
        int v = UtilHelper.GetPackageVersionCode();
        // Only the fourth entry matches both package and version: the first is another package,
        // the second starts at v+1 and the third ends at v-1. Its frequencyAd of 5 is expected to
        // win.
        pages.put("/match.txt", "{\"config\":[" + entry("other.app", v, v, 7) + "," + entry(app, v + 1, v + 9, 8)
                + "," + entry(app, v - 9, v - 1, 9) + "," + entry(app, v, v, 5) + "]}");
        pages.put("/none.txt", "{\"config\":[" + entry("other.app", v, v, 7) + "," + entry(app, v + 1, v + 9, 8) + "]}");
        // An array, so the listener lambda can count its calls.
        int[] calls = {0};
        ConfigHelper.setOnCompleteEventListener(() -> calls[0]++);

        UtilHelper.settings.RemoteConfigUrl = url("/match.txt");
        ConfigHelper.GetRemoteConfig();
        Harness.idleUntil(() -> calls[0] == 1, 5000);
        assertEquals(5, ConfigHelper.AdFrequency);
        String stored = data.GetData(LocalDataHelper.KeyAllRemoteConfig);
        // What is stored is the single matching entry, read back as an object, not the whole
        // config list.
        assertEquals(5, new JSONObject(stored).getInt("frequencyAd"));

        // The fetches run one after another: the one without a match is done when the failed
        // one reports. Nothing matched, so nothing was stored or reported; the failed fetch
        // applies the stored config and still reports.
        UtilHelper.settings.RemoteConfigUrl = url("/none.txt");
        ConfigHelper.GetRemoteConfig();
        UtilHelper.settings.RemoteConfigUrl = nowhere() + "config.txt";
        ConfigHelper.GetRemoteConfig();
        // Set after both fetches have started, so only the failed fetch reapplying the stored
        // config can bring it back to 5.
        ConfigHelper.AdFrequency = 99;
        Harness.idleUntil(() -> calls[0] == 2, 5000);
        // Drains the main looper, so a late extra report from the /none.txt fetch would be counted
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[0]);
        assertEquals(stored, data.GetData(LocalDataHelper.KeyAllRemoteConfig));
        assertEquals(5, ConfigHelper.AdFrequency);
    }

    @Test
    public void loadConfigMapsPopupTypesFrequenciesAndMissingKeys() {
        // Each row holds a typeAdPopup value and the expected AdmobPopup and AdinPopup as 1 or 0;
        // type 3 turns both on and 7 neither.
        int[][] popup = {{1, 1, 0}, {2, 0, 1}, {3, 1, 1}, {7, 0, 0}}; // type, Admob, Adin
        for (int[] p : popup) {
            // Each flag is preset to the opposite of its expected value, so the asserts prove that
            // LoadConfig set it.
            ConfigHelper.AdmobPopup = p[1] == 0;
            ConfigHelper.AdinPopup = p[2] == 0;
            load("{\"typeAdPopup\":" + p[0] + "}");
            assertEquals("type " + p[0], p[1] == 1, ConfigHelper.AdmobPopup);
            assertEquals("type " + p[0], p[2] == 1, ConfigHelper.AdinPopup);
        }
        // Set to values that differ from the expected results, so the asserts show LoadConfig
        // replaced them.
        ConfigHelper.RateBoxFrequency = 3;
        ConfigHelper.IsEnableShowHelp = true;
        load("{\"frequencyAd\":0,\"frequencyRateBox\":0}");
        // Zero frequencies are not kept: the ad frequency becomes 1 and the rate box 16, and a
        // config without a help key turns help off.
        assertEquals(1, ConfigHelper.AdFrequency);
        assertEquals(16, ConfigHelper.RateBoxFrequency);
        assertFalse(ConfigHelper.IsEnableShowHelp);
    }

    @Test
    public void adPopupShowsEveryNthTimeExceptInHoradizAndClosesOnce() {
        // Precondition: the remove-ads purchase is not set, so the popups below take their normal
        // path.
        assertFalse(BillingHelper.GetCurrentStatus().IsBuyRemoveAd);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper ads = new AdHelper(activity);
        // Close counts for the AdHelper callback and the AdHelper2 callback, in that order.
        int[] closed = {0, 0};
        ads.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                closed[0]++;
            }

            @Override
            public void onNotReward() {
            }
        });
        // Only AdMost: it answers (no ad) later on the main thread, then AdMob has none either.
        ConfigHelper.AdmobPopup = false;
        ConfigHelper.AdinPopup = true;
        // With frequency 3, the first two calls only raise main_AdCount to 1 and then 2, and they
        // close at once.
        for (int call = 1; call <= 2; call++) {
            ads.ShowAdPopup("main", 3);
            assertEquals(call, closed[0]);
            assertEquals(String.valueOf(call), data.GetData("main_AdCount"));
        }
        // The third call reaches 3, so the counter resets to 0 and an ad is tried. The close waits
        // for the no-ad answer on the main looper.
        ads.ShowAdPopup("main", 3);
        assertEquals(2, closed[0]);
        assertEquals("0", data.GetData("main_AdCount"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, closed[0]);

        // "Show now" with no network chosen still closes.
        ConfigHelper.AdinPopup = false;
        // With every refresh flag off and no network chosen, frequency 0 still closes for both
        // main and game, taking the count from 3 to 5.
        ConfigHelper.QRefreshAdmobPopup2 = ConfigHelper.QRefreshAdinPopup2 = false;
        ConfigHelper.QRefreshAdmobPopup = ConfigHelper.QRefreshAdinPopup = false;
        ads.ShowAdPopup("main", 0);
        ads.ShowAdPopup("game", 0);
        assertEquals(5, closed[0]);

        // AdHelper2, AdMob only: its load fails later, and the popup closes once.
        AdHelper2 ads2 = new AdHelper2(activity);
        ads2.setAdCallback(new AdHelper2.AdCallback() {
            @Override
            public void onPopupClosed() {
                closed[1]++;
            }

            @Override
            public void onNotReward() {
            }
        });
        ConfigHelper.AdmobPopup = true;
        // Frequency 1 tries an ad at once; the close arrives only when the looper runs, and
        // exactly once.
        ads2.ShowAdPopup("main", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed[1]);

        // With this city stored, the next call closes at once (count 6) and leaves main_AdCount at
        // 0.
        data.SetData(LocalDataHelper.KeyCacheMyCity, "Horadiz");
        ads.ShowAdPopup("main", 3);
        assertEquals(6, closed[0]);
        assertEquals("0", data.GetData("main_AdCount"));
    }

    @Test
    public void loginSendsTheClubNameAndHandsOverLocalPointsOnce() throws Exception {
        ConfigHelper.ServiceUrl = url("/service/");
        data.SetData(LocalDataHelper.KeyGuestName, "Ali");
        // Pairs of stored club name and expected UserName: the two-letter club is appended after
        // #:, while the one-letter club leaves the guest name unchanged.
        String[][] clubs = {{"Ba", "Ali#:Ba"}, {"B", "Ali"}};
        for (String[] club : clubs) {
            data.SetData(LocalDataHelper.CacheClubName, club[0]);
            // Posts are only appended, so the size before the login is the index its body will
            // take.
            int before = posted.size();
            new WebServiceBusiness().UserLogin(false, true);
            Harness.idleUntil(() -> posted.size() > before, 5000);
            assertEquals(club[1], JsonParser.parseString(posted.get(before)).getAsJsonObject().get("UserName").getAsString());
        }

        // With the server unreachable, the stored 300 and 150 are still expected to read 0 once
        // the failed login finishes.
        ConfigHelper.ServiceUrl = nowhere() + "service/";
        data.SetData(LocalDataHelper.KeyTotalOdul, "300");
        data.SetData(LocalDataHelper.KeyBestOdul, "150");
        boolean[] failed = {false};
        // Runs for every request the queue finishes, failed ones included, which tells the test
        // when the failing login is done.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> failed[0] = true);
        new WebServiceBusiness().UserLogin(false, false);
        Harness.idleUntil(() -> failed[0], 5000);
        assertEquals("0", data.GetData(LocalDataHelper.KeyTotalOdul));
        assertEquals("0", data.GetData(LocalDataHelper.KeyBestOdul));
    }
}

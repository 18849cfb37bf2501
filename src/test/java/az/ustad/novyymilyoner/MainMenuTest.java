package az.ustad.novyymilyoner;

import static az.ustad.novyymilyoner.Harness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import az.ustad.novyymilyoner.Service.BillingHelper;
import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;

import gameserver.GameServer;


import java.math.BigInteger;
import java.time.Duration;
import java.util.Calendar;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu's jobs, from the program's start through MainActivity and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The activity under test, kept so reset can rebuild BillingHelper with it; it is null only
     * when a test fails before creating it.
     */
    private MainActivity a;

    @After
    public void reset() {
        AccessToken.setCurrentAccessToken(null);
        BillingClient.setOwnedForTest(BillingHelper.SKU_REMOVE_AD, false);
        // Constructing a BillingHelper after clearing ownership rereads it, putting the static
        // status back to not bought.
        if (a != null) new BillingHelper(a); // BillingHelper's status is static too
        Harness.stopRequests();
    }

    private static void idle(long ms) {
        // Moves Robolectric's clock by ms and runs what falls due, for the panels' timers; server
        // answers come in real time and need idleUntil or settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Intent nextStarted(Activity activity) {
        // Takes one intent off the shadow's queue, so each call sees the next started activity, or
        // null when none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void drainStarted(Activity activity) {
        // Empties the queue, so later nextStarted checks see only activities started after this
        // point.
        while (nextStarted(activity) != null) { }
    }

    private String data(String key) {
        return a.localDataHelper.GetData(key);
    }

    /** Runs what arrives for a while without moving the looper's clock (answers of requests sent). */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The timeout of ms + 2000 leaves idleUntil room past the deadline, so it ends by the
        // condition rather than by timing out.
        idleUntil(() -> System.currentTimeMillis() > end, ms + 2000);
    }

    private static Dialog latestDialog(long afterMs) {
        // Moves the clock first, so a dialog opened after a delay is already the latest one.
        idle(afterMs);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startGivesTheDailyBonusOncePerDay() throws Exception {
        // Started by hand rather than with Harness.startMain, because startMain waits for the
        // bonus and the second read must go out before it arrives.
        GameServer.start();
        // A fresh ANDROID_ID makes this a new player, one the bonus is due to.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first score read has come: the daily bonus is on its way. A second read now, the same day:
        idleUntil(() -> a.IsSetTotalScore, 10000);
        // A second read on the same day must not pay again: the total below is 200, not 400.
        a.GetOnlineScores();
        idleUntil(() -> !data(LocalDataHelper.DailyBonus).equals(""), 5000);
        assertEquals("200", text(a, R.id.tvTotal));
        assertEquals(View.VISIBLE, shown(a, R.id.main_infoPanel_layout_add));
        // The panel shows the bonus both as the amount added and as the resulting total.
        assertTrue(text(a, R.id.main_infoPanel_text_header_add).contains("+ 200"));
        assertTrue(text(a, R.id.main_infoPanel_text_footer_add).contains("= 200"));

        // What the server holds, read afresh, and no bonus again.
        settle(1000);
        // Emptying KeyCacheUserScore lets the wait below notice the fresh answer when it refills
        // the key.
        a.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, "");
        a.prevTimer = "";
        a.GetOnlineScores();
        idleUntil(() -> !data(LocalDataHelper.KeyCacheUserScore).equals(""), 5000);
        settle(500);
        // Still 200: the server kept a single bonus.
        assertEquals("200", text(a, R.id.tvTotal));
    }

    @Test
    public void newGamePaysThenStartsTheGameOrIsRefusedWithoutPoints() throws Exception {
        a = Harness.startMain();
        // Clears the start-up intents, so the null check below is about the new game only.
        drainStarted(a);
        // The server refuses the deduction (a player it does not know): new game stays open.
        String userId = data(LocalDataHelper.KeyCacheUserId);
        a.localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, "0");
        click(a, R.id.main_btnNewGame);
        // Waits for SUB_SCORE_NOT_FINISHED to drop to 0, so the second tap starts from the same
        // state as the first.
        idleUntil(() -> a.SUB_SCORE_NOT_FINISHED == 0, 5000);
        a.localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, userId);
        click(a, R.id.main_btnNewGame);
        // 200 minus the price of a game gives 178, so a game costs 22 here.
        idleUntil(() -> text(a, R.id.tvTotal).equals("178"), 5000);
        assertEquals(View.VISIBLE, shown(a, R.id.main_infoPanel_layout_sub));
        assertTrue(text(a, R.id.main_infoPanel_text_footer_sub).contains("= 178"));
        assertNull("the game waits for the panel", nextStarted(a));
        // 2.1 s of clock time lets the panel's timer hide it and start GameActivity.
        idle(2100);
        assertEquals(View.GONE, shown(a, R.id.main_infoPanel_layout_sub));
        assertEquals(GameActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // At or below the price of a game: the "not enough points" panel, no game.
        assertTrue(a.IsSetTotalScore);
        // 22 is the price itself, the boundary case that must still be refused.
        a.total = BigInteger.valueOf(22);
        click(a, R.id.main_btnNewGame);
        assertEquals(View.VISIBLE, shown(a, R.id.main_infoPanel_layout_AD));
        // Waits longer than the 2.1 s that led to a game above, so a delayed start would have
        // shown by now.
        idle(2500);
        assertNull(nextStarted(a));
    }

    @Test
    public void extraPointsWithNoAdAvailableStillRewards() throws Exception {
        a = Harness.startMain();
        click(a, R.id.main_btnExtraPoints);
        // 200 plus the 20-point reward gives 220.
        idleUntil(() -> text(a, R.id.tvTotal).equals("220"), 5000);
        // Another second gives a second reward time to arrive; had it come, the total would be
        // 240.
        settle(1000);
        assertEquals("rewarded once", "220", text(a, R.id.tvTotal));
        assertEquals(View.VISIBLE, shown(a, R.id.main_infoPanel_layout_add));
        // The header shows the bare amount; trim drops the spaces around it.
        assertEquals("20", text(a, R.id.main_infoPanel_text_header_add).trim());
        assertTrue(text(a, R.id.main_infoPanel_text_footer_add).contains("+ 20 pts = 220"));
    }

    @Test
    public void googleSignInSendsTheGoogleNameAndSignOutClearsIt() throws Exception {
        a = Harness.startMain();
        assertEquals(View.VISIBLE, shown(a, R.id.main_googleLogin));
        click(a, R.id.main_googleLogin);
        // The sign-in tap starts an activity for result with request code 0, and the test answers
        // it itself.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, request.requestCode);
        // The account intent carries the id, displayName and email extras that the sign-in result
        // is read from.
        Intent account = new Intent().putExtra("id", "g-42")
                .putExtra("displayName", "Ada Lovelace").putExtra("email", "ada@example.com");
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, account);

        assertEquals("g-42", data(LocalDataHelper.KeyCacheGoogleUserId));
        assertEquals(View.GONE, shown(a, R.id.main_googleLogin));
        assertEquals(View.GONE, shown(a, R.id.main_imgBtnProfile));
        // The name is saved only once the server answers the login with it, hence the wait.
        idleUntil(() -> data(LocalDataHelper.KeyGuestName).equals("Ada Lovelace"), 5000);
        assertEquals("Ada Lovelace", text(a, R.id.txtUsername));

        click(a, R.id.main_googleLogout);
        // Runs what the sign-out posted to the looper before the checks.
        idle(0);
        assertEquals("", data(LocalDataHelper.KeyCacheGoogleUserId));
        assertEquals(View.VISIBLE, shown(a, R.id.main_googleLogin));
        assertEquals(View.VISIBLE, shown(a, R.id.main_imgBtnProfile));
    }

    @Test
    public void facebookLoginUploadsFriendsOpensTheFriendListAndLogsOut() throws Exception {
        a = Harness.startMain();
        drainStarted(a);
        // Without Facebook the friend list is refused.
        click(a, R.id.main_btnTopFriends);
        // With no Facebook token, the button shows this toast and starts nothing.
        assertEquals(a.getString(R.string.str_facebook_login_warning), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));

        // A login result without friends uploads none; one with two uploads those two.
        a.onActivityResult(64206, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token8").putExtra("user_id", "fb-8"));
        settle(1000);
        assertNull(GameServer.friendsOf("fb-8"));
        // friend_ids is a comma-separated list; "1001,1002" reaches the server as the array
        // [1001,1002].
        a.onActivityResult(64206, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-7").putExtra("friend_ids", "1001,1002"));
        // The login result sets the current Facebook token, and the Google and profile buttons
        // hide.
        assertEquals("fb-7", AccessToken.getCurrentAccessToken().getUserId());
        assertEquals(View.GONE, shown(a, R.id.main_googleLogin));
        assertEquals(View.GONE, shown(a, R.id.main_imgBtnProfile));

        settle(1000); // the social server login, then the friends' upload
        assertEquals("[1001,1002]", GameServer.friendsOf("fb-7"));
        click(a, R.id.main_btnTopFriends);
        Intent list = nextStarted(a);
        assertEquals(FacebookScoresActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Friend", list.getStringExtra("FilterType"));

        // A new launch with the Facebook session: a tap before the server login waits for it and the
        // list opens once (the start's later logins must not open it again).
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the second launch's start-up intents.
        drainStarted(b);
        click(b, R.id.main_btnTopFriends);
        // Tapped before the server login answered: nothing opens yet and the progress view shows
        // instead.
        assertNull(nextStarted(b));
        assertEquals(View.VISIBLE, shown(b, R.id.main_layoutProgress));
        // Moves the clock in 100 ms steps for 2 s of real time, so the login answers and the
        // start's timers all run.
        long end = System.currentTimeMillis() + 2000;
        idleUntil(() -> { idle(100); return System.currentTimeMillis() > end; }, 5000);
        assertEquals("Friend", nextStarted(b).getStringExtra("FilterType"));
        assertNull("the friend list opened again", nextStarted(b));

        // With a session present, the same button logs out.
        click(a, R.id.main_facebookLoginButton);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, shown(a, R.id.main_googleLogin));
        assertEquals(View.VISIBLE, shown(a, R.id.main_imgBtnProfile));
    }

    @Test
    public void boughtRemoveAdsSkipsAdsAndBanner() throws Exception {
        a = Harness.startMain();
        drainStarted(a);
        click(a, R.id.main_btnStore);
        Intent store = nextStarted(a);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The store is built from the intent the main screen started.
        StoreActivity s = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
        click(s, R.id.store_btnBuy);
        // The buy tap does not make the product owned at once; status and text stay not bought.
        assertFalse(BillingHelper.GetCurrentStatus().IsBuyRemoveAd);
        assertEquals(s.getString(R.string.store_removead_not_bought), text(s, R.id.store_tvStatus));

        ViewGroup adLayout = a.findViewById(R.id.main_layoutAd);
        int banners = adLayout.getChildCount();
        // Without the product, each call adds one banner.
        a.AddBanner();
        assertEquals(banners + 1, adLayout.getChildCount());

        // Ownership is switched on in the fake billing client, and a new BillingHelper reads it
        // into the static status.
        BillingClient.setOwnedForTest(BillingHelper.SKU_REMOVE_AD, true);
        new BillingHelper(a);
        assertTrue(BillingHelper.GetCurrentStatus().IsBuyRemoveAd);
        a.AddBanner();
        idle(0);
        // Once the product is owned, AddBanner adds nothing.
        assertEquals(banners + 1, adLayout.getChildCount());

        // The video reward comes at once, with no ad asked for (the bonus request is already out).
        assertEquals(View.GONE, shown(a, R.id.main_layoutProgress));
        click(a, R.id.main_btnExtraPoints);
        // The progress view shows while the reward goes to the server.
        assertEquals(View.VISIBLE, shown(a, R.id.main_layoutProgress));
        // 200 + 20 = 220, as in the no-ad case.
        idleUntil(() -> text(a, R.id.tvTotal).equals("220"), 5000);
    }

    @Test
    public void helpNewsAndPrivacyDialogs() throws Exception {
        a = Harness.startMain();
        idle(600); // lets a dialog the start may open come first

        click(a, R.id.btnHelp);
        Dialog help = latestDialog(600);
        assertTrue(help.isShowing());
        assertEquals(View.VISIBLE, help.findViewById(R.id.dialoghelp_subscore).getVisibility());

        // ShowNews stores the id of the news it shows, 1 here.
        a.ShowNews();
        assertEquals("1", data(LocalDataHelper.KeyLastShowNewsId));
        Dialog news = latestDialog(600);
        assertTrue(news.isShowing());
        WebView web = news.findViewById(R.id.dialognews_webContent);
        // The news is loaded into the WebView as data rather than a url, so the shadow's last
        // loaded data holds it.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("History"));

        click(a, R.id.btnPrivacy);
        Dialog privacy = latestDialog(0);
        // The privacy dialog reuses the news layout; only the button for the current choice,
        // opt-out here, is visible.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.dialognews_btnOut).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.dialognews_btnIn).getVisibility());
        privacy.findViewById(R.id.dialognews_btnOut).performClick();
        // Opting out writes AnagogService, isAnagogService turns false, and the same dialog then
        // offers opt-in.
        assertEquals("10", data(LocalDataHelper.AnagogService));
        assertFalse(UtilHelper.isAnagogService());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.dialognews_btnIn).getVisibility());
        click(a, R.id.btnPrivacy);
        // Reopened, the dialog still offers opt-in, so the choice was kept.
        assertEquals(View.VISIBLE, latestDialog(0).findViewById(R.id.dialognews_btnIn).getVisibility());
    }

    @Test
    public void rateProfileAndGiftDialogs() throws Exception {
        a = Harness.startMain();
        idle(600);

        a.newRate(null);
        Dialog rate = latestDialog(600);
        assertTrue(rate.isShowing());
        // The no button closes the rate dialog.
        rate.findViewById(R.id.dialogRate_no).performClick();
        assertFalse(rate.isShowing());
        assertFalse("the rate box counter is passive", UtilHelper.Counter("ratebox", 1));

        click(a, R.id.main_imgBtnProfile);
        Dialog profile = latestDialog(0);
        EditText name = profile.findViewById(R.id.dialogprofile_txtUsername);
        // A new player's name starts with "User".
        assertTrue(name.getText().toString().startsWith("User"));
        name.setText("");
        // An empty name is refused with a toast, and the dialog stays open.
        profile.findViewById(R.id.dialogprofile_btnOk).performClick();
        assertEquals(a.getString(R.string.str_warning_insert_name), ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isShowing());
        name.setText("Zeynep");
        profile.findViewById(R.id.dialogprofile_btnOk).performClick();
        assertFalse(profile.isShowing());
        // The main screen shows the name the server answers with.
        idleUntil(() -> text(a, R.id.txtUsername).equals("Zeynep"), 5000);
        assertEquals("Zeynep", data(LocalDataHelper.KeyGuestName));

        drainStarted(a);
        click(a, R.id.btnGift);
        ListView apps = latestDialog(0).findViewById(R.id.dialogapps_lvApps);
        // Two apps are listed: item 1 opens a web url with ACTION_VIEW, and item 0 opens a market
        // link.
        assertEquals(2, apps.getAdapter().getCount());
        apps.performItemClick(null, 1, 1);
        Intent view = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/apps/geography-quiz", view.getDataString());
        apps.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.quiz.history", nextStarted(a).getDataString());
    }

    @Test
    public void categoriesStayWithinTheirRange() throws Exception {
        a = Harness.startMain();
        // Two taps end on id 2, the last category: the next arrow dims to 0.3 alpha and the
        // previous arrow stays at full alpha.
        click(a, R.id.main_imgBtnNextCategory);
        click(a, R.id.main_imgBtnNextCategory);
        assertEquals(2, UtilHelper.GetCurrentCategoryId());
        assertEquals("History", text(a, R.id.main_tvCategory));
        assertEquals(0.3f, a.findViewById(R.id.main_imgBtnNextCategory).getAlpha(), 0.001f);
        assertEquals(1f, a.findViewById(R.id.main_imgBtnPrevCategory).getAlpha(), 0.001f);

        // One step back reaches 1, the first category, where the previous arrow dims instead.
        click(a, R.id.main_imgBtnPrevCategory);
        assertEquals(1, UtilHelper.GetCurrentCategoryId());
        assertEquals("General", text(a, R.id.main_tvCategory));
        assertEquals(0.3f, a.findViewById(R.id.main_imgBtnPrevCategory).getAlpha(), 0.001f);
        assertEquals(1f, a.findViewById(R.id.main_imgBtnNextCategory).getAlpha(), 0.001f);
    }

    @Test
    public void otherModesOfferTheDuelBeforeANewGame() throws Exception {
        a = Harness.startMain();
        drainStarted(a);
        // Mode "3" sends new games to GameActivity3. UtilHelper.settings is static, so
        // LoadSettings in the finally block restores it for later tests.
        UtilHelper.settings.GameMode = "3";
        try {
            // The duel is offered when the last stored day (none yet) is more than four days
            // back, which the first four days of a month never are.
            a.NewGameStart();
            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 4) {
                Dialog choice = ShadowDialog.getLatestDialog();
                assertTrue(choice.isShowing());
                // Choosing new game in the offer still starts the mode's game.
                choice.findViewById(R.id.dialogconfirm_btnNewGame).performClick();
            }
            assertEquals(GameActivity3.class.getName(), nextStarted(a).getComponent().getClassName());
            // Within four days the game starts at once.
            a.NewGameStart();
            // Passes whether the dialog is absent or closed.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(GameActivity3.class.getName(), nextStarted(a).getComponent().getClassName());
        } finally {
            UtilHelper.LoadSettings();
        }
    }

    @Test
    public void languageDialogListsTheLanguages() throws Exception {
        a = Harness.startMain();
        a.ShowLanguageDialog();
        Dialog dialog = latestDialog(0);
        assertTrue(dialog.isShowing());
        Spinner languages = dialog.findViewById(R.id.dialoglanguage_spinnerLanguage);
        // Two languages are offered.
        assertEquals(2, languages.getAdapter().getCount());
        // OK closes the dialog.
        dialog.findViewById(R.id.dialoglanguage_btnOk).performClick();
        assertFalse(dialog.isShowing());
    }
}

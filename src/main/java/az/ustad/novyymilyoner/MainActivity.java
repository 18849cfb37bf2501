/*
 * Runs the game's main menu: it shows the player's total and best score, read from a web service
 * and cached as JSON in local data, and starts games, duels, rating lists and the store, most of
 * them behind an ad popup from AdHelper. Login goes through Facebook, Google Sign-In or a guest
 * profile, and WebServiceBusiness reports a finished login to onLoginSuccess, which fetches scores
 * and replays any action parked in CallScoresFunction. In game mode "4" the total is also spent
 * and earned here: RefreshScores may grant a daily bonus, SubScore charges for a new game and a
 * rewarded video adds points, with showInfoPanel reporting each change. Remote config from
 * ConfigHelper decides which buttons show and how the logo and button areas share the screen
 * height.
 */
package az.ustad.novyymilyoner;

import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostConfiguration;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import az.ustad.novyymilyoner.Adapter.AppListAdapter;
import az.ustad.novyymilyoner.Model.AppItem;
import az.ustad.novyymilyoner.Service.AdHelper;
import az.ustad.novyymilyoner.Service.AnimationHelper;
import az.ustad.novyymilyoner.Service.AppController;
import az.ustad.novyymilyoner.Service.BillingHelper;
import az.ustad.novyymilyoner.Service.FacebookLogin;
import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UIHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Service.WebServiceBusiness;
import az.ustad.novyymilyoner.Util.BaseActivity;
import az.ustad.novyymilyoner.Util.ConfigHelper;
import az.ustad.novyymilyoner.webmodel.PwmReqAddScore;
import az.ustad.novyymilyoner.webmodel.PwmReqSubScore;
import az.ustad.novyymilyoner.webmodel.PwmRespAddScore;
import az.ustad.novyymilyoner.webmodel.PwmRespSubScore;
import az.ustad.novyymilyoner.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import java.math.BigInteger;
import java.util.Calendar;

public class MainActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    UIHelper uiHelper;
    TextView tvBest = null;
    TextView tvTotal = null;
    Button btnLocation;
    Button btnExtraPoints;
    Button btnGift;
    Button btnFriends;
    Button btnMyScores;
    ImageView imgLogo;
    Button btnSound;
    Button btnCityScores;
    Button btnDuel, btnStore,btnPrivacy,btnHelp;
    RelativeLayout layoutProgress;
    GoogleSignInOptions gso ;
    /**
     * Name of an action that had to wait for login or for the first score ("NewGameStart",
     * "ShowCityScores", "ShowFriendList" or "ShowRichList"); onLoginSuccess and RefreshScores
     * replay it, and the empty string means nothing is pending.
     */
    String CallScoresFunction = "";
    /**
     * IsSocialLogin and IsSetUsername are the two arguments of every WebServiceBusiness.UserLogin
     * call in this class. IsSetTotalScore turns true once a cached score with total and record has
     * been read, and ScoreAndNetworkControl holds back paid starts until then. IsBonusPending
     * stops a second daily bonus request while one is in flight.
     */
    Boolean boolShowRatebox=false,IsSocialLogin=false,IsSetUsername=false,IsSetTotalScore=false,IsBonusPending=false;

    /**
     * Latest total read from the score cache; SubScore compares it with SUB_SCORE and the info
     * panels print it.
     */
    BigInteger total = BigInteger.ZERO;
    /**
     * Points charged by SubScore for one game in mode "4". A start needs a total above this value,
     * so with 22 a total of 22 is refused and 23 is accepted.
     */
    Integer SUB_SCORE = 22;
    /**
     * Points of the daily bonus; addBonus compares its argument with this value to choose panel 1
     * over panel 4.
     */
    Integer BONUS_SCORE = 200;
    /**
     * Points added after a rewarded video closes; the not-enough-points panel also prints this
     * value.
     */
    Integer BONUS_AD = 20;
    /**
     * 1 while a paid start is in progress, 0 otherwise; SubScore returns at once while it is 1.
     */
    Integer SUB_SCORE_NOT_FINISHED=0;
    /**
     * Category id of the last score request. The starting -1 and the -2 and -3 written after a
     * charge or bonus response make the category test in GetOnlineScores fail for any other id, so
     * the next call sends a request.
     */
    Integer prevCategory = -1;
    /**
     * Date text, to the second, of the last score request. The single space it starts with never
     * equals Date.toString, so the first call never takes the cached path.
     */
    String prevTimer = " ";

    /**
     * Request code sent with the Google sign-in intent and matched in onActivityResult.
     */
    private final static int RC_SIGN_IN = 0;

    LoginButton loginButton;
    WebServiceBusiness webServiceBusiness;
    LocalDataHelper localDataHelper;
    AdHelper adHelper;

    private GoogleApiClient mGoogleApiClient;

    private SignInButton btnGoogleLogin;
    Button btnGoogleLogout;
    ImageButton imgBtnProfile;
    ImageButton imgBtnPrevCategory;
    ImageButton imgBtnNextCategory;
    Button btnSettings;

    LinearLayout lnSelectCategory;
    TextView tvCategory;

    /**
     * Times of the last accepted tap from SystemClock.elapsedRealtime; mLastClickTime1 is shared
     * by ShowCityScores and ShowRichList, so an accepted tap on either blocks both for one second.
     */
    private long mLastClickTime1 = 0,mLastClickTime2 = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Connects the Google client each time the activity becomes visible, in optional sign-in mode,
     * which connects without needing a signed-in account. The null check covers an
     * InitializeGoogleLogin that threw in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null )
            mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs with the connect in onStart, so the client is connected only while the activity is
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }



    /**
     * Runs on every resume, including the return from a game, the settings or a ranking, so
     * scores, flag, category, city and configured buttons are rebuilt from current local data each
     * time.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Called before the reads of UtilHelper.settings in the methods below.
        UtilHelper.LoadSettings();
        if (UtilHelper.isConnected()) {
            // The login runs 500 ms later on the main thread; it binds the Facebook button again
            // and logs in without the social or username flags, and onLoginSuccess then fetches
            // the scores.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UtilHelper.FacebookLogin.SetFacebookButton(loginButton);

                    IsSocialLogin = false;
                    IsSetUsername = false;
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                }
            }, 500);

        }

        BindUIConfig();
        SetProfileButton();
        RefreshCategory();
        refreshFlag();
        GetRemoteConfig();
        GetOnlineScores();
        RefreshCity();

        // A non-empty KeyRefreshLanguage asks for a rebuild. The key is cleared before reload
        // because the rebuilt activity runs onPostResume again and would reload once more.
        if (!UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage).equals("")) {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "");
            ilog("onPostResume reload");
            reload();
        }
        // An empty SOUND value is stored as "1", so sound counts as on by default; "0" shows the
        // sound-off icon.
        String soundSetting=UtilHelper.localDataHelper.GetData("SOUND");

        if(soundSetting.equals("")){
            UtilHelper.localDataHelper.SetData("SOUND", "1");
        }
        else if(soundSetting.equals("0")) {
            btnSound.setBackgroundResource(R.drawable.new_soundoff);
        }

    }



    /**
     * Rebuilds the score texts from the JSON in KeyCacheUserScore, which GetOnlineScores, addBonus
     * and SubScore write just before calling it. In mode "4" it also grants the daily bonus and
     * resumes a paid start that was waiting for the score.
     */
    public void RefreshScores() {
        String jsonUserScore = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        PwmRespAddScore userScore = UtilHelper.gson.fromJson(jsonUserScore, PwmRespAddScore.class);

        // A missing cache or a response without total or record hides both texts and leaves total
        // and IsSetTotalScore unchanged; mode "4" hides the best score with GONE so it takes no
        // space.
        if (userScore == null || userScore.getTotalScore() == null || userScore.getTotalRecord() == null) {
            if(UtilHelper.settings.GameMode.equals("4")) {
                tvBest.setVisibility(View.GONE);
            }else {
                tvBest.setVisibility(View.INVISIBLE);
            }
            tvTotal.setVisibility(View.INVISIBLE);
            return;
        }

        total = userScore.getTotalScore();
        IsSetTotalScore = true;
        BigInteger record = userScore.getTotalRecord();
        int recordcounter=userScore.getTotalRecordCounter();

        ilog("RefreshScores", "T="+userScore.getTotalScore(),UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus),String.valueOf( !UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)))));
        // The daily bonus needs mode "4", a stored DailyBonus day other than today's day of month,
        // zero day record and zero day score. Example: bonus stored on the 14th, today the 15th,
        // day record and score 0, no request pending, so addBonus(200) runs.
        if (UtilHelper.settings.GameMode.equals("4") && !UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)))
                && userScore.getDayRecord().equals(BigInteger.ZERO)
                && userScore.getDayScore().equals(BigInteger.ZERO) && !IsBonusPending){
            // addBonus stores today's day in DailyBonus only in its success listener. If the
            // request fails, the next RefreshScores tries again; while it is on its way, scores
            // read meanwhile send no second bonus.
            IsBonusPending = true;
            addBonus(BONUS_SCORE);
            ilog("RefreshScores after dailyBonus", "D="+userScore.getDayScore(),"T="+userScore.getTotalScore(), "","");
        }


        // Any score read hides the progress overlay shown by LoginAndNetworkControl,
        // ScoreAndNetworkControl or addBonus; the 13-second timer in ScoreAndNetworkControl checks
        // this overlay to tell whether a score arrived.
        if (tvTotal != null) {
            layoutProgress.setVisibility(View.GONE);
            if(UtilHelper.settings.GameMode.equals("4")) {
                // Grouping and decimal marks from ToMoney become spaces before the digits are
                // turned into the locale's numerals.
                tvTotal.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(total).replace(',', ' ').replace('.', ' ')));
                // A paid start parked by ScoreAndNetworkControl resumes here once the score is
                // known; SubScore clears CallScoresFunction first, so it runs once per parking.
                if (CallScoresFunction.equals("NewGameStart") && ScoreAndNetworkControl("NewGameStart")) {
                    SubScore();
                }
            }else{
                tvTotal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(total).replace(',', ' ').replace('.', ' '))));
            }

        }

        if (tvBest != null) {
            // A record of "0" is shown bare; any other record gets the record counter in brackets,
            // so a counter of 3 adds " (3)".
            if(UtilHelper.ToMoney(record).equals("0"))
                tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_highest_award),UtilHelper.ToMoney(record)).replace(',', ' ').replace('.', ' ')));
            else
                tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_highest_award),UtilHelper.ToMoney(record)).replace(',', ' ').replace('.', ' ')) + " ("+String.valueOf(recordcounter)+")");
        }

        if(UtilHelper.settings.GameMode.equals("4")) {
            tvBest.setVisibility(View.GONE);
        }else {
            tvBest.setVisibility(View.VISIBLE);
        }
        tvTotal.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the country flag on the store button in mode "4" or when IsShowFlags is set. The
     * drawable is found by name, so country "DE" gives flag_de; a name with no drawable makes
     * getIdentifier return 0, and setBackgroundResource(0) removes the background.
     */
    private void refreshFlag() {
        if (!UtilHelper.settings.GameMode.equals("4") && !UtilHelper.settings.IsShowFlags)
            return;

        String countryCode = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCountry).toLowerCase();
        // An empty country falls back to flag_en.
        if (countryCode == null || countryCode.equals(""))
            countryCode = "en";
        btnStore.setBackgroundResource(getResources().getIdentifier("flag_"+countryCode, "drawable", getPackageName()));
        btnStore.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the player's score for the current category by sending addScore with 0 points; the
     * response is cached as JSON and drawn by RefreshScores.
     */
    public void GetOnlineScores() {
        ilog("GetOnlineScores",prevTimer, String.valueOf(prevCategory), "", "");

        // Mode "4" refreshes the flag on every call, cached or not.
        if(UtilHelper.settings.GameMode.equals("4")) {
            refreshFlag();
        }

        // Calls within the same second reuse the cache: mode "4" compares only the time text,
        // other modes also need the same category, so switching category always requests again.
        if(UtilHelper.settings.GameMode.equals("4")) {
            if (Calendar.getInstance().getTime().toString().equals(prevTimer)) {
                RefreshScores();
                return;
            }
        }else{
            if (prevCategory == UtilHelper.GetCategoryIdForScore() && Calendar.getInstance().getTime().toString().equals(prevTimer)) {
                RefreshScores();
                return;
            }
        }

        // prevCategory and prevTimer are updated before the request is sent, so a repeat call in
        // the same second reuses the cache even if no response has arrived yet. prevTimer is set
        // only when a request is sent, so a call while logged out does not hold back the first
        // call after the login.
        prevCategory = UtilHelper.GetCategoryIdForScore();

        ilog("GetOnlineScores from server",prevTimer, String.valueOf(prevCategory), "", "");

        // A request is sent only when online and once KeyIsUserLogin is no longer "0", the value
        // onCreate writes at start.
        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            prevTimer = Calendar.getInstance().getTime().toString();
            try {
                PwmReqAddScore addScoreClient = new PwmReqAddScore();
                addScoreClient.setUserId(UtilHelper.GetUserId());

                addScoreClient.setAppId(UtilHelper.GetWebServiceAppId());
                addScoreClient.setPoints(0);
                addScoreClient.setAppVersion(UtilHelper.GetPackageVersionCode());
                WebServiceClientVolley client = new WebServiceClientVolley();
                client.addScore(addScoreClient, new Response.Listener<PwmRespAddScore>() {
                    @Override
                    public void onResponse(PwmRespAddScore response) {
                        // Stamped again on arrival, so calls in the second after the response also
                        // use the cache.
                        prevTimer = Calendar.getInstance().getTime().toString();
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                        RefreshScores();
                    }
                }, new Response.ErrorListener() {
                    // The error listener only reads the message, so a failed request leaves the
                    // shown scores as they were.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                    }
                });

            } catch (Exception ex) {
                Log.e("GetOnlineScores", ex.toString());
            }
        }
    }

    /**
     * Adds bonus_score points with addScore, for the daily bonus and the video reward. On success
     * it hides the overlay, clears IsBonusPending, stores today's day of month in DailyBonus,
     * caches the new totals, forces a fresh fetch through prevCategory, redraws and shows a panel.
     */
    public void addBonus(final int bonus_score) {

        ilog("addBonus", "D="+String.valueOf(bonus_score), "", "","");

        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            try {
                // The overlay stays up for the request and both listeners hide it again.
                layoutProgress.setVisibility(View.VISIBLE);
                PwmReqAddScore addScoreClient = new PwmReqAddScore();
                addScoreClient.setUserId(UtilHelper.GetUserId());

                addScoreClient.setAppId(UtilHelper.GetWebServiceAppId());
                addScoreClient.setPoints(bonus_score);
                addScoreClient.setAppVersion(UtilHelper.GetPackageVersionCode());

                WebServiceClientVolley client = new WebServiceClientVolley();
                client.addScore(addScoreClient, new Response.Listener<PwmRespAddScore>() {
                    @Override
                    public void onResponse(PwmRespAddScore response) {

                        layoutProgress.setVisibility(View.GONE);
                        IsBonusPending = false;
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.DailyBonus, String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                        prevCategory = -3;
                        RefreshScores();
                        // An amount of 200 shows the daily-bonus panel; any other amount, such as
                        // the 20 from a video, shows panel 4.
                        if(bonus_score== BONUS_SCORE) {
                            showInfoPanel(1);
                        }else {
                            showInfoPanel(4);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        layoutProgress.setVisibility(View.GONE);
                        IsBonusPending = false;
                        error.getMessage();
                    }
                });

            } catch (Exception ex) {
                Log.e("GetOnlineScores", ex.toString());
            }
        }
    }



    /**
     * Charges SUB_SCORE points for a new game in mode "4"; the game itself opens from the panel-3
     * timer after the server answers. With IsEnableSubScore off the game starts at once without a
     * charge.
     */
    public void SubScore() {
        layoutProgress.setVisibility(View.GONE);
        // The pending action is cleared first, so a replay from RefreshScores or onLoginSuccess
        // cannot run it twice.
        CallScoresFunction = "";
        if(!ConfigHelper.IsEnableSubScore){
            startNewGame();
            return;
        }

        ilog("subScore", "total="+total, "", "","");

        // Guard against a second paid start while one is in flight. The flag is set before the
        // subScore request and cleared by the showInfoPanel timers, a closed video ad or a failed
        // request.
        if (SUB_SCORE_NOT_FINISHED==1) {
            return;
        }

        // Offline shows a warning; a total at or below the cost shows panel 2, which offers the
        // video bonus.
        if (!UtilHelper.isConnected()) {
            Toast.makeText(MainActivity.this, getString(R.string.str_noconnection), Toast.LENGTH_LONG).show();
            return;
        } else if (total.compareTo(BigInteger.valueOf(SUB_SCORE)) <= 0) {
            // not enough points to pay for a new game
            showInfoPanel(2);
            return;
        }

        // While KeyIsUserLogin is "0" nothing is sent and no message is shown.
        if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            try {
                // Set before the request so a second tap while it is on its way stops at the guard
                // above.
                SUB_SCORE_NOT_FINISHED = 1;
                PwmReqSubScore subScoreClient = new PwmReqSubScore();
                subScoreClient.setUserId(UtilHelper.GetUserId());

                subScoreClient.setAppId(UtilHelper.GetWebServiceAppId());
                subScoreClient.setPoints(SUB_SCORE);
                subScoreClient.setAppVersion(UtilHelper.GetPackageVersionCode());
                WebServiceClientVolley client = new WebServiceClientVolley();
                client.subScore(subScoreClient, new Response.Listener<PwmRespSubScore>() {
                    @Override
                    public void onResponse(PwmRespSubScore response) {
                        // The subScore response is stored under the same cache key as addScore
                        // responses and read back as PwmRespAddScore by RefreshScores.
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                        Log.i("getdayscore add bonus", "bdecrease"+ total);
                        // -2 makes the next GetOnlineScores outside mode "4" request fresh totals
                        // instead of using the cache.
                        prevCategory = -2;
                        RefreshScores();
                        Log.i("getdayscore add bonus", "adecrease" + total);
                        showInfoPanel(3);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SUB_SCORE_NOT_FINISHED = 0;
                        error.getMessage();
                    }
                });

            } catch (Exception ex) {
                Log.e("GetOnlineScores", ex.toString());
            }
        }
    }


    /**
     * Hides all panels, then shows one: 1 (daily bonus) and 4 (video reward) share the add panel,
     * 2 is the not-enough-points panel, 3 is the charge panel. Each closes itself after a delay
     * and clears SUB_SCORE_NOT_FINISHED; only panel 3 then starts the game, and any other value
     * leaves all panels hidden.
     */
    public void showInfoPanel(int panelType) {
        //hide all
        findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.GONE);
        findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.GONE);
        findViewById(R.id.main_infoPanel_layout_sub).setVisibility(View.GONE);

        // The total printed is the new one, because callers run RefreshScores before this; a total
        // of 1220 after the daily bonus reads "+ 200 ... = 1220".
        if(panelType ==1 ||panelType == 4){
            findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.VISIBLE);
            TextView subtext = (TextView) findViewById(R.id.main_infoPanel_text_footer_add);
            TextView txtheader = (TextView) findViewById(R.id.main_infoPanel_text_header_add);
            int points = BONUS_SCORE;

            if(panelType ==4){
                points = BONUS_AD;
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_plus);
                subtext.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " <font color='#0bc429'><b>+ " + String.valueOf(points) + " " + getString(R.string.settings_currency_shortname) + "</b></font> = " + total + " " + getString(R.string.settings_currency_shortname)));
                txtheader.setText(Html.fromHtml(" <font color='#0bc429'>" + String.valueOf(points) + "</font>  "));
            }else {
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_clock);
                subtext.setText(Html.fromHtml(" " + getString(R.string.str_dailybonus) + " <br>" + getString(R.string.str_info_total_ponts) + " <font color='#00aeef'><b>+ " + String.valueOf(points) + " " + getString(R.string.settings_currency_shortname) + "</b></font> = " + total + " " + getString(R.string.settings_currency_shortname)));
                txtheader.setText(Html.fromHtml(" <font color='#00aeef'>+ " + String.valueOf(points) + "</font>  "));
            }

            // Panels 1 and 4 close after 4 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.GONE);
                }
            }, 4000);
        }else if(panelType == 2){
            // Panel 2 closes after 5 seconds.
            findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.VISIBLE);
            TextView subtext = (TextView) findViewById(R.id.main_infoPanel_text_footer_AD);
            subtext.setText(Html.fromHtml(getString(R.string.str_adbonus) + " <font color='#0bc429'>+ " + String.valueOf(BONUS_AD) + "</font> "));
             new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SUB_SCORE_NOT_FINISHED = 0;
                        findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.GONE);
                    }
                }, 5000);
        }else if(panelType == 3) {
            // A charge that leaves 978 reads "- 22 ... = 978".
            findViewById(R.id.main_infoPanel_layout_sub).setVisibility(View.VISIBLE);
            TextView subtext = (TextView) findViewById(R.id.main_infoPanel_text_footer_sub);
            ((TextView) findViewById(R.id.main_infoPanel_text_header_sub)).setText(Html.fromHtml(" <font color='#f14d55'>- " + SUB_SCORE + "</font>  "));
            subtext.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " <font color='#f14d55'>- " + SUB_SCORE + " " + getString(R.string.settings_currency_shortname) + "</font> = " + total + " " + getString(R.string.settings_currency_shortname)));

            // After 2 seconds the panel closes and the game opens, so the paid game starts from
            // this timer and not from SubScore.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    findViewById(R.id.main_infoPanel_layout_sub).setVisibility(View.GONE);
                    startNewGame();
                }
            }, 2000);
        }

    }


    /**
     * Shows a rewarded video from a button; when the popup closes the flag is cleared and BONUS_AD
     * is credited through addBonus, while an unfinished video is only tracked. The callback is set
     * before ShowAdPopup and replaces whatever callback an earlier action left on adHelper.
     */
    public void ShowVideoAd(View button) {
        ilog("showVideoAD", "","","","");

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                SUB_SCORE_NOT_FINISHED = 0;
                trackScreen("videoADBonus finished");
                addBonus(BONUS_AD);
            }
            @Override
            public void onNotReward() {
                trackScreen("videoADBonus not finished");
            }
        });

        adHelper.ShowAdPopup("video", 0);

    }


    /**
     * Sets up the screen once: SDKs, helpers, layout, login listeners, ads and the startup dialog.
     * Order matters: localDataHelper and the layout exist before GetUI, and GetUI runs before
     * GetRemoteConfig, whose listener and CheckGameExit use the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised before setContentView because the layout holds the
        // Facebook LoginButton.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception ex) {
            Log.e("Facebook init exception", ex.toString());
        }

        uiHelper = new UIHelper(this);
        localDataHelper = new LocalDataHelper(this);

        // Each launch starts as logged out, so score, bonus and charge requests stay off until
        // KeyIsUserLogin changes from "0".
        localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "0");

        setContentView(R.layout.new_activity_main);

        UtilHelper.LoadSettings();
        GetUI();
        GetRemoteConfig();
        // A build whose package matches one string resource shows a notice on start.
        if(UtilHelper.GetPackageName().equals(getString(R.string.package_azercell)) )
            Toast.makeText(this,"Only for Operator Internal Use",Toast.LENGTH_LONG).show();

        BillingHelper bh = new BillingHelper(this);

        UtilHelper.FacebookLogin = new FacebookLogin();
        // A Facebook logout brings the Google button back only when no Google user is cached.
        UtilHelper.FacebookLogin.setOnSuccessLogout(new FacebookLogin.OnSuccessLogout() {
            @Override
            public void onFacebookLogoutComplete() {
                trackScreen("buttonFacebookLogout");
                SetProfileButton();
                if(UtilHelper.GetGoogleUserId()==null){
                    btnGoogleLogin.setVisibility(View.VISIBLE);
                    if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                        findViewById(R.id.login_google).setVisibility(View.VISIBLE);
                }
            }
        });
        // A Facebook login hides both Google buttons and logs the login to Answers; an Answers
        // failure is only logged.
        UtilHelper.FacebookLogin.setOnSuccessLogin(new FacebookLogin.OnSuccessLogin() {
            @Override
            public void onFacebookLoginComplete() {
                trackScreen("buttonFacebookLogin");
                SetProfileButton();
                btnGoogleLogin.setVisibility(View.GONE);
                if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                    findViewById(R.id.login_google).setVisibility(View.GONE);
                if(getApplicationContext().getPackageName().equals(getString(R.string.package_australia)))
                    Toast.makeText(getApplicationContext(),"Facebook login is successful!",Toast.LENGTH_LONG).show();

                btnGoogleLogout.setVisibility(View.GONE);
                try
                {
                    Answers.getInstance().logLogin(new LoginEvent()
                            .putMethod("Facebook Login")
                            .putSuccess(true));
                }
                catch (Exception ex)
                {
                    Log.e("Fabric Answers", ex.toString());
                }

            }
        });

        // The business object and its callback exist before any UserLogin call, including the one
        // posted 500 ms later below.
        webServiceBusiness = new WebServiceBusiness();
        SetServiceCallback();

        // A failure here leaves mGoogleApiClient null, which onStart checks.
        try {
            InitializeGoogleLogin();
        }catch (Exception exg){
            Log.e("InitializeGoogleLogin",exg.toString());
        }

        try {
            // AdMost starts only when an ad type is enabled, ad removal was not bought and the
            // configured AdMost id has more than four characters; the two try levels keep a
            // failure from stopping onCreate.
            if ((ConfigHelper.AdinPopup || ConfigHelper.AdinBanner || ConfigHelper.QRefreshAdinVideo||ConfigHelper.QRefreshAdinVideo2) && !BillingHelper.GetCurrentStatus().IsBuyRemoveAd && UtilHelper.settings.AdmostId != null && UtilHelper.settings.AdmostId.length() > 4) {
                try {
                    AdMostConfiguration.Builder configBuilder = new AdMostConfiguration.Builder(this, UtilHelper.settings.AdmostId);

                    AdMostConfiguration admostConfig = configBuilder.build();
                    AdMost.getInstance().init(admostConfig);
                } catch (Exception ex) {
                    Log.e("admost init exception", ex.toString());
                }
            }
        } catch (Exception ex2) {

        }


        // adHelper is created before AddBanner because the banner runnable hands the banner to it.
        adHelper = new AdHelper(this);
        AddBanner();

        // Picks at most one startup dialog on a background thread: help on the first run, else the
        // news when it is newer than the last shown id, else one of the counter dialogs. The news
        // test groups as (stored id present and at least NewsId) or NewsText empty; stored 5 with
        // NewsId 6 and a text shows the news, and ShowNews then stores 6. The dialog methods post
        // to the UI thread, since this thread has no Looper for new Handler.
        Thread dialogThread = new Thread(new Runnable() {
            @Override
            public void run(){


                // "showHelp" is set to "0" before the dialog, so help opens automatically only
                // once.
                if(localDataHelper.GetData("showHelp").equals("") && ConfigHelper.IsEnableShowHelp){
                    localDataHelper.SetData("showHelp", "0");
                    trackScreen("dialogHelp show auto");
                    ShowHelp(null);
                } else if (!UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastShowNewsId).equals("") && UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyLastShowNewsId) >= ConfigHelper.NewsId || ConfigHelper.NewsText.equals("")) {

                    // Counter limits derive from RateBoxFrequency; with 10 they are 20 for the
                    // rate box, 12 for the Facebook login and 5 for the guest profile, which also
                    // needs no Facebook token, no cached Google id and no guest name.
                    if (UtilHelper.Counter("ratebox", ConfigHelper.RateBoxFrequency * 2)) {
                        ShowRateBox();
                        boolShowRatebox = true;
                    }else if (UtilHelper.Counter("fblogin", ConfigHelper.RateBoxFrequency + 2)) {
                        trackScreen("functionFacebookAutoLogin");
                        UtilHelper.FacebookLogin.Login(MainActivity.this);
                    }else if (UtilHelper.Counter("guestlogin", ConfigHelper.RateBoxFrequency - 5)
                            && AccessToken.getCurrentAccessToken() == null
                            && localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("")
                            && localDataHelper.GetData(LocalDataHelper.KeyGuestName).equals("")) {
                        ShowProfileDialog();
                    }
                } else {
                    try{
                        ShowNews();
                    } catch (Exception ex){
                        Log.e("ShowNews error",ex.toString());
                    }
                }
            }
        });

        dialogThread.start();


        // Same SOUND default as in onPostResume, needed because the sound icon comes from the
        // layout.
        String soundSetting=UtilHelper.localDataHelper.GetData("SOUND");

        if(soundSetting.equals("")){
            UtilHelper.localDataHelper.SetData("SOUND", "1");
        }
        else if(soundSetting.equals("0")) {
            btnSound.setBackgroundResource(R.drawable.new_soundoff);
        }


        // Logs in 500 ms after creation when online, as onPostResume does.
        if(UtilHelper.isConnected()) {
            // auto facebook login
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UtilHelper.FacebookLogin.SetFacebookButton(loginButton);

                    IsSocialLogin = false;
                    IsSetUsername = false;
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                }
            }, 500);
        }
        BindUIConfig();
        SetProfileButton();
        RefreshCategory();
        refreshFlag();
        if(ConfigHelper.AnagogService && UtilHelper.isAnagogService()) {
            StartAnagog();
        }else {
            StopAnagog();
        }

    }







    /**
     * Looks up the views and sets their first state: the score texts and the store, privacy,
     * location and duel buttons start hidden until RefreshScores, refreshFlag and BindUIConfig
     * decide. Mode "4" also restyles the main buttons.
     */
    public void GetUI() {
        // A new activity instance starts with no paid start in progress.
        SUB_SCORE_NOT_FINISHED = 0;
        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        tvBest = (TextView) findViewById(R.id.tvBest);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvTotal.setText("");
        btnSound = (Button) findViewById(R.id.btnSound);
        btnGift = (Button) findViewById(R.id.btnGift);

        if(UtilHelper.settings.GameMode.equals("4")) {
            tvBest.setVisibility(View.GONE);
        }else {
            tvBest.setVisibility(View.INVISIBLE);
        }
        tvTotal.setVisibility(View.INVISIBLE);

        loginButton = (LoginButton) findViewById(R.id.main_facebookLoginButton);
        btnCityScores = (Button) findViewById(R.id.main_btnCityScores);
        btnStore = (Button) findViewById(R.id.main_btnStore);
        btnPrivacy = (Button) findViewById(R.id.btnPrivacy);
        btnHelp = (Button)findViewById(R.id.btnHelp);
        btnStore.setVisibility(View.INVISIBLE);
        btnPrivacy.setVisibility(View.INVISIBLE);

        btnLocation = (Button) findViewById(R.id.main_btnLocation);
        btnLocation.setVisibility(View.INVISIBLE);

        btnDuel = (Button) findViewById(R.id.main_btnDuel);
        btnMyScores = (Button) findViewById(R.id.main_btnMyScores);
        btnExtraPoints = (Button) findViewById(R.id.main_btnExtraPoints);
        btnFriends = (Button) findViewById(R.id.main_btnTopFriends);
        btnDuel.setVisibility(View.INVISIBLE);

        layoutProgress = (RelativeLayout) findViewById(R.id.main_layoutProgress);
        layoutProgress.setVisibility(View.GONE);

        btnGoogleLogin = (SignInButton) findViewById(R.id.main_googleLogin);
        btnGoogleLogout = (Button) findViewById(R.id.main_googleLogout);
        imgBtnProfile = (ImageButton) findViewById(R.id.main_imgBtnProfile);

        btnSettings = (Button)findViewById(R.id.btnSettings);
        btnSettings.setVisibility(UtilHelper.settings.IsVisibleSettingsButton ? View.VISIBLE : View.GONE);

        lnSelectCategory = (LinearLayout) findViewById(R.id.main_lnSelectCategory);
        // The category bar shows only when SelectCategoryAtLogo is set and at least one category
        // exists.
        lnSelectCategory.setVisibility(UtilHelper.settings.SelectCategoryAtLogo && UtilHelper.GetCategories().length > 0 ? View.VISIBLE : View.GONE);
        tvCategory = (TextView) findViewById(R.id.main_tvCategory);
        imgBtnNextCategory = (ImageButton) findViewById(R.id.main_imgBtnNextCategory);
        imgBtnPrevCategory = (ImageButton) findViewById(R.id.main_imgBtnPrevCategory);
        // RefreshCity needs btnCityScores, which is assigned above.
        RefreshCity();


        if(UtilHelper.settings.GameMode.equals("4")) {

            Typeface brandonFont = Typeface.createFromAsset(getAssets(),  "fonts/brandon.otf");
            // For language "ru" the buttons get 19sp text in place of the asset font; every other
            // language gets fonts/brandon.otf.
            if ( localDataHelper.GetData(LocalDataHelper.KeyLanguage).equalsIgnoreCase("ru") ) {
                ((Button) findViewById(R.id.main_btnNewGame)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnDuel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnMyScores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnExtraPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                ((Button) findViewById(R.id.main_btnTopList)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnFriends.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnCityScores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                ((Button) findViewById(R.id.main_btnNewGame)).setTypeface(brandonFont);
                btnDuel.setTypeface(brandonFont);
                btnMyScores.setTypeface(brandonFont);
                btnExtraPoints.setTypeface(brandonFont);
                ((Button) findViewById(R.id.main_btnTopList)).setTypeface(brandonFont);
                btnFriends.setTypeface(brandonFont);
                btnLocation.setTypeface(brandonFont);
                btnCityScores.setTypeface(brandonFont);
            }
        }
    }

    /**
     * Handles sign-in results. The Facebook callback manager sees every result first; for
     * RC_SIGN_IN, or a result Facebook handled, the intent is read as a Google result, which
     * handleSignInResult ignores unless it succeeded, and then the user logs in again with
     * IsSocialLogin true and the profile button hidden.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // For one package the guest name label is refreshed on every result.
        if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
            ((TextView) findViewById(R.id.txtUsername)).setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));

        boolean bFacebook=UtilHelper.FacebookLogin.callbackManager.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == RC_SIGN_IN || bFacebook) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);

            if (webServiceBusiness != null) {
                IsSocialLogin = true;
                IsSetUsername = false;
                webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                imgBtnProfile.setVisibility(View.GONE);
                if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                    findViewById(R.id.login_profile).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Registers what follows a successful web login: fetch scores, refresh the city, maybe prompt
     * for location or city, hide the progress overlay and replay the action in CallScoresFunction.
     */
    public void SetServiceCallback() {

        webServiceBusiness.SetOnWebServiceBusinessCallback(new WebServiceBusiness.OnWebServiceBusinessCallback() {
            @Override
            public void onLoginSuccess() {
                GetOnlineScores();
                RefreshCity();

                if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                    ((TextView) findViewById(R.id.txtUsername)).setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));

                // The counter limit is RateBoxFrequency * 2 + 5, so 25 for 10. The prompt opens
                // location selection when the location button is enabled, else city selection, and
                // each acts only while nothing is stored.
                if (UtilHelper.Counter("city", ConfigHelper.RateBoxFrequency * 2 + 5)) {
                    if(ConfigHelper.IsEnableLocationButton) {
                        showLocationSelection();
                    } else {
                        ShowSelectCity();
                    }
                }
                layoutProgress.setVisibility(View.GONE);
                // A parked paid start runs only if the score is already known; otherwise
                // ScoreAndNetworkControl parks it again and RefreshScores resumes it.
                if (CallScoresFunction.equals("NewGameStart") && ScoreAndNetworkControl("NewGameStart")) {
                    SubScore();
                }

                // These replays pass a null view, which skips the profile-dialog detour in
                // ShowCityScores and ShowRichList, so a replay cannot park itself again.
                if (CallScoresFunction.equals("ShowCityScores")) {
                    ShowCityScores(null);
                } else if (CallScoresFunction.equals("ShowFriendList")) {
                    ShowFriendList(null);
                } else if (CallScoresFunction.equals("ShowRichList")) {
                    ShowRichList(null);
                }


            }

        });

    }

    /**
     * Adds a smart-size AdMob banner to main_layoutAd unless ad removal was bought, and hands the
     * layout and view to adHelper.
     */
    public void AddBanner() {
        if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdView adView = new AdView(MainActivity.this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(UtilHelper.settings.AdmobBannerId);

                adView.loadAd(new AdRequest.Builder().build());
                RelativeLayout admobLayout = (RelativeLayout) findViewById(R.id.main_layoutAd);

                admobLayout.addView(adView);

                adHelper.setBanner(admobLayout, adView);
            }
        });

    }


    /**
     * Starts a new game from the main button and shows an ad popup.
     *
     * @param view The tapped button
     */
    public void NewGame(View view) {
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1, 500, 100);
        trackScreen("NewGameStart clicked");

        // The start runs before the popup is requested and the popup callback only tracks the
        // close, so the ad does not hold back the game.
        NewGameStart();

        // The callback is replaced on each tap, so the action that set it last receives the popup
        // events.
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                trackScreen("NewGameStart adClosed");
            }

            @Override
            public void onNotReward() {

            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);

    }

    /**
     * Starts a game after the permission and day checks; mode "4" goes through the paid start,
     * other modes may first offer a duel.
     */
    public void NewGameStart() {
        // With permission checking on and GamePermission "exit", the blocking dialog opens and no
        // game starts.
        if (UtilHelper.settings.IsCheckGamePermission()) {
            if (ConfigHelper.GamePermission.equals("exit")) {
                CheckGameExit();
                return;

            }
        }
        trackScreen("NewGameStart button");

        // DayNumber holds the day of month of the last duel offer or duel; a stored day above
        // today means a new month and counts as 0. Stored 10, today 16: 10 < 12, so 16 is stored
        // and the offer may show. Stored 28, today 3: counted as 0, and 0 < -1 fails, so nothing
        // is stored until the 5th.
        int dayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int todayLocal = localDataHelper.GetDataInt(LocalDataHelper.DayNumber);

        if (dayNumber < todayLocal) {
            todayLocal = 0;
        }

        if (todayLocal < (dayNumber - 4)) {
            localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(dayNumber));
        }


        // Mode "4" still stores the day above but does not show the duel offer.
        if(UtilHelper.settings.GameMode.equals("4")) {

            if (ScoreAndNetworkControl("NewGameStart")){
                SubScore();
            }
        }else {

            // The offer needs a connection, the duel button enabled in config and the same day
            // test as above; todayLocal still holds the old value, so the test matches the one
            // that just stored today.
            if (UtilHelper.isConnected() && ConfigHelper.IsEnableDuelButton) {
                if (todayLocal < (dayNumber - 4)) {
                    final Dialog dialogDuelOrNew = new Dialog(MainActivity.this);
                    dialogDuelOrNew.setCancelable(false);
                    dialogDuelOrNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog cannot be cancelled, so one of its two buttons has to close it.
                    dialogDuelOrNew.setContentView(R.layout.dialog_duel_or_new);
                    Button btnDuel = (Button) dialogDuelOrNew.findViewById(R.id.dialogconfirm_btnDuel);
                    Button btnNewGame = (Button) dialogDuelOrNew.findViewById(R.id.dialogconfirm_btnNewGame);
                    btnNewGame.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialogDuelOrNew.dismiss();

                            trackScreen("buttonNewGame_dialogDuel_No");
                            startNewGame();
                        }
                    });

                    btnDuel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialogDuelOrNew.dismiss();
                            trackScreen("buttonNewGame_dialogDuel_Yes");
                            Intent intent = new Intent(MainActivity.this, DuelMainActivity.class);
                            startActivity(intent);
                        }
                    });

                    dialogDuelOrNew.setCanceledOnTouchOutside(false);
                    dialogDuelOrNew.show();
                    return;
                }
            }

            startNewGame();
        }

    }

    /**
     * Opens GameActivity3 for mode "3" and GameActivity for every other mode.
     */
    public void startNewGame(){

        Intent intent = new Intent(MainActivity.this, GameActivity.class);

        if(UtilHelper.settings.GameMode.equals("3")){
            intent = new Intent(MainActivity.this, GameActivity3.class);
        }

        startActivity(intent);
    }


    /**
     * Shows the ad popup first; the duel opens from the popup's close callback.
     */
    public void Duello(View view) {
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1, 500, 100);

        trackScreen("DuelloStart clicked");

        adHelper.setAdCallback(new AdHelper.AdCallback() {

            @Override
            public void onPopupClosed() {
                DuelloStart();
                trackScreen("DuelloStart adClosed");
            }

            @Override
            public void onNotReward() {

            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }

    /**
     * Stores today as DayNumber before the connection check, so the duel offer in NewGameStart
     * waits at least five days even after an offline tap; a duel on the 10th allows the offer
     * again from the 15th.
     */
    public void DuelloStart() {
        trackScreen("DuelloStart function");
        int dayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(dayNumber));

        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }


        Intent intent = new Intent(this, DuelMainActivity.class);
        startActivity(intent);
    }

    /**
     * Toggles SOUND between "1" and "0" and swaps the icon; any value other than "1", empty
     * included, turns sound on.
     */
    public void Sound(View view) {
        trackScreen("iconSound");
        String soundSetting=UtilHelper.localDataHelper.GetData("SOUND");
        if(soundSetting.equals("1")){
            UtilHelper.localDataHelper.SetData("SOUND", "0");
            view.setBackgroundResource(R.drawable.new_soundoff);
        }else{
            UtilHelper.localDataHelper.SetData("SOUND","1");
            view.setBackgroundResource(R.drawable.new_soundon);
        }
    }

    public void newRate(View view) {
        trackScreen("iconRate");
        ShowRateBox();

    }

    /**
     * Opens the store page of this app, falling back to the web page.
     *
     * @param view The view that is the listener elt
     */
    public void Rate(View view) {
        UtilHelper.SetPassiveCounterRateBox("ratebox");
        Intent myIntent = new Intent(Intent.ACTION_VIEW);

        String packagename = getApplicationContext().getPackageName();

        // The market: scheme opens the store app; when no activity handles it MyStartActivity
        // returns false and the https page opens instead.
        myIntent.setData(Uri.parse("market://details?id=" + packagename));
        if (!MyStartActivity(myIntent)) {
            myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagename));
            MyStartActivity(myIntent);
        }
    }

    /**
     * Builds the rate dialog on the UI thread, since the startup thread also calls it, and shows
     * it 500 ms later. Yes runs Rate, No records the passive counter for "ratebox", and both close
     * the dialog.
     */
    public void ShowRateBox() {
        trackScreen("dialogRate_Rate show");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final Dialog dialogRate = new Dialog(MainActivity.this);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogRate.setContentView(R.layout.dialog_ratebox2);

                        Button dialogRate_yes = (Button) dialogRate.findViewById(R.id.dialogRate_yes);
                        Button btnNo = (Button) dialogRate.findViewById(R.id.dialogRate_no);

                        dialogRate_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Rate(null);
                                dialogRate.dismiss();
                                trackScreen("dialogRate_Rate 5 stars clicked");
                            }
                        });

                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UtilHelper.SetPassiveCounterRateBox("ratebox");
                                dialogRate.dismiss();
                                trackScreen("dialogRate_Not liked clicked");
                            }
                        });

                        dialogRate.setCanceledOnTouchOutside(true);
                        // Not shown if the activity started finishing during the delay.
                        if(!MainActivity.this.isFinishing()){
                            dialogRate.show();
                        }
                    }
                }, 500);


            }
        });
    }


    /**
     * Help dialog built the same way as the rate box; the paid-start section is hidden when
     * IsEnableSubScore is off.
     */
    public void ShowHelp(View view) {

        trackScreen("dialogHelp show total");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final Dialog dialogHelp = new Dialog(MainActivity.this);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogHelp.setContentView(R.layout.dialog_help);
                        dialogHelp.setCancelable(true);

                        if(!ConfigHelper.IsEnableSubScore){
                            dialogHelp.findViewById(R.id.dialoghelp_subscore).setVisibility(View.GONE);
                        }

                        dialogHelp.findViewById(R.id.dialoghelp_btnOk).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // OK hides the dialog rather than dismissing it.
                                dialogHelp.hide();
                            }
                        });


                        dialogHelp.setCanceledOnTouchOutside(true);
                        if(!MainActivity.this.isFinishing()){
                            dialogHelp.show();
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Returns false instead of throwing when no installed app can handle the intent.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }

    }

    /**
     * Opens the city ranking, or city selection when no city is stored; taps within one second of
     * an accepted tap here or on the top list are dropped.
     */
    public void ShowCityScores(View view) {

        if (SystemClock.elapsedRealtime() - mLastClickTime1 < 1000){
            return;
        }

        mLastClickTime1 = SystemClock.elapsedRealtime();


        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        // Counter "ShowProfileDialog" with limit 20 runs first; a tapped button from a guest whose
        // name starts with "User" gets the profile dialog instead when the stored count is 1, 4 or
        // 7, with the ranking parked in CallScoresFunction.
        UtilHelper.Counter("ShowProfileDialog", 20);
        if(view!= null && localDataHelper.GetData(LocalDataHelper.KeyGuestName).startsWith("User") && ( localDataHelper.GetDataInt("ShowProfileDialog") == 1 || localDataHelper.GetDataInt("ShowProfileDialog") == 4 || localDataHelper.GetDataInt("ShowProfileDialog") == 7    )){
            CallScoresFunction = "ShowCityScores";
            ShowProfileDialog();
            return;
        }
        CallScoresFunction = "";
        String city = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);

        trackScreen("buttonCityRating");
        // Without a stored city, UpdateCityActivity opens with Rich and City extras; with one, the
        // ranking is filtered by the stored city string.
        if (city.equals("")) {
            Intent intent = new Intent(MainActivity.this, UpdateCityActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            startActivity(intent);
        } else {
            ShowRatingActivity("Rich", "City", city);
        }


        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1, 500, 100);
    }

    /**
     * Opens location selection only while no latitude is stored; with one stored it does nothing.
     * The login prompt in onLoginSuccess uses it.
     */
    public void showLocationSelection(){
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        String lat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);


        if (lat.equals("")) {
            Intent intent = new Intent(MainActivity.this, UpdateLocationActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            intent.putExtra("FilterValue", "999");
            startActivity(intent);
        }
    }

    /**
     * Like showLocationSelection, but with a stored latitude it opens the ranking with FilterValue
     * "999".
     */
    public void showLocation(){
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        String lat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);

        if (lat.equals("")) {
            Intent intent = new Intent(MainActivity.this, UpdateLocationActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            intent.putExtra("FilterValue", "999");
            startActivity(intent);
        }else {
            ShowRatingActivity("Rich", "City", "999");
        }
    }

    public void onLocation(View view){
        trackScreen("buttonLocationRating");
        showLocation();
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1, 500, 100);
    }



    /**
     * Opens city selection with ReturnMain "1" only while no city is stored.
     */
    public void ShowSelectCity() {
        String city = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
        if (city.equals("")) {
            Intent intent = new Intent(MainActivity.this, UpdateCityActivity.class);
            intent.putExtra("ReturnMain", "1");
            startActivity(intent);
        }
    }

    /**
     * Builds the FacebookScoresActivity intent with list type, filter type and value, and opens it
     * from the ad popup's close callback.
     */
    private void ShowRatingActivity(String listType, String filterType, String filterValue) {
        final Intent intent = new Intent(MainActivity.this, FacebookScoresActivity.class);
        intent.putExtra("ListType", listType);
        intent.putExtra("FilterType", filterType);
        intent.putExtra("FilterValue", filterValue);

        trackScreen("ShowRatingActivity clicked");
        adHelper.setAdCallback(new AdHelper.AdCallback() {

            @Override
            public void onPopupClosed() {
                startActivity(intent);
                trackScreen("ShowRatingActivity adClosed");
            }

            @Override
            public void onNotReward() {

            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }

    /**
     * Opens the overall ranking ("Rich", "All") with the same one-second guard and profile-dialog
     * detour as ShowCityScores.
     */
    public void ShowRichList(View view) {

        if (SystemClock.elapsedRealtime() - mLastClickTime1 < 1000){
            return;
        }

        mLastClickTime1 = SystemClock.elapsedRealtime();

        trackScreen("buttonTopListRating");
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        UtilHelper.Counter("ShowProfileDialog", 20);
        if(view!=null && localDataHelper.GetData(LocalDataHelper.KeyGuestName).startsWith("User") && ( localDataHelper.GetDataInt("ShowProfileDialog") == 1 || localDataHelper.GetDataInt("ShowProfileDialog") == 4 || localDataHelper.GetDataInt("ShowProfileDialog") == 7    )){
            CallScoresFunction = "ShowRichList";
            ShowProfileDialog();
            return;
        }
        CallScoresFunction = "";
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1, 500, 100);
        ShowRatingActivity("Rich", "All", "");
    }

    /**
     * Opens MyScoresActivity after the ad popup closes; offline it only warns.
     */
    public void onMyScores(View view) {

        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1, 500, 100);
        trackScreen("buttonOnMyScores");

        final Intent intent = new Intent(this, MyScoresActivity.class);

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                startActivity(intent);
                trackScreen("OnMyScores adClosed");
            }

            @Override
            public void onNotReward() {

            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);

    }

    /**
     * Passes true as bFacebookLoginOnly, so a Google login alone does not open the friend ranking.
     */
    public void ShowFriendList(View view) {
        trackScreen("buttonFriendsRating");
        if (LoginAndNetworkControl("ShowFriendList", true)) {
            // Cleared as in ShowRichList, so a later login does not open the list again.
            CallScoresFunction = "";
            AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1, 500, 100);
            ShowRatingActivity("Rich", "Friend", "");
        }

    }

    /**
     * Returns true only when online, with a Facebook token or (when bFacebookLoginOnly is false) a
     * Google login, and once KeyIsUserLogin is "1". The last case parks CallFunction and shows the
     * progress overlay for onLoginSuccess to replay.
     */
    public Boolean LoginAndNetworkControl(String CallFunction, boolean bFacebookLoginOnly) {

        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return false;
        } else if (AccessToken.getCurrentAccessToken() == null && (!UtilHelper.GetIsLoginGoogle() || bFacebookLoginOnly)) {
            Toast.makeText(this, getString(R.string.str_facebook_login_warning), Toast.LENGTH_LONG).show();

            return false;
        }

        if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1")) {
            CallScoresFunction = CallFunction;
            layoutProgress.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    /**
     * Returns true when online and a score has been read. Before the first score it parks
     * CallFunction, shows progress and returns false, and RefreshScores replays the action.
     */
    public Boolean ScoreAndNetworkControl(String CallFunction) {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!IsSetTotalScore) {
            CallScoresFunction = CallFunction;
            layoutProgress.setVisibility(View.VISIBLE);
            try{
                // 13 seconds later, an overlay still visible means no score came in: the overlay
                // is hidden, a warning shows and onPostResume runs again to log in and fetch
                // scores.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (layoutProgress.getVisibility() == View.VISIBLE) {
                                        layoutProgress.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();

                                        if (webServiceBusiness == null) {
                                            webServiceBusiness = new WebServiceBusiness();
                                        }

                                        if (webServiceBusiness != null) {
                                            onPostResume();
                                        }

                                    }
                                }catch (Exception e3){
                                    Log.e("ScoreAndNetwork error",e3.toString());
                                }
                            }
                        }, 13000);

                    }
                });
            } catch(Exception e){
                Log.e("ScoreAndNetworkControl",e.toString());
            }

            return false;
        }

        return true;
    }


    /**
     * Opens the store and tracks the view's tag when one is set, so each store entry point is
     * counted apart.
     */
    public void onStore(View view) {

        if(view.getTag() != null) {
            trackScreen(view.getTag().toString());
        }else {trackScreen("onStore");}

        Intent intent = new Intent(MainActivity.this, StoreActivity.class);
        startActivity(intent);

    }

    /**
     * Every event goes under category "screenMain" with an "sMain_" prefix.
     */
    public void trackScreen(String ScreenName) {
        AppController.getInstance().trackEvent("screenMain", "sMain_" + ScreenName, "");
    }


    /**
     * Records NewsId as shown before opening, so a news item appears once; the dialog opens 500 ms
     * later on the UI thread.
     */
    public void ShowNews(){

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastShowNewsId, String.valueOf(ConfigHelper.NewsId));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OpenHtmlDialog(ConfigHelper.NewsText);
                        }catch (Exception e) {
                            Log.e("ShowNews error", e.toString());
                        }
                    }
                }, 500);
            }
        });

    }

    /**
     * Privacy dialog: a web page plus opt-out and opt-in buttons that write
     * LocalDataHelper.AnagogService ("10" out, "0" in) and call StopAnagog or StartAnagog. The
     * buttons show the current state from UtilHelper.isAnagogService, and both are hidden when
     * ConfigHelper.AnagogService is off.
     */
    public void ShowPrivacy (View view){
        try {
            trackScreen("functionShowPrivacy");
            final Dialog d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dialog_news);

            WebView wv = (WebView) d.findViewById(R.id.dialognews_webContent);
            Button btnOk = (Button) d.findViewById(R.id.dialognews_btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.hide();
                }
            });

            final Button btnVisibilityIn = (Button)d.findViewById(R.id.dialognews_btnIn);
            final Button btnVisibilityOut = (Button)d.findViewById(R.id.dialognews_btnOut);

            btnVisibilityOut.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    try {

                        trackScreen("functionPrivacyOptout");

                        btnVisibilityIn.setVisibility(View.VISIBLE);

                        btnVisibilityOut.setVisibility(View.GONE);

                        localDataHelper.SetData(LocalDataHelper.AnagogService, "10");
                        StopAnagog();
                    }catch (Exception e) {
                        Log.e("ShowPrivacy error", e.toString());
                    }
                }
            });
            btnVisibilityIn.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    try {
                        trackScreen("functionPrivacyOptin");
                        btnVisibilityOut.setVisibility(View.VISIBLE);
                        btnVisibilityIn.setVisibility(View.GONE);

                        localDataHelper.SetData(LocalDataHelper.AnagogService, "0");

                        StartAnagog();
                    }catch (Exception e) {
                        Log.e("ShowPrivacy error", e.toString());
                    }


                }
            });
            if(UtilHelper.isAnagogService()){
                btnVisibilityIn.setVisibility(View.GONE);
                btnVisibilityOut.setVisibility(View.VISIBLE);
            }else {
                btnVisibilityIn.setVisibility(View.VISIBLE);
                btnVisibilityOut.setVisibility(View.GONE);
            }
            if(!ConfigHelper.AnagogService){
                btnVisibilityIn.setVisibility(View.GONE);
                btnVisibilityOut.setVisibility(View.GONE);
            }
            wv.loadUrl("http://app-host.example/privacy/privacy4.html");
            wv.setBackgroundColor(Color.TRANSPARENT);

            d.setCanceledOnTouchOutside(true);
            if(!MainActivity.this.isFinishing()){
                d.show();}
        }catch (Exception e) {
            Log.e("ShowPrivacy error", e.toString());
        }

    }


    /**
     * Shows an HTML string in a dialog WebView with a UTF-8 content type and transparent
     * background; OK hides the dialog.
     */
    public void OpenHtmlDialog(String Text){
        trackScreen("functionShowAutoNews");
        final Dialog  d=new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_news);

        WebView wv = (WebView) d.findViewById(R.id.dialognews_webContent);
        Button btnOk = (Button) d.findViewById(R.id.dialognews_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.hide();
            }
        });

        wv.loadData(Text, "text/html; charset=UTF-8", null);
        wv.setBackgroundColor(Color.TRANSPARENT);


        d.setCanceledOnTouchOutside(true);

        if(!MainActivity.this.isFinishing()){
            d.show();
        }

    }


    public void GameExit(View view){
        finish();
    }

    /**
     * Shows a blocking dialog when permission checking is on and GamePermission has more than two
     * characters; "exit" shows a fixed notice, anything else is loaded as HTML, and OK closes the
     * activity.
     */
    public void CheckGameExit(){
        if(!UtilHelper.settings.IsCheckGamePermission()) return;
        if(ConfigHelper.GamePermission.length() <= 2) return;
        trackScreen("forceGameExit");
        final Dialog  d=new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_news);
        d.setCanceledOnTouchOutside(false);
        WebView wv=(WebView)d.findViewById(R.id.dialognews_webContent);
        Button b=(Button)d.findViewById(R.id.dialognews_btnOk);
        b.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
                d.hide();
                finish();
            }
        });
        if(ConfigHelper.GamePermission.equals("exit")){
            wv.loadData("<p>\n" +
                    "<p align=\"center\"><font color=\"#FFFFFF\" size=\"4\">Game is unpublished. Please contact with www.publisher.example\n" +
                    "</font></p>",
                    "text/html; charset=UTF-8", null);
        }else {
            wv.loadData(ConfigHelper.GamePermission,"text/html; charset=UTF-8",null);
        }
        wv.setBackgroundColor(Color.TRANSPARENT);

        if(!MainActivity.this.isFinishing()){
            d.show();}


    }


    /**
     * Registers the completion listener before fetching, so BindUIConfig and refreshFlag run on
     * the UI thread once config arrives; CheckGameExit runs at once on the values ConfigHelper
     * holds at this call.
     */
    public void GetRemoteConfig(){
        ConfigHelper.setOnCompleteEventListener(new ConfigHelper.OnCompleteEventListener() {
            @Override
            public void onEvent() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BindUIConfig();
                        refreshFlag();

                    }
                });
            }
        });

        ConfigHelper.GetRemoteConfig();
        CheckGameExit();

    }

    /**
     * Applies remote config to the screen: a login on service URL change, the gift button, each
     * optional button's visibility, and the split of height between logo and buttons.
     */
    public void BindUIConfig(){

        // A ServiceUrl different from the one stored under CacheServiceUrl starts another login
        // with the current flags.
        if (ConfigHelper.ServiceUrl!=null && !ConfigHelper.ServiceUrl.equals(localDataHelper.GetData(LocalDataHelper.CacheServiceUrl))) {
            try {
                if (webServiceBusiness != null)
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
            } catch (Exception ex) {
                Log.e("2nd login", ex.toString());
            }
        }



        // The gift button hides when there is neither GiftUrl nor GiftApps; otherwise it pulses
        // red until the current GiftUrl has been clicked, which Gift_Click records.
        if (ConfigHelper.GiftUrl.equals("") && ( ConfigHelper.GiftApps ==null || ConfigHelper.GiftApps.equals("")   )) {
            btnGift.setAlpha(0);
            btnGift.setVisibility(View.GONE);
        } else {
            btnGift.setVisibility(View.VISIBLE);
            btnGift.setAlpha(1);
            if (UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastClickGiftUrl).equals(ConfigHelper.GiftUrl)) {
                btnGift.setBackgroundResource(R.drawable.new_apps);
                btnGift.clearAnimation();
            }else{
                btnGift.setBackgroundResource(R.drawable.new_appsred);
                AnimationHelper.StartBasicAlphaAnimationInfinite(btnGift, 0.55f, 1, 500, 0);
            }
        }

        if(!ConfigHelper.IsEnableShowPrivacy){
            btnPrivacy.setVisibility(View.GONE);
        }else {
            btnPrivacy.setVisibility(View.VISIBLE);
        }

        if(!ConfigHelper.IsEnableShowHelp){
            btnHelp.setVisibility(View.GONE);
        }else {
            btnHelp.setVisibility(View.VISIBLE);
        }

        if(!ConfigHelper.IsEnableInappBilling){
            btnStore.setVisibility(View.GONE);
        }else {
            btnStore.setVisibility(View.VISIBLE);
        }

        if(!ConfigHelper.IsEnableLocationButton){
            btnLocation.setVisibility(View.GONE);
        }else {
            btnLocation.setVisibility(View.VISIBLE);
        }


        if(!ConfigHelper.IsEnableDuelButton){
            btnDuel.setVisibility(View.GONE);
        }else {
            btnDuel.setVisibility(View.VISIBLE);
        }

        if(!ConfigHelper.IsEnableMyScoreButton){
            btnMyScores.setVisibility(View.GONE);
        }else {
            btnMyScores.setVisibility(View.VISIBLE);
        }
        if(!ConfigHelper.IsEnableExtraPointsButton){
            btnExtraPoints.setVisibility(View.GONE);
        }else {
            btnExtraPoints.setVisibility(View.VISIBLE);
        }

        if(!ConfigHelper.IsEnableFriendsButton){
            btnFriends.setVisibility(View.GONE);
        }else {
            btnFriends.setVisibility(View.VISIBLE);
        }




        // Adds one for each enabled location, duel, my-scores and extra-points button and
        // subtracts one when friends is disabled; duel and my-scores on with friends off gives 1.
        int btnCount=0;

        if(ConfigHelper.IsEnableLocationButton){
            btnCount =  btnCount + 1;
        }

        if(ConfigHelper.IsEnableDuelButton){
            btnCount =  btnCount + 1;
        }

        if(ConfigHelper.IsEnableMyScoreButton){
            btnCount =  btnCount + 1;
        }

        if(ConfigHelper.IsEnableExtraPointsButton){
            btnCount =  btnCount + 1;
        }

        if(!ConfigHelper.IsEnableFriendsButton){
            btnCount =  btnCount - 1;
        }

        LinearLayout lnButtons = (LinearLayout) findViewById(R.id.lnButtons);
        RelativeLayout lnLogo = (RelativeLayout) findViewById(R.id.lnLogo);
        LinearLayout.LayoutParams layoutParams;


        if(UtilHelper.GetPackageName().equals(getString(R.string.package_australia)) || UtilHelper.GetPackageName().equals(getString(R.string.package_rus_new))){
            // these packages keep the layout weights from the XML
        }else{

            if(UtilHelper.GetPackageName().equals(getString(R.string.package_indian_logo))
                    ){

                // Count 0 gives logo weight 4 and buttons 6; a count n of 1 or more (1 raised to
                // 2) gives buttons 5+n and logo 5-n, so 3 gives 8 and 2.
                if(btnCount==0) {
                    lnButtons.setWeightSum(4);

                    layoutParams =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4);
                    lnLogo.setLayoutParams(layoutParams);
                    layoutParams =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6);
                    lnButtons.setLayoutParams(layoutParams);

                }else if(btnCount>=1) {
                    lnButtons.setWeightSum(4 + btnCount);

                    // weightSum uses the count before 1 is raised to 2, so a count of 1 gives
                    // weightSum 5.
                    if (btnCount == 1) btnCount = btnCount + 1;

                    layoutParams =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5 + btnCount);
                    lnButtons.setLayoutParams(layoutParams);

                    layoutParams =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5 - btnCount);
                    lnLogo.setLayoutParams(layoutParams);

                }
            }else {

                // Count 0 gives both areas weight 5 through one shared params object; n of 1 or
                // more (1 raised to 2) gives buttons 4+n and logo 6-n, so 2 gives 6 and 4. A
                // negative count matches no branch and keeps the XML params.
                if(btnCount==0) {
                    lnButtons.setWeightSum(4);

                    layoutParams =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5);
                    lnButtons.setLayoutParams(layoutParams);
                    lnLogo.setLayoutParams(layoutParams);
                }else if(btnCount>=1) {
                    lnButtons.setWeightSum(4 + btnCount);

                    if (btnCount == 1) btnCount = btnCount + 1;

                    layoutParams =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4 + btnCount);
                    lnButtons.setLayoutParams(layoutParams);

                    layoutParams =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6 - btnCount);
                    lnLogo.setLayoutParams(layoutParams);
                }
            }
        }

    }

    /**
     * Marks the gift as seen (plain icon, no pulse, GiftUrl stored as clicked), then opens the app
     * list when GiftApps exists or GiftUrl otherwise.
     */
    public void Gift_Click(View view){
        btnGift.setBackgroundResource(R.drawable.new_apps);
        btnGift.clearAnimation();
        trackScreen("iconOtherApps");
        if(ConfigHelper.GiftApps != null){
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl,ConfigHelper.GiftUrl);
            ShowAppsDialog();

        }else {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl,ConfigHelper.GiftUrl);
            trackScreen("iconOtherApps " + ConfigHelper.GiftUrl);
            // A GiftUrl starting with "http" opens as a web link; anything else is used as a
            // package id in a market: link.
            Uri marketUri = Uri.parse(ConfigHelper.GiftUrl.startsWith("http") ? ConfigHelper.GiftUrl : "market://details?id=" + ConfigHelper.GiftUrl);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(marketUri);
            startActivity(marketIntent);
        }
    }

    /**
     * Shows the stored city on the city button; for "A,B" or "A,B,C" only "B" is shown. Without a
     * city it shows default_city, or default_city_kenya for one package.
     */
    public void RefreshCity(){
        String city = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
        if (!city.equals("")) {
            btnCityScores.setText(city);
            if (city.contains(",")) {
                String [] arrCity=city.split(",");
                if(arrCity!=null && arrCity.length>=2){
                    btnCityScores.setText(arrCity[1]);
                }
            }
        }else {
            btnCityScores.setText(getString(R.string.default_city)); // show default city if user has not selected a city
            if(UtilHelper.GetPackageName().equals(getString(R.string.package_mkenya))){
                btnCityScores.setText(getString(R.string.default_city_kenya));
            }
        }
    }

    /**
     * Builds Google sign-in options (email, profile and the plus.login scope) and a client with
     * the sign-in and Plus APIs, with this activity taking connection callbacks. Sign-in starts an
     * intent with RC_SIGN_IN; sign-out clears the cached Google data and refreshes the buttons
     * once its result arrives.
     */
    public void InitializeGoogleLogin() {

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Plus.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        //assign sign-in button on click listener
        btnGoogleLogin.setSize(SignInButton.SIZE_STANDARD);
        btnGoogleLogin.setScopes( gso.getScopeArray());
        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("buttonGoogleLogin");
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        btnGoogleLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("buttonGoogleLogout");
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                ClearGoogleCache();
                                UpdateGoogleButtons();
                                SetProfileButton();
                            }
                        });
            }
        });

        UpdateGoogleButtons();
    }

    /**
     * Lets other views start the Facebook login by clicking the LoginButton.
     */
    public void onClickFacebookButton(View view) {
        loginButton.performClick();
    }

    /**
     * Same sign-in intent as btnGoogleLogin's listener.
     */
    public void onClickGoogleButton(View view) {
        trackScreen("buttonGoogleLogin");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Runs the listener that SetProfileButton puts on the profile button.
     */
    public void onClickProfileButton(View view) {
        imgBtnProfile.performClick();
    }


    /**
     * Caches name, email, picture URL and id of a successful Google account; a null or failed
     * result changes nothing.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName, acct.getDisplayName());
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail, acct.getEmail());
            String PictureUrl = "";

            // The picture URL loses its query and asks for size 120, so ".../photo.jpg?a=b"
            // becomes ".../photo.jpg?sz=120"; a missing photo throws inside the try and leaves "".
            try {
                PictureUrl = acct.getPhotoUrl().toString();
                PictureUrl = PictureUrl.split("\\?")[0] + "?sz=120";

            } catch (Exception e) {
                Log.e("photoUrl", e.toString());
            }
            localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl, PictureUrl);
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId, acct.getId());
            UpdateGoogleButtons();
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Google Login")
                    .putSuccess(true));
        }
    }

    /**
     * The Google button shows only with no Google login and no Facebook token; one package mirrors
     * this on login_google.
     */
    public void UpdateGoogleButtons() {
        btnGoogleLogin.setVisibility(UtilHelper.GetIsLoginGoogle() ? View.GONE : View.VISIBLE);
        if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
            findViewById(R.id.login_google).setVisibility(UtilHelper.GetIsLoginGoogle() ? View.GONE : View.VISIBLE);
        if(AccessToken.getCurrentAccessToken() != null){
            btnGoogleLogin.setVisibility(View.GONE);
            if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                findViewById(R.id.login_google).setVisibility(View.GONE);
        }
    }

    /**
     * Empties the four Google keys, so SetProfileButton then finds no Google id.
     */
    public void ClearGoogleCache() {
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail, "");
    }

    /**
     * The profile button shows only with no Facebook token and no cached Google id; its listener,
     * set again on each call, opens the guest profile dialog.
     */
    public void SetProfileButton() {
        // profile button control
        if (AccessToken.getCurrentAccessToken() == null
                && localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("")) {
            imgBtnProfile.setVisibility(View.VISIBLE);

            if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                findViewById(R.id.login_profile).setVisibility(View.VISIBLE);

        } else {
            imgBtnProfile.setVisibility(View.GONE);
            if(getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                findViewById(R.id.login_profile).setVisibility(View.GONE);
        }

        imgBtnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("iconProfileEdit");
                ShowProfileDialog();
            }
        });
    }

    /**
     * Guest profile editor filled from KeyGuestName and KeyGuestEmail. OK with an empty name only
     * warns; otherwise it saves both, logs in with IsSetUsername true and closes. The email may be
     * empty.
     */
    public void ShowProfileDialog() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog  d = new Dialog(MainActivity.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_profile);
                d.setCanceledOnTouchOutside(true);

                final Button btnOK = (Button) d.findViewById(R.id.dialogprofile_btnOk);
                final EditText txtUsername = (EditText) d.findViewById(R.id.dialogprofile_txtUsername);
                final EditText txtEmail = (EditText) d.findViewById(R.id.dialogprofile_txtEmail);
                txtUsername.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
                txtEmail.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestEmail));
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (txtUsername.getText().length() <= 0) {
                            Toast.makeText(MainActivity.this, getString(R.string.str_warning_insert_name), Toast.LENGTH_LONG).show();
                            return;
                        }

                        localDataHelper.SetData(LocalDataHelper.KeyGuestName, txtUsername.getText().toString());
                        localDataHelper.SetData(LocalDataHelper.KeyGuestEmail, txtEmail.getText().toString());
                        IsSocialLogin = false;
                        IsSetUsername = true;
                        webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);

                        if (txtUsername.getText().length() > 0) {
                            d.hide();
                            d.cancel();
                        }

                    }
                });
                if(!MainActivity.this.isFinishing()){
                    d.show();
                }

            }
        });
    }

    /**
     * Language picker whose spinner UIHelper fills; OK only closes the dialog.
     */
    public void ShowLanguageDialog() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog d = new Dialog(MainActivity.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_language);
                d.setCanceledOnTouchOutside(true);

                final Button btnOK = (Button) d.findViewById(R.id.dialoglanguage_btnOk);

                final Spinner spLanguage = (Spinner) d.findViewById(R.id.dialoglanguage_spinnerLanguage);

                uiHelper.SetLanguageSpinner(spLanguage);

                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.hide();
                        d.cancel();
                    }
                });

                if(!MainActivity.this.isFinishing()){
                    d.show();
                }

            }
        });
    }


    public void onSettings(View view){
        trackScreen("iconSettings");
        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
        startActivity(intent);
    }



    /**
     * Rebuilds the activity: recreate on API 11 and later, else finish and restart the same intent
     * with animations off.
     */
    public void reload() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        } else {
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }

    }



    /**
     * Shows the category name and dims next on the last id, equal to the number of categories, and
     * previous on id 1; with 5 categories, id 5 dims next.
     */
    public void RefreshCategory(){

        tvCategory.setText(UtilHelper.GetCurrentCategoryName());

        if (UtilHelper.GetCurrentCategoryId() == UtilHelper.GetCategories().length){
            imgBtnNextCategory.setAlpha(0.3f);
        }else{
            imgBtnNextCategory.setAlpha(1f);
        }

        if (UtilHelper.GetCurrentCategoryId() == 1){
            imgBtnPrevCategory.setAlpha(0.3f);
        }else{
            imgBtnPrevCategory.setAlpha(1f);
        }

    }

    /**
     * Moves to the next category, redraws and fetches scores; outside mode "4" the changed
     * category makes GetOnlineScores skip its cache.
     */
    public void OnNextCategory(View view){
        trackScreen("buttonChangeCategory");
        UtilHelper.SetNextCategory();
        RefreshCategory();
        GetOnlineScores();

    }

    /**
     * Same as OnNextCategory for the previous category.
     */
    public void OnPrevCategory(View view){
        trackScreen("buttonChangeCategory");
        UtilHelper.SetPrevCategory();
        RefreshCategory();
        GetOnlineScores();
    }

    /**
     * Lists GiftApps; each item opens its Url when that starts with "http", else a market link for
     * its PackageName.
     */
    public void ShowAppsDialog() {
        final Dialog d = new Dialog(MainActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_apps);

        d.setCanceledOnTouchOutside(true);


        final ListView listView = (ListView) d.findViewById(R.id.dialogapps_lvApps);
        ImageButton dialogBtnCancel = (ImageButton) d.findViewById(R.id.dialogapps_imgBtnCancel);
        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.hide();
                d.dismiss();
            }
        });
        AppListAdapter adapter = new AppListAdapter(MainActivity.this, ConfigHelper.GiftApps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AppItem appItem = (AppItem) listView.getItemAtPosition(position);

                trackScreen("iconOtherApps " + appItem.Name);

                Uri marketUri = Uri.parse(appItem.Url !=null && appItem.Url.startsWith("http") ? appItem.Url : "market://details?id=" + appItem.PackageName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(marketUri);
                startActivity(marketIntent);
            }
        });


        if(!MainActivity.this.isFinishing()){
            d.show();
        }
    }


    /**
     * Shares a store link to this package with the stored language as hl, through the system
     * chooser; failures are only logged.
     */
    public void ShareApp(View view){
        try{
            trackScreen("functionShareApp");
            String playStoreLink="https://play.google.com/store/apps/details?id="
                    + getPackageName()+"&hl=" + localDataHelper.GetData(LocalDataHelper.KeyLanguage);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().loadLabel(getPackageManager()));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, playStoreLink);

            startActivity(Intent.createChooser(sharingIntent, "Share"));
        }catch (Exception e) {
            Log.e("ShareApp error",e.toString());
        }
    }

    private void StartAnagog(){}
    private void StopAnagog(){}

    /**
     * Required by the ConnectionCallbacks and OnConnectionFailedListener interfaces; connection
     * events need no action here.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}

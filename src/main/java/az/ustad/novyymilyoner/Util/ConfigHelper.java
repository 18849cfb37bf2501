/*
 * Holds app-wide settings as static fields that are filled from a remote JSON config and persisted
 * locally. GetRemoteConfig downloads the file through HttpAsyncTask and picks the "config" entry
 * that matches this package and the installed versionCode. It stores that entry under
 * KeyAllRemoteConfig, after which LoadConfig copies its keys into the fields and the single
 * listener is notified. If any step throws, LoadConfig runs on whatever was stored earlier, so the
 * last good config stays in force. Most keys missing from the JSON leave their field unchanged; a
 * few are reset to fixed defaults.
 */
package az.ustad.novyymilyoner.Util;

import az.ustad.novyymilyoner.Model.AppItem;
import az.ustad.novyymilyoner.Service.HttpAsyncTask;
import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {
    /**
     * The initializers are the values in force until LoadConfig overwrites them; the fields are
     * static and shared across the whole process.
     */
    public static int AdFrequency = 4;
    public static boolean AdinBanner;
    public static boolean AdinPopup = true;
    public static boolean AdmobBanner;
    public static boolean AdmobPopup = true;
    public static boolean AnagogService;
    public static String BlackList = "";
    public static int DailyDuelLimit;
    public static int DuelloAdFrequency = 2;
    public static String GamePermission = "";
    /**
     * Stays null until a "GiftApps" value parses successfully.
     */
    public static List<AppItem> GiftApps;
    public static String GiftUrl = "";
    public static boolean IsEnableConsentAsk = true;
    public static boolean IsEnableDuelButton;
    public static boolean IsEnableExtraPointsButton;
    public static boolean IsEnableFriendsButton = true;
    public static boolean IsEnableInappBilling;
    public static boolean IsEnableLocationButton;
    public static boolean IsEnableMyScoreButton;
    public static boolean IsEnableOgury;
    public static boolean IsEnableQuizReview;
    public static boolean IsEnableShowHelp;
    public static boolean IsEnableShowMapButton;
    public static boolean IsEnableShowPrivacy;
    public static boolean IsEnableShowY2016Button;
    public static boolean IsEnableSubScore;
    public static boolean IsInAppCampaign;
    public static int NewsId;
    public static String NewsText = "";
    public static boolean QRefreshAdinPopup;
    public static boolean QRefreshAdinPopup2;
    public static boolean QRefreshAdinVideo;
    public static boolean QRefreshAdinVideo2;
    public static boolean QRefreshAdmobPopup = true;
    public static boolean QRefreshAdmobPopup2 = true;
    public static int RateBoxFrequency = 16;
    public static String ServiceUrl = " ";
    public static int ShowScoreFrequency;
    public static int WeeklyDuelLimit;
    public static int WeeklyGameLimit;
    public static boolean buttonAdChangeQ2;
    public static int frequencyResumeGame;
    /**
     * Only one listener is held; a second setOnCompleteEventListener call replaces the first.
     */
    static OnCompleteEventListener mListener;
    public interface OnCompleteEventListener {
        public void onEvent();
    }
    public static void setOnCompleteEventListener(OnCompleteEventListener eventListener)
    {
        mListener = eventListener;
    }
    /**
     * Needs UtilHelper.context and UtilHelper.settings to be set already, since both the URL
     * choice and the response handling read them.
     */
    public static void GetRemoteConfig(){
        HttpAsyncTask task = new HttpAsyncTask();
        task.setOnResponse(new HttpAsyncTask.OnResponse() {
            @Override
            public void onEvent(String JsonResult) {
                try{
                    JSONObject Json=  new JSONObject(JsonResult);
                    JSONArray config = Json.getJSONArray("config");
                    // The installed versionCode is checked against each entry's inclusive range.
                    // For example, versionCode 25 matches Min 20 and Max 30, but not Min 26.
                    int AppVersion = UtilHelper.context.getPackageManager()
                            .getPackageInfo(UtilHelper.context.getApplicationContext().getPackageName(), 0)
                            .versionCode;
                    JSONObject sabitler=null;
                    for (int i = 0; i < config.length(); i++) {
                        JSONObject jSonItem = (JSONObject) config.get(i);
                        // Entries without PackageName are skipped, and the break makes the first
                        // matching entry win.
                        if(jSonItem!=null && jSonItem.has("PackageName")) {
                            if (jSonItem.getString("PackageName").equals(UtilHelper.context.getApplicationContext().getPackageName())) {
                                int MinAppVersion = jSonItem.getInt("MinAppVersion");
                                int MaxAppVersion = jSonItem.getInt("MaxAppVersion");
                                if (AppVersion>=MinAppVersion && AppVersion<=MaxAppVersion ){
                                    sabitler = jSonItem;
                                    break;
                                }
                            }
                        }
                    }
                    // When no entry matches, nothing is stored, LoadConfig is not run and the
                    // listener is not called.
                    if(sabitler!=null) {
                        LocalDataHelper localData = new LocalDataHelper(UtilHelper.context);
                        localData.SetData(LocalDataHelper.KeyAllRemoteConfig, sabitler.toString());
                        LoadConfig();
                        if (mListener != null) mListener.onEvent();
                    }
                }catch (Exception e) {
                    // Any exception, such as unparsable JSON or a matching entry without
                    // MinAppVersion, falls back to the stored config, and the listener still
                    // fires.
                    LoadConfig();
                    if (mListener != null) mListener.onEvent();
                }
            }
        });
        // GameMode "4" loads a category-specific file. With RemoteConfigUrl ".../config.txt" and
        // category "quiz", the URL becomes ".../config_quiz.txt"; replace removes every ".txt"
        // occurrence, not just the last one. A null or empty category uses the base URL.
        if(UtilHelper.settings.GameMode.equals("4")) {
            LocalDataHelper localData = new LocalDataHelper(UtilHelper.context);
            String CategoryForRemoteFile = localData.GetData(LocalDataHelper.KeyCategoryForRemoteFile);
            if(CategoryForRemoteFile!=null && !CategoryForRemoteFile.equals("")) {
                String url = UtilHelper.settings.RemoteConfigUrl.replace(".txt","")+"_"+CategoryForRemoteFile+".txt";
                task.execute(url);
            }
            else {
                task.execute(UtilHelper.settings.RemoteConfigUrl);
            }
            BaseActivity.ilog("RemoteConfigUrl"
                    ,UtilHelper.settings.RemoteConfigUrl.replace(".txt","")+"_"+CategoryForRemoteFile+".txt"
                    ,"","","");
        }else {
            task.execute(UtilHelper.settings.RemoteConfigUrl);
        }
    }
    /**
     * Reads only from local storage, so it also works offline. A JSONException, for example from a
     * non-integer value under an int key, ends the method at that key and leaves all later fields
     * as they were.
     */
    public static void LoadConfig(){
        LocalDataHelper localData = new LocalDataHelper(UtilHelper.context);
        String strJsonSabitler = localData.GetData(LocalDataHelper.KeyAllRemoteConfig);
        try {
            JSONObject sabitler =  new JSONObject(strJsonSabitler);
            // Maps 1 to the Admob popup only, 2 to the Adin popup only, 3 to both popups and 4 to
            // Adin video only; any other number turns all three off.
            if (sabitler.has("typeAdChangeQ")) {
                int adtype = sabitler.getInt("typeAdChangeQ");
                if(adtype==1) {
                    QRefreshAdmobPopup = true;
                    QRefreshAdinPopup = false;
                    QRefreshAdinVideo = false;
                }
                else if(adtype==2){
                    QRefreshAdmobPopup = false;
                    QRefreshAdinPopup = true;
                    QRefreshAdinVideo = false;
                }
                else if(adtype==3){
                    QRefreshAdinPopup = true;
                    QRefreshAdmobPopup = true;
                    QRefreshAdinVideo = false;
                }
                else if(adtype==4){
                    QRefreshAdinPopup = false;
                    QRefreshAdmobPopup = false;
                    QRefreshAdinVideo = true;
                }
                else {
                    QRefreshAdinPopup = false;
                    QRefreshAdmobPopup = false;
                    QRefreshAdinVideo = false;
                }
            }
            // Same mapping as typeAdChangeQ, applied to the second set of flags.
            if (sabitler.has("typeAdChangeQ2")) {
                int adtype = sabitler.getInt("typeAdChangeQ2");
                if(adtype==1) {
                    QRefreshAdmobPopup2 = true;
                    QRefreshAdinPopup2 = false;
                    QRefreshAdinVideo2 = false;
                }
                else if(adtype==2){
                    QRefreshAdmobPopup2 = false;
                    QRefreshAdinPopup2 = true;
                    QRefreshAdinVideo2 = false;
                }
                else if(adtype==3){
                    QRefreshAdinPopup2 = true;
                    QRefreshAdmobPopup2 = true;
                    QRefreshAdinVideo2 = false;
                }
                else if(adtype==4){
                    QRefreshAdinPopup2 = false;
                    QRefreshAdmobPopup2 = false;
                    QRefreshAdinVideo2 = true;
                }
                else {
                    QRefreshAdinPopup2 = false;
                    QRefreshAdmobPopup2 = false;
                    QRefreshAdinVideo2 = false;
                }
            }
            // 1 selects the Admob banner and 2 the Adin banner; any other value disables both.
            if (sabitler.has("typeAdBanner")) {
                int adtype = sabitler.getInt("typeAdBanner");
                if(adtype==1) {
                    AdmobBanner = true;
                    AdinBanner = false;
                }
                else if(adtype==2){
                    AdmobBanner = false;
                    AdinBanner = true;
                }
                else {
                    AdmobBanner = false;
                    AdinBanner = false;
                }
            }
            // 1 selects Admob, 2 selects Adin and 3 enables both; any other value disables both
            // popups.
            if (sabitler.has("typeAdPopup")) {
                int adtype = sabitler.getInt("typeAdPopup");
                if(adtype==1) {
                    AdmobPopup = true;
                    AdinPopup = false;
                }
                else if(adtype==2){
                    AdmobPopup = false;
                    AdinPopup = true;
                }
                else if(adtype==3){
                    AdmobPopup = true;
                    AdinPopup = true;
                }
                else {
                    AdmobPopup = false;
                    AdinPopup = false;
                }
            }
            if (sabitler.has("NewsId")) {
                NewsId = sabitler.getInt("NewsId");
            }
            if (sabitler.has("NewsText")) {
                NewsText = sabitler.getString("NewsText");
            }
            if (sabitler.has("frequencyAd")) {
                AdFrequency = sabitler.getInt("frequencyAd");
                // Values below 1 are clamped to 1; for example, -3 becomes 1.
                if(AdFrequency<1) AdFrequency = 1;
            }
            if (sabitler.has("frequencyDuelAd")) {
                DuelloAdFrequency = sabitler.getInt("frequencyDuelAd");
                if(DuelloAdFrequency<1) DuelloAdFrequency = 1;
            }
            if (sabitler.has("frequencyRateBox")) {
                RateBoxFrequency = sabitler.getInt("frequencyRateBox");
                // Unlike the other frequencies, a value below 1 falls back to the default 16
                // rather than to 1.
                if(RateBoxFrequency<1) RateBoxFrequency = 16;
            }
            if (sabitler.has("GiftUrl")) {
                GiftUrl = sabitler.getString("GiftUrl");
            }
            if (sabitler.has("GiftApps")) {

                // The value is a JSON array held inside a string and is parsed with Gson; a parse
                // failure keeps the previous GiftApps.
                String strGiftApps = sabitler.getString("GiftApps");
                Type giftAppsType = new TypeToken<ArrayList<AppItem>>() {}.getType();
                try {
                    GiftApps = UtilHelper.gson.fromJson(strGiftApps, giftAppsType);
                } catch (Exception e) {
                }
            }
            if(sabitler.has("buttonStore")){
                // Most buttons need exactly 1, but buttonMap and buttonOldYear use != 0. So a
                // value of 2 turns on the map button but not the store button.
                IsEnableInappBilling = sabitler.getInt("buttonStore") == 1;
            }
            if(sabitler.has("buttonMap")){
                IsEnableShowMapButton = sabitler.getInt("buttonMap") != 0;
            }
            if(sabitler.has("buttonOldYear")){
                IsEnableShowY2016Button = sabitler.getInt("buttonOldYear") != 0;
            }
            if(sabitler.has("buttonLocation")){
                IsEnableLocationButton = sabitler.getInt("buttonLocation") == 1;
            }
            if(sabitler.has("buttonDuel")){
                IsEnableDuelButton = sabitler.getInt("buttonDuel") == 1;
            }
            if(sabitler.has("buttonMyScore")){
                IsEnableMyScoreButton = sabitler.getInt("buttonMyScore") == 1;
            }
            if(sabitler.has("buttonExtraPoints")){
                IsEnableExtraPointsButton = sabitler.getInt("buttonExtraPoints") == 1;
            }
            if(sabitler.has("buttonFriends")){
                IsEnableFriendsButton = sabitler.getInt("buttonFriends") == 1;
            }
            // This key and a few later ones are reset when absent: IsInAppCampaign,
            // IsEnableShowHelp, IsEnableSubScore and IsEnableOgury to false, frequencyResumeGame
            // to 0 and IsEnableConsentAsk to true.
            if(sabitler.has("showBundlePurchase")){
                IsInAppCampaign = sabitler.getInt("showBundlePurchase")==1;
            }else
                IsInAppCampaign = false;
            if(sabitler.has("showQuestionStats")){
                IsEnableQuizReview = sabitler.getInt("showQuestionStats")==1;
            }

            // The limits are copied as given, with no clamping.
            if(sabitler.has("limitWeekly")){
                WeeklyGameLimit = sabitler.getInt("limitWeekly");
            }
            if(sabitler.has("limitWeeklyDuel")){
                WeeklyDuelLimit = sabitler.getInt("limitWeeklyDuel");
            }
            if(sabitler.has("limitDailyDuel")){
                DailyDuelLimit = sabitler.getInt("limitDailyDuel");
            }

            if(sabitler.has("frequencyRatingProgress")){
                ShowScoreFrequency = sabitler.getInt("frequencyRatingProgress");
            }

            if(sabitler.has("urlService") ){
                ServiceUrl = sabitler.getString("urlService");
            }
            if(sabitler.has("BlackList") ){
                BlackList = sabitler.getString("BlackList");
            }
            if(sabitler.has("GamePermission") ){
                GamePermission = sabitler.getString("GamePermission");
            }
            if(sabitler.has("buttonAdChangeQ2")){
                buttonAdChangeQ2 = sabitler.getInt("buttonAdChangeQ2") == 1;
            }
            if(sabitler.has("AnagogService")){
                AnagogService = sabitler.getInt("AnagogService") == 1;
            }
            if(sabitler.has("IsEnableShowPrivacy")){
                IsEnableShowPrivacy = sabitler.getInt("IsEnableShowPrivacy") == 1;
            }
            if(sabitler.has("IsEnableShowHelp")){
                IsEnableShowHelp = sabitler.getInt("IsEnableShowHelp") == 1;
            }
            else
                IsEnableShowHelp = false;
            if(sabitler.has("IsEnableSubScore")){
                IsEnableSubScore = sabitler.getInt("IsEnableSubScore") == 1;
            }
            else
                IsEnableSubScore = false;
            if(sabitler.has("frequencyResumeGame")){
                frequencyResumeGame = sabitler.getInt("frequencyResumeGame");
            }
            else
                frequencyResumeGame = 0;
            if(sabitler.has("IsEnableConsentAsk")){
                // Absent or not 1 behave differently here: a missing key keeps asking for consent
                // (true), while any value other than 1 turns it off.
                IsEnableConsentAsk = sabitler.getInt("IsEnableConsentAsk") == 1;
            }
            else
                IsEnableConsentAsk = true;
            if(sabitler.has("IsEnableOgury")){
                IsEnableOgury = sabitler.getInt("IsEnableOgury") == 1;
            }
            else
                IsEnableOgury = false;

        } catch (JSONException e) {
        }
    }
}

/*
 * Holds app-wide static state and helpers used across screens. AppController.onCreate sets context
 * and localDataHelper, and LoadSettings sets settings; helpers that read these fields need those
 * steps to have run first. It reads stored ids and names, choosing Google data over guest data. It
 * counts calls for periodic prompts, moves a 1-based category index kept within the configured
 * categories, and formats numbers.
 */
package az.ustad.novyymilyoner.Service;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import az.ustad.novyymilyoner.Model.AppSettings;
import az.ustad.novyymilyoner.Util.MyContextWrapper;

import com.facebook.AccessToken;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * App-wide state and small helpers: settings, stored ids and names, counters, categories and
 * number formatting.
 */
public class UtilHelper {
    public static Context context;
    public static LocalDataHelper localDataHelper;
    /**
     * A single Gson instance that other classes also use to read and write cached JSON.
     */
    public static Gson gson = new Gson();
    public static AppSettings settings;
    public static FacebookLogin FacebookLogin;

    // A counter set passive by SetPassiveCounterRateBox holds this value and never fires again.
    private static final String PassiveCounter = "passive";
    private static final String KeyCurrentCategoryId = "KeyCurrentCategoryId";

    public static void LoadSettings() {
        // A missing or unreadable file is only logged. settings stays as it was, which is null on
        // the first call.
        try (Reader reader = new InputStreamReader(context.getAssets().open("settings.json"), "UTF-8")) {
            settings = gson.fromJson(reader, AppSettings.class);
        } catch (Exception e) {
            Log.e("LoadSettings", e.toString());
        }
    }

    /**
     * Makes the application context's resources follow the chosen language.
     */
    public static void LoadStrings() {
        // A null locale from MyContextWrapper leaves the resources unchanged.
        Locale locale = MyContextWrapper.GetLocale(localDataHelper);
        if (locale == null) return;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates the application context's resources in place, so later string lookups through it
        // use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Counts the calls under key; true on the n-th call, after which the count starts again.
     */
    public static boolean Counter(String key, int n) {
        // A passive counter returns false without counting.
        if (localDataHelper.GetData(key).equals(PassiveCounter)) return false;
        // For example, with n 3 the first two calls store 1 and 2; the third reaches 3, resets to
        // 0 and returns true. With n of 1 or less, every call returns true.
        int count = localDataHelper.GetDataInt(key) + 1;
        if (count >= n) {
            localDataHelper.SetData(key, "0");
            return true;
        }
        localDataHelper.SetData(key, String.valueOf(count));
        return false;
    }

    public static void SetPassiveCounterRateBox(String key) {
        localDataHelper.SetData(key, PassiveCounter);
    }

    public static String GetPackageName() {
        return context.getPackageName();
    }

    public static int GetPackageVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any lookup failure gives version code 0.
            return 0;
        }
    }

    public static int GetWebServiceAppId() {
        return settings.WebServiceAppId;
    }

    public static BigInteger GetUserId() {
        String userId = localDataHelper.GetData(LocalDataHelper.KeyCacheUserId);
        // An empty stored id means there is no user id. Otherwise the stored text is parsed as a
        // whole number.
        return userId.equals("") ? null : new BigInteger(userId);
    }

    public static String GetFbId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken == null ? null : accessToken.getUserId();
    }

    public static String GetGoogleUserId() {
        String googleUserId = localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId);
        return googleUserId.equals("") ? null : googleUserId;
    }

    public static boolean GetIsLoginGoogle() {
        return GetGoogleUserId() != null;
    }

    public static String GetDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetEmailAddress() {
        // The email and name come from the Google fields when a Google user id is stored, and from
        // the guest fields otherwise.
        return GetIsLoginGoogle() ? localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleEmail)
                : localDataHelper.GetData(LocalDataHelper.KeyGuestEmail);
    }

    public static String GetUsername() {
        return GetIsLoginGoogle() ? localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleName)
                : localDataHelper.GetData(LocalDataHelper.KeyGuestName);
    }

    public static String GetPictureUrl() {
        return localDataHelper.GetData(LocalDataHelper.KeyCacheGooglePictureUrl);
    }

    public static String ToMoney(BigInteger value) {
        // Always uses US grouping whatever the app language; for example, 10000 becomes "10,000".
        return NumberFormat.getIntegerInstance(Locale.US).format(value);
    }

    /**
     * Writes the digits of s in the digits of the current locale.
     */
    public static String convertNumbersToLocale(String s) {
        // Uses the zero digit of the configuration's first locale and shifts each ASCII digit by
        // its distance from '0'. For example, with zero U+0660, '7' becomes U+0667. Other
        // characters pass through unchanged.
        char zero = DecimalFormatSymbols.getInstance(context.getResources().getConfiguration().getLocales().get(0)).getZeroDigit();
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            sb.append(c >= '0' && c <= '9' ? (char) (zero + c - '0') : c);
        }
        return sb.toString();
    }

    public static String[] GetCategories() {
        return settings.Categories;
    }

    public static int GetCurrentCategoryId() {
        // An empty, non-numeric or zero stored value gives 1.
        return Math.max(1, localDataHelper.GetDataInt(KeyCurrentCategoryId));
    }

    public static String GetCurrentCategoryName() {
        // Ids are 1-based, so id 1 is Categories[0].
        return GetCategories()[GetCurrentCategoryId() - 1];
    }

    public static void SetNextCategory() {
        // Moves up one and stops at the last category; for example, 3 of 3 stays 3.
        localDataHelper.SetData(KeyCurrentCategoryId, String.valueOf(Math.min(GetCurrentCategoryId() + 1, GetCategories().length)));
    }

    public static void SetPrevCategory() {
        // Moves down one and stops at 1.
        localDataHelper.SetData(KeyCurrentCategoryId, String.valueOf(Math.max(GetCurrentCategoryId() - 1, 1)));
    }

    public static int GetCategoryIdForScore() {
        return GetCurrentCategoryId();
    }

    /**
     * False once the user opted out ("10") in the privacy dialog.
     */
    public static boolean isAnagogService() {
        // Any value other than "10", including the empty default, counts as not opted out.
        return !localDataHelper.GetData(LocalDataHelper.AnagogService).equals("10");
    }
}

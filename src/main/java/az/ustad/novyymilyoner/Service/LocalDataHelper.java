/*
 * Stores each value as a string in one private SharedPreferences file named LocalData, under the
 * key names below. GetData returns an empty string for a key that was never set. GetDataInt reads
 * the same string as a number, giving 0 for empty or non-numeric text. SetData writes with apply,
 * so the disk write happens in the background while later reads in the process already see the new
 * value.
 */
package az.ustad.novyymilyoner.Service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage in SharedPreferences. The preferences are opened on each call, so a helper made
 * before its activity has a base context works once the context is attached.
 */
public class LocalDataHelper {
    /**
     * Each constant's value is the stored key itself. Changing one loses whatever was saved under
     * the old name.
     */
    public static final String KeyAllRemoteConfig = "KeyAllRemoteConfig";
    public static final String KeyCacheUserScore = "KeyCacheUserScore";
    public static final String KeyIsUserLogin = "KeyIsUserLogin";
    public static final String KeyTotalOdul = "KeyTotalOdul";
    public static final String KeyBestOdul = "KeyBestOdul";
    public static final String KeyCacheMyCity = "KeyCacheMyCity";
    public static final String KeyCacheUserId = "KeyCacheUserId";
    public static final String KeyGuestName = "KeyGuestName";
    public static final String KeyGuestEmail = "KeyGuestEmail";
    public static final String KeyLanguage = "KeyLanguage";
    public static final String KeyRefreshLanguage = "KeyRefreshLanguage";
    public static final String KeyCountry = "KeyCountry";
    public static final String KeyCacheMyLocationLat = "KeyCacheMyLocationLat";
    public static final String KeyCacheMyLocationLon = "KeyCacheMyLocationLon";
    public static final String KeyCacheGoogleUserId = "KeyCacheGoogleUserId";
    public static final String KeyCacheGoogleName = "KeyCacheGoogleName";
    public static final String KeyCacheGoogleEmail = "KeyCacheGoogleEmail";
    public static final String KeyCacheGooglePictureUrl = "KeyCacheGooglePictureUrl";
    public static final String KeyLastShowNewsId = "KeyLastShowNewsId";
    public static final String KeyLastClickGiftUrl = "KeyLastClickGiftUrl";
    public static final String KeyCategoryForRemoteFile = "KeyCategoryForRemoteFile";
    public static final String AnagogService = "AnagogService";
    public static final String CacheClubName = "CacheClubName";
    public static final String CacheServiceUrl = "CacheServiceUrl";
    public static final String DailyBonus = "DailyBonus";
    public static final String DayNumber = "DayNumber";

    private final Context context;

    public LocalDataHelper(Context context) {
        this.context = context;
    }

    /**
     * The preferences are looked up on each call rather than held in a field. The framework
     * returns the same object for the same name.
     */
    private SharedPreferences preferences() {
        return context.getSharedPreferences("LocalData", Context.MODE_PRIVATE);
    }

    public String GetData(String key) {
        return preferences().getString(key, "");
    }

    public int GetDataInt(String key) {
        try {
            // For example, "12" gives 12, while "", "passive" or a number too large for an int all
            // give 0.
            return Integer.parseInt(GetData(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void SetData(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}

/*
 * Plain data holder that Gson fills from settings.json by field name, so each field name must
 * match its JSON key. Fields absent from the file keep the Java defaults: null, false or 0.
 */
package az.ustad.novyymilyoner.Model;

/**
 * The app's fixed settings, read from assets/settings.json by UtilHelper.LoadSettings.
 */
public class AppSettings {
    public String GameMode;
    public boolean IsShowFlags;
    public String AdmostId;
    public String AdmostZone_in;
    public String AdmostZone_v;
    public String AdmobBannerId;
    public String AdmobPopupId;
    public boolean IsVisibleSettingsButton;
    public boolean SelectCategoryAtLogo;
    public boolean CheckGamePermission;
    public String RemoteConfigUrl;
    public int WebServiceAppId;
    public String[] Categories;

    public boolean IsCheckGamePermission() {
        return CheckGamePermission;
    }
}

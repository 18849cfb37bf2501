/*
 * Base activity that wraps its context through MyContextWrapper on API 17 and later, and reloads
 * strings with UtilHelper.LoadStrings on resume, post-resume and configuration changes. It
 * re-applies immersive fullscreen each time the window gains focus. Static ilog overloads pad
 * their arguments and all end in the five-argument version, whose body is empty.
 */
package az.ustad.novyymilyoner.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;

public class BaseActivity extends Activity {
    /**
     * Built during field initialization with the activity itself as its context.
     */
    public LocalDataHelper localDataHelper = new LocalDataHelper(this);

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UtilHelper.LoadStrings();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // MyContextWrapper is used only from JELLY_BEAN_MR1 (API 17) up; older versions attach the
        // base context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.attachBaseContext(MyContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilHelper.LoadStrings();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UtilHelper.LoadStrings();
    }

    /**
     * Each shorter overload fills the missing values with "" and forwards. The int forms convert
     * with String.valueOf, so ilog(5) becomes ilog("5", "").
     */
    public static void ilog(String ilogKey) {
        ilog(ilogKey, "");
    }

    public static void ilog(String ilogKey, String ilogValue) {
        ilog(ilogKey, ilogValue, "", "", "");
    }

    public static void ilog(String ilogKey, String ilogValue, String ilogValue2) {
        ilog(ilogKey, ilogValue, ilogValue2, "", "");
    }

    public static void ilog(String ilogKey, String ilogValue, String ilogValue2, String ilogValue3) {
        ilog(ilogKey, ilogValue, ilogValue2, ilogValue3, "");
    }

    public static void ilog(String ilogKey, int value) {
        ilog(ilogKey, String.valueOf(value), "", "", "");
    }

    public static void ilog(int value) {
        ilog(String.valueOf(value), "");
    }

    /**
     * The body is empty, so every ilog call, whichever overload, has no effect.
     */
    public static void ilog(String ilogKey, String ilogValue, String ilogValue2, String ilogValue3, String ilogValue4) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Run on every focus gain because in immersive mode the system bars can be revealed again;
        // losing focus changes nothing.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that content
                        // does not resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN); // Hide status bar
    }

    /**
     * Keeps only the layout flags, so the content stays laid out fullscreen and does not shift
     * while the bars are visible.
     */
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}

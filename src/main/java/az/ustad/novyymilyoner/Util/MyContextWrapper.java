package az.ustad.novyymilyoner.Util;

import android.content.Context;
import android.content.res.Configuration;

import az.ustad.novyymilyoner.Service.LocalDataHelper;

import java.util.Locale;

/**
 * Gives activities a context in the language chosen in the settings (KeyLanguage).
 */
public class MyContextWrapper {

    public static Context wrap(Context context) {
        Locale locale = GetLocale(new LocalDataHelper(context));
        // With no language chosen, the context is used as it is, in the device's language.
        if (locale == null) return context;
        // A copy, so the resources' own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * The chosen language, or null while none was chosen.
     */
    public static Locale GetLocale(LocalDataHelper localDataHelper) {
        String language = localDataHelper.GetData(LocalDataHelper.KeyLanguage);
        if (language.equals("")) return null;
        // The stored value is used as the language code exactly as stored.
        return new Locale(language);
    }
}

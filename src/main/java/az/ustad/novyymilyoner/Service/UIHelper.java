/*
 * Fills a language spinner from two parallel resource arrays, language_codes and language_names,
 * which must match in order and length. The spinner starts on the stored language or, when none is
 * stored, the device language. A new choice is written to preferences, and KeyRefreshLanguage is
 * set to "1" so the main screen can reload.
 */
package az.ustad.novyymilyoner.Service;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import az.ustad.novyymilyoner.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * Shared screen parts.
 */
public class UIHelper {
    Activity activity;

    public UIHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lists the app's languages and shows the chosen one; choosing another stores it and asks the
     * main screen to reload (KeyRefreshLanguage).
     */
    public void SetLanguageSpinner(Spinner spinner) {
        final String[] codes = activity.getResources().getStringArray(R.array.language_codes);
        final LocalDataHelper localDataHelper = new LocalDataHelper(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                activity.getResources().getStringArray(R.array.language_names));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        String language = localDataHelper.GetData(LocalDataHelper.KeyLanguage);
        if (language.equals("")) language = Locale.getDefault().getLanguage();
        // A one-element array lets the anonymous listener update the last shown code. Re-selecting
        // the shown language, such as the selection the spinner reports right after setup, then
        // stores nothing.
        final String[] shown = {language};
        // indexOf gives -1 for a language not in the list, and max turns that into the first item.
        spinner.setSelection(Math.max(0, Arrays.asList(codes).indexOf(language)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (codes[position].equals(shown[0])) return;
                shown[0] = codes[position];
                localDataHelper.SetData(LocalDataHelper.KeyLanguage, codes[position]);
                // The same code is stored as both the language and the country.
                localDataHelper.SetData(LocalDataHelper.KeyCountry, codes[position]);
                localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "1");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}

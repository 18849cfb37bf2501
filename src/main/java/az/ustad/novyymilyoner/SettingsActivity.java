/*
 * Shows the settings screen: a language spinner that UIHelper fills and wires up, and an OK button
 * that closes the screen.
 */
package az.ustad.novyymilyoner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import az.ustad.novyymilyoner.Service.UIHelper;
import az.ustad.novyymilyoner.Util.BaseActivity;

/**
 * The language choice; UIHelper stores it and MainActivity reloads when it returns.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Spinner spinnerLanguage = (Spinner) findViewById(R.id.settings_spinnerLanguage);
        // The spinner's setup lives entirely in UIHelper; this activity keeps no reference to the
        // helper or to the spinner afterwards.
        new UIHelper(this).SetLanguageSpinner(spinnerLanguage);

        Button btnOk = (Button) findViewById(R.id.settings_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK saves nothing itself; it only closes the screen.
                finish();
            }
        });
    }
}

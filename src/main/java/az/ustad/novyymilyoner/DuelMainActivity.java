package az.ustad.novyymilyoner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import az.ustad.novyymilyoner.Util.BaseActivity;

/**
 * The duel screen. Duels live on the game's server, for which the code names no call: the screen
 * says what it is and goes back.
 */
public class DuelMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_list with FacebookScoresActivity; here only the title and the back
        // button are set.
        setContentView(R.layout.activity_list);

        TextView tvTitle = (TextView) findViewById(R.id.list_tvTitle);
        tvTitle.setText(getString(R.string.list_duel));

        Button btnBack = (Button) findViewById(R.id.list_btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

package az.ustad.novyymilyoner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import az.ustad.novyymilyoner.Util.BaseActivity;

/**
 * The rating list. The lists live on the game's server, for which the code names no call: the
 * screen shows what it was opened for (ListType, FilterType, FilterValue) and goes back.
 */
public class FacebookScoresActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        String listType = getIntent().getStringExtra("ListType");
        String filterType = getIntent().getStringExtra("FilterType");
        String filterValue = getIntent().getStringExtra("FilterValue");

        // getStringExtra gives null for a missing extra, and string joining writes it as "null" in
        // the title.
        String filter = listType + " / " + filterType;
        // An absent or empty FilterValue adds no third part, e.g. "a / b" rather than "a / b / ".
        if (filterValue != null && !filterValue.equals("")) {
            filter = filter + " / " + filterValue;
        }
        TextView tvTitle = (TextView) findViewById(R.id.list_tvTitle);
        tvTitle.setText(getString(R.string.list_rating, filter));

        Button btnBack = (Button) findViewById(R.id.list_btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

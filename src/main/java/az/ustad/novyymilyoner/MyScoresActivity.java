/*
 * Shows the score summary cached under KeyCacheUserScore as money amounts: the total, the record
 * with its counter, and today's score and record. The cache is JSON that Gson turns back into a
 * PwmRespAddScore. When the cache is missing or lacks the total or the record, the screen shows a
 * zero total and a no-scores message, and hides the two daily lines.
 */
package az.ustad.novyymilyoner;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Util.BaseActivity;
import az.ustad.novyymilyoner.webmodel.PwmRespAddScore;

import java.math.BigInteger;

/**
 * The cached scores (KeyCacheUserScore): total, record and its counter, today's score and record.
 */
public class MyScoresActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scores);

        TextView tvTotal = (TextView) findViewById(R.id.myscores_tvTotal);
        TextView tvRecord = (TextView) findViewById(R.id.myscores_tvRecord);
        TextView tvDayScore = (TextView) findViewById(R.id.myscores_tvDayScore);
        TextView tvDayRecord = (TextView) findViewById(R.id.myscores_tvDayRecord);

        String jsonUserScore = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        // An empty stored string makes Gson return null, and the check below handles that case.
        PwmRespAddScore userScore = UtilHelper.gson.fromJson(jsonUserScore, PwmRespAddScore.class);

        // Same test as MainActivity.RefreshScores: without total and record there is nothing to show.
        if (userScore == null || userScore.getTotalScore() == null || userScore.getTotalRecord() == null) {
            tvTotal.setText(String.format(getString(R.string.str_total_award), "0"));
            tvRecord.setText(getString(R.string.myscores_no_scores));
            tvDayScore.setVisibility(View.GONE);
            tvDayRecord.setVisibility(View.GONE);
            return;
        }

        tvTotal.setText(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(userScore.getTotalScore())));
        String record = String.format(getString(R.string.str_highest_award), UtilHelper.ToMoney(userScore.getTotalRecord()));
        // As on the main screen, the counter in brackets follows a record that is not 0.
        if (!userScore.getTotalRecord().equals(BigInteger.ZERO)) {
            record = record + " (" + String.valueOf(userScore.getTotalRecordCounter()) + ")";
        }
        tvRecord.setText(record);
        // The daily score and record use their own string resources, each formatted by ToMoney
        // with comma grouping.
        tvDayScore.setText(getString(R.string.myscores_day_score, UtilHelper.ToMoney(userScore.getDayScore())));
        tvDayRecord.setText(getString(R.string.myscores_day_record, UtilHelper.ToMoney(userScore.getDayRecord())));
    }
}

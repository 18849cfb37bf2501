/*
 * Runs one quiz round for the current category. onCreate wires four answer buttons and a back
 * button, loads that category's questions from the bundled JSON and shows the first one. Each tap
 * goes to OnAnswer, which compares the tapped index with Correct. A right answer stores that
 * step's prize and moves current on. A wrong answer, or passing the last question, calls EndRound.
 * EndRound books a non-zero prize either through the server's addScore call or in the local
 * totals, then shows the result. current and prize are the state these steps share.
 */
package az.ustad.novyymilyoner;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Util.BaseActivity;
import az.ustad.novyymilyoner.webmodel.PwmReqAddScore;
import az.ustad.novyymilyoner.webmodel.PwmRespAddScore;
import az.ustad.novyymilyoner.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * A round of questions of the current category: each right answer climbs the prize ladder, a wrong
 * answer or the last question ends the round.
 */
public class GameActivity extends BaseActivity {

    /**
     * One question of assets/questions.json: Correct is the index of the right answer.
     */
    static class Question {
        /**
         * Gson fills these fields by name, so the names must match the keys in questions.json.
         * Answers needs at least four entries because ShowQuestion fills all four buttons.
         */
        String Text;
        String[] Answers;
        int Correct;
    }

    // Prize of each step; the ladder has one step per question of a category.
    static final int[] PRIZES = {100, 500, 1000, 5000, 10000};

    TextView tvPrize;
    TextView tvQuestion;
    Button[] btnAnswers;
    Button btnBack;

    /**
     * current is the index of the question on screen, and prize is the prize of the last step
     * answered right. For example, answering the first two questions right and the third wrong
     * ends the round with 500.
     */
    List<Question> questions;
    int current = 0;
    int prize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        tvPrize = (TextView) findViewById(R.id.game_tvPrize);
        tvQuestion = (TextView) findViewById(R.id.game_tvQuestion);
        btnAnswers = new Button[]{
                (Button) findViewById(R.id.game_btnAnswer1),
                (Button) findViewById(R.id.game_btnAnswer2),
                (Button) findViewById(R.id.game_btnAnswer3),
                (Button) findViewById(R.id.game_btnAnswer4)};
        btnBack = (Button) findViewById(R.id.game_btnBack);

        // The index is copied into a final local so each listener keeps its own value from 0 to 3.
        for (int i = 0; i < btnAnswers.length; i++) {
            final int answer = i;
            btnAnswers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnAnswer(answer);
                }
            });
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The category id comes from preferences and is at least 1.
        questions = LoadQuestions(UtilHelper.GetCurrentCategoryId());
        ShowQuestion();
    }

    /**
     * Reads the questions of one category; the file maps the category id ("1", "2") to its list.
     */
    List<Question> LoadQuestions(int categoryId) {
        // The TypeToken keeps the generic type that erasure would drop, so Gson builds Question
        // objects inside the map instead of plain maps.
        Type type = new TypeToken<Map<String, List<Question>>>() {}.getType();
        try (Reader reader = new InputStreamReader(getAssets().open("questions.json"), "UTF-8")) {
            Map<String, List<Question>> all = UtilHelper.gson.fromJson(reader, type);
            // JSON object keys are strings, so the int id is turned into text for the lookup.
            return all.get(String.valueOf(categoryId));
        } catch (IOException e) {
            // The file ships with the app, so a failed read is a broken build.
            throw new IllegalStateException("questions.json cannot be read", e);
        }
    }

    void ShowQuestion() {
        Question question = questions.get(current);
        // Shows the step counted from 1, the number of questions and the prize of this step. For
        // example, current 0 shows step 1 and a prize of 100.
        tvPrize.setText(getString(R.string.game_prize_step, current + 1, questions.size(),
                UtilHelper.ToMoney(BigInteger.valueOf(PRIZES[current]))));
        tvQuestion.setText(question.Text);
        for (int i = 0; i < btnAnswers.length; i++) {
            btnAnswers[i].setText(question.Answers[i]);
        }
    }

    void OnAnswer(int answer) {
        // The tapped button index is compared with Correct, so Answers must be in the order the
        // buttons show them.
        if (answer != questions.get(current).Correct) {
            EndRound();
            return;
        }
        // prize is replaced, not added to: two right answers leave 500, not 600.
        prize = PRIZES[current];
        current++;
        // Passing the last question ends the round with that step's prize.
        if (current == questions.size()) {
            EndRound();
        } else {
            ShowQuestion();
        }
    }

    /**
     * Hands the prize over (the server when logged in, else the local totals that
     * WebServiceBusiness.UserLogin sends at the next login) and shows the result.
     */
    void EndRound() {
        // A round with no right answer books nothing.
        if (prize > 0) {
            // Only the stored flag "1" counts as logged in. Any other value, including the empty
            // default, takes the local path.
            if (UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1")) {
                PwmReqAddScore addScoreClient = new PwmReqAddScore();
                addScoreClient.setUserId(UtilHelper.GetUserId());
                addScoreClient.setAppId(UtilHelper.GetWebServiceAppId());
                addScoreClient.setPoints(prize);
                addScoreClient.setAppVersion(UtilHelper.GetPackageVersionCode());
                WebServiceClientVolley client = new WebServiceClientVolley();
                client.addScore(addScoreClient, new Response.Listener<PwmRespAddScore>() {
                    @Override
                    public void onResponse(PwmRespAddScore response) {
                        // The server's answer is cached as JSON under KeyCacheUserScore, which
                        // MyScoresActivity reads back.
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("GameActivity", "addScore " + error.toString());
                    }
                });
            } else {
                // GetDataInt gives 0 for an empty or non-numeric value, so the first local round
                // starts the total from 0.
                int total = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyTotalOdul) + prize;
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyTotalOdul, String.valueOf(total));
                // The best prize is replaced only by a strictly larger one.
                if (prize > UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyBestOdul)) {
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyBestOdul, String.valueOf(prize));
                }
            }
        }

        // The result replaces the question text. Hiding the answer buttons keeps later taps from
        // reaching OnAnswer after the round has ended.
        tvQuestion.setText(getString(R.string.game_result, UtilHelper.ToMoney(BigInteger.valueOf(prize))));
        for (Button btnAnswer : btnAnswers) {
            btnAnswer.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows the end-of-game screen: the title and subtitle from the intent, a sound chosen by
 * Utility.GAME_STATUS, a score that counts up from 0 to the intent's score, and ads. onResume
 * uploads Utility.TIMER_GAME_SCORE through HttpAsyncTask when online, the game type is TimeAttack
 * and the value beats the locally stored highScore. The Timer started in onCreate keeps posting to
 * the UI thread until onDestroy cancels it.
 */
package com.lantator.flags.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantator.flags.Ads.AdBanner;
import com.lantator.flags.Ads.AdFull;
import com.lantator.flags.AppController;
import com.lantator.flags.Models.Constants;
import com.lantator.flags.R;
import com.lantator.flags.utility.MySoundManager;
import com.lantator.flags.utility.Utility;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class ResultActivity extends BaseActivity {
    public TextView tvResult;
    public TextView tvTotalScore;
    public TextView tvResultLevel;
    public ImageView ivNextLevel;
    public String subTitle;
    public String email;
    public String title;
    public MySoundManager mMySoundManager;
    /**
     * Target for the count-up; sc is the value on display, raised by one per tick until it reaches
     * score.
     */
    public int score = 0;
    public int level;
    public int gameType;
    public int sc = 0;
    public int attempts = 0;
    public Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);
        currentActivity = Constants.Activities.ResultActivity.ordinal();
        mMySoundManager = MySoundManager.getInstance(this);
        SetFontFamily(this, "comic-webfont.ttf");

        // Extras that are missing fall back to 0.
        score = getIntent().getIntExtra("score", 0);
        level = getIntent().getIntExtra("level", 0);
        attempts = getIntent().getIntExtra("attempts", 0);
        title = getIntent().getStringExtra("title");
        subTitle = getIntent().getStringExtra("subTitle");
        gameType = getIntent().getIntExtra("gameType", 0);
        email = AppController.getInstance().getString("email");
        tvResultLevel = findViewById(R.id.tvResultLevel);
        tvResultLevel.setText(title);
        tvResult = findViewById(R.id.tvResult);
        tvResult.setText(subTitle);

        ivNextLevel = findViewById(R.id.ivNextLevel);
        ivNextLevel.setImageDrawable(getResources().getDrawable(R.drawable.game_over_result_selector));
        ivNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerExitGame();
                IntentToActivityNoHistory(StartMenuActivity.class);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
        // Status 0 plays the game-over sound and 2 plays the win sound; any other value plays
        // nothing.
        if (Utility.GAME_STATUS == 0) {
            mMySoundManager.playGameOver();
        } else if (Utility.GAME_STATUS == 2) {
           mMySoundManager.playGameWin();
        }
        tvTotalScore = findViewById(R.id.tvTotalScore);
        tvTotalScore.setTypeface(in_game_font);
        startTimer();
        new AdFull(this);
        LinearLayout adView = findViewById(R.id.adView);
        new AdBanner(this, adView);
    }

    @Override
    public void onResume() {

        // Upload a new time attack high score
        if (IsConnected()) {
            // The local high score is compared before the upload, so coming back to this screen
            // does not upload the same score again; e.g. stored 120 and new 150 uploads once and
            // stores 150.
            if (AppController.getInstance().getInt("highScore") < Utility.TIMER_GAME_SCORE) {
                if (Constants.GameType.TimeAttack.ordinal() == gameType) {
                    // Stored before the request is sent, so a failed upload is not retried for the
                    // same score.
                    AppController.getInstance().putInt("highScore", Utility.TIMER_GAME_SCORE);
                    new ResultActivity.HttpAsyncTask().execute("http://api.example/login.asmx/UserMemoryGameUpdateScore?keyId=YOUR_KEY_ID" +
                            "&email=" + URLEncoder.encode(email) +
                            "&totalScore=" + Utility.TIMER_GAME_SCORE);
                }
            }
        }
        super.onResume();
    }

    /**
     * Ticks every 10 ms from the start; each tick shows sc and then raises it toward score, so a
     * score of 250 takes about 2.5 s. The Timer thread cannot touch views, so each tick goes
     * through runOnUiThread, and any exception there is swallowed.
     */
    public void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTotalScore.setText(getResources().getText(R.string.best_score) + "\n" + sc);
                            if (sc < score) {
                                sc++;
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, 0, 10L);
    }

    @Override
    public void onDestroy() {
        // Stops the ticks so the Timer thread no longer posts to a destroyed activity; timer is
        // non-null because onCreate starts it.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the default key handling, back
        // included, is skipped; the way out is ivNextLevel.
        return false;
    }

    /**
     * Uploads the new high score: reply "0001" shows the saved toast and "0002" shows the failure
     * toast. Any other reply only closes the progress dialog.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(ResultActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.updating));
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            if (unwrapReply(result).equals("0001")) {
                Toast.makeText(getApplicationContext(), getString(R.string.new_score_saved_success), Toast.LENGTH_LONG).show();
            } else if (unwrapReply(result).equals("0002")) {
                Toast.makeText(getApplicationContext(), getString(R.string.new_score_saved_fail), Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
        }
    }
}

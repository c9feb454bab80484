/*
 * Runs a memory-matching game on a grid of ImageViews. onCreate reads the LevelType extra and
 * picks a grid size, then newGame builds the table and deals pair values into cards; each card
 * view's id encodes its column and row. ButtonListener turns up at most two cards, and a one-shot
 * Timer posts to UpdateCardsHandler 500 ms later, which compares them, scores a match and hides
 * it, or turns both back. Clearing every pair opens the Result dialog, whose button raises level
 * and deals a new board of the same size; at level 10 GameOver hands the totals to ResultActivity
 * instead. firstCard, secondCard and the static lock are shared between tap handling, the timer
 * thread and the handler.
 */
package com.lantator.flags.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantator.flags.Ads.AdBanner;
import com.lantator.flags.Ads.AdFull;
import com.lantator.flags.Models.CardModel;
import com.lantator.flags.Models.Constants;
import com.lantator.flags.R;
import com.lantator.flags.utility.MySoundManager;
import com.lantator.flags.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NewGameActivity extends BaseActivity implements Animation.AnimationListener {

    public Context context;
    public ButtonListener buttonListener;

    public Drawable backImage;
    public List<Drawable> images;

    public static final Object lock = new Object();
    /**
     * Indexed [column][row]; each entry is a pair value from 0 to cardCount/2 - 1 that also
     * indexes images.
     */
    public int[][] cards;

    /**
     * Static and -1 until newGame sets them; COL_COUNT is also the divisor that maps a slot number
     * to a column in loadCards.
     */
    public static int ROW_COUNT = -1;
    public static int COL_COUNT = -1;

    /**
     * firstCard is set on the first tap and secondCard on the second; while both are non-null a
     * comparison is pending and taps are ignored, and checkCards clears both.
     */
    public CardModel firstCard, secondCard;
    public UpdateCardsHandler handler;

    public TableLayout mainTable;

    public float scale;
    /**
     * Screen width in pixels less 40; card sides are this divided by the column count, e.g. a
     * 1080-pixel display gives 1040, so Easy cards are 1040 / 3 = 346 pixels.
     */
    public int width;

    /**
     * score gains 20 per matched pair and carries over between levels; ties counts pairs matched
     * on the current board; turns counts every compared pair.
     */
    public int score;
    public int level = 1;
    public int ties;
    public int turns;

    public MySoundManager mMySoundManager;

    public Animation zoom_in;
    public Animation animFadein;
    public Animation rotate;


    public TextView tvScore;
    public TextView tvLevel;


    /**
     * rows times columns, so 12, 20 or 30 for the three level types; card sizing branches on these
     * exact values.
     */
    public int cardCount = 0;
    public int pixels = 0;
    public Intent intent;

    public Constants.LevelType levelType;

    /**
     * True while the level-complete dialog is showing, so onKeyDown skips the quit prompt.
     */
    public boolean openAlertResult = false;

    /*
     *
     * Life cycle
     *
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        currentActivity = Constants.Activities.NewGameActivity.ordinal();

        mMySoundManager = MySoundManager.getInstance(this);

        handler = new UpdateCardsHandler();

        loadImages();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        scale = this.getResources().getDisplayMetrics().density;
        width = (int) ((metrics.widthPixels - 40) + 0.5f);

        zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
        rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // All three animations report to this activity, whose listener callbacks are empty.
        animFadein.setAnimationListener(this);
        zoom_in.setAnimationListener(this);
        rotate.setAnimationListener(this);

        tvScore = findViewById(R.id.tvScore);
        tvLevel = findViewById(R.id.tvLevel);

        tvScore.setText(getString(R.string.score) + ": " + score);
        tvLevel.setText(getString(R.string.level) + ": " + level);

        buttonListener = new ButtonListener();
        mainTable = findViewById(R.id.tableMain);
        context = mainTable.getContext();

        // The starting intent must carry the name of a LevelType constant under "LevelType";
        // valueOf throws for any other string, and a missing extra passes null.
        levelType = Constants.LevelType.valueOf(getIntent().getStringExtra("LevelType"));

        // newGame takes columns first: Easy is 3 columns by 4 rows (12 cards), Normal 4 by 5 (20),
        // Hard 5 by 6 (30); level 1 always uses eback1.
        switch (levelType) {
            case Easy:
                backImage = getResources().getDrawable(R.drawable.eback1);
                newGame(3, 4);
                break;
            case Normal:
                backImage = getResources().getDrawable(R.drawable.eback1);
                newGame(4, 5);
                break;
            case Hard:
                backImage = getResources().getDrawable(R.drawable.eback1);
                newGame(5, 6);
                break;
        }


        SetFontFamily(this, "comic-webfont.ttf");

    }


    @Override
    protected void onResume() {
        // A new AdBanner is built on every resume and given the layout's adView.
        new AdBanner(this, findViewById(R.id.adView));
        super.onResume();
    }


    /**
     * Rebuilds the board for c columns and r rows: clears the tableCard row, adds a fresh
     * TableLayout with r rows, and deals new cards; score and level are kept, so the labels only
     * refresh.
     */
    private void newGame(int c, int r) {
        ROW_COUNT = r;
        COL_COUNT = c;

        // Must be set before createRow runs, because createImageButton picks the card size from
        // it.
        cardCount = r * c;

        cards = new int[COL_COUNT][ROW_COUNT];
        TableRow table = findViewById(R.id.tableCard);
        table.removeAllViews();
        mainTable = new TableLayout(context);

        table.addView(mainTable);

        for (int y = 0; y < ROW_COUNT; y++) {
            TableRow row = createRow(y);
            mainTable.addView(row);
        }

        // secondCard is already null here, since checkCards clears both after every comparison.
        firstCard = null;

        loadCards();

        tvScore.setText(getString(R.string.score) + ": " + score);
        tvLevel.setText(getString(R.string.level) + ": " + level);

    }

    /**
     * Deals each pair value to exactly two slots: slot numbers 0 to size-1 are drawn without
     * repeats in random order, and drawn number t becomes face t % (size / 2), so t and t + size/2
     * share a face; for size 12, draws 2 and 8 both give face 2.
     */
    private void loadCards() {
        try {
            int size = ROW_COUNT * COL_COUNT;

            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                list.add(i);
            }

            Random r = new Random();

            // Walks slots from last to first; t is a random index into the i + 1 numbers still in
            // the list.
            for (int i = size - 1; i >= 0; i--) {
                int t = 0;
                if (i > 0) {
                    t = r.nextInt(i + 1);
                }
                // remove(int) removes by position and returns the stored number, which replaces t.
                t = list.remove(t);
                // Slot i lands in column i % COL_COUNT, row i / COL_COUNT; with 4 columns
                // (Normal), slot 9 goes to column 1, row 2.
                cards[i % COL_COUNT][i / COL_COUNT] = t % (size / 2);
            }
        } catch (Exception e) {
            Log.e("loadCards()", e + "");
        }

    }

    private TableRow createRow(int y) {
        TableRow row = new TableRow(context);
        row.setHorizontalGravity(Gravity.CENTER);

        for (int x = 0; x < COL_COUNT; x++) {
            View imageButton = createImageButton(x, y);

            row.addView(imageButton);
        }

        return row;
    }

    private View createImageButton(int x, int y) {
        ImageView button = new ImageView(context);

        // The divisor matches each board's column count: 12 cards give 3, 20 give 4, 30 give 5.
        if (cardCount == 12) {
            pixels = width / 3;
        } else if (cardCount == 20) {
            pixels = width / 4;

        } else if (cardCount == 30) {
            pixels = width / 5;

        }

        button.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        TableRow.LayoutParams params = new TableRow.LayoutParams(pixels, pixels);
        params.setMargins(2, 2, 2, 2);
        button.setLayoutParams(params);

        // Packs the position as 100 * x + y, which onClick splits back with / 100 and % 100;
        // column 3, row 4 gives id 304.
        button.setId(100 * x + y);
        button.setOnClickListener(buttonListener);
        // Every card starts face down.
        button.setImageDrawable(backImage);

        return button;
    }

    /**
     * Shows a non-cancelable level-complete dialog with the running score and level; its image
     * button raises level, picks that level's card back and deals a new board of the same size.
     */
    public void Result() {

        new AdFull(this);

        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimationResult;


        dialog.setContentView(R.layout.activity_result);

        dialog.setCancelable(false);

        final ImageView nextLevel = dialog.findViewById(R.id.ivNextLevel);
        final TextView tvResultLevel = dialog.findViewById(R.id.tvResultLevel);
        final TextView tvTotalScore = dialog.findViewById(R.id.tvTotalScore);
        final TextView tvResult = dialog.findViewById(R.id.tvResult);
        LinearLayout linearLayout = dialog.findViewById(R.id.adView);

        new AdBanner(this, linearLayout);

        tvTotalScore.setText(getResources().getText(R.string.score) + "\n" + score);
        tvResultLevel.setText(getString(R.string.level) + " " + level);

        tvResult.setText(getString(R.string.tvResultCompleted));

        // Styles the button and text by the level just completed, before the click handler raises
        // it.
        SetImage(tvResult, nextLevel);

        tvTotalScore.setTypeface(in_game_font);

        mMySoundManager.playGameWin();

        nextLevel.setOnClickListener(v -> {

            // Raised before SetBackImage so the new board shows the back for the coming level.
            level++;

            dialog.dismiss();

            // Cleared so Back raises the quit prompt again on the new board.
            openAlertResult = false;
            switch (levelType) {
                case Easy:
                    SetBackImage();
                    newGame(3, 4);
                    break;
                case Normal:
                    SetBackImage();
                    newGame(4, 5);
                    break;
                case Hard:
                    SetBackImage();
                    newGame(5, 6);
                    break;
            }
        });

        dialog.show();

    }


    /**
     * Cycles the five card backs by level: 2 to 5 use eback2 to eback5, 6 returns to eback1, and
     * 10 uses eback5; any other level leaves backImage as it was.
     */
    public void SetBackImage() {
        if (level == 2) {
            backImage = getResources().getDrawable(R.drawable.eback2);
        } else if (level == 3) {
            backImage = getResources().getDrawable(R.drawable.eback3);
        } else if (level == 4) {
            backImage = getResources().getDrawable(R.drawable.eback4);
        } else if (level == 5) {
            backImage = getResources().getDrawable(R.drawable.eback5);
        } else if (level == 6) {
            backImage = getResources().getDrawable(R.drawable.eback1);
        } else if (level == 7) {
            backImage = getResources().getDrawable(R.drawable.eback2);
        } else if (level == 8) {
            backImage = getResources().getDrawable(R.drawable.eback3);
        } else if (level == 9) {
            backImage = getResources().getDrawable(R.drawable.eback4);
        } else if (level == 10) {
            backImage = getResources().getDrawable(R.drawable.eback5);
        }
    }

    /**
     * Chooses the dialog's button image and the text color by level on a five-step cycle, levels 6
     * to 9 repeating 1 to 4; level 10 gets game_over_result_selector.
     */
    public void SetImage(TextView tv, ImageView nextLvl) {
        if (level == 1) {
            nextLvl.setImageResource(R.drawable.result_score_level_1_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (level == 2) {
            nextLvl.setImageResource(R.drawable.result_score_level_2_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (level == 3) {
            nextLvl.setImageResource(R.drawable.result_score_level_3_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_3));
        } else if (level == 4) {
            nextLvl.setImageResource(R.drawable.result_score_level_4_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_4));

        } else if (level == 5) {
            nextLvl.setImageResource(R.drawable.result_score_level_5_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_5));

        } else if (level == 6) {
            nextLvl.setImageResource(R.drawable.result_score_level_1_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (level == 7) {
            nextLvl.setImageResource(R.drawable.result_score_level_2_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (level == 8) {
            nextLvl.setImageResource(R.drawable.result_score_level_3_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_3));
        } else if (level == 9) {
            nextLvl.setImageResource(R.drawable.result_score_level_4_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_4));

        } else if (level == 10) {
            nextLvl.setImageResource(R.drawable.game_over_result_selector);
            tv.setTextColor(getResources().getColor(R.color.game_level_5));

        }
    }


    /**
     * The score parameter hides the field of the same name; checkCards passes the field. finish()
     * takes this activity off the back stack once ResultActivity starts.
     */
    public void GameOver(int score, String title, String subTitle) {

        intent = new Intent(this, ResultActivity.class);
        intent.putExtra("score", score);
        intent.putExtra("attempts", turns);
        intent.putExtra("title", title);
        intent.putExtra("subTitle", subTitle);
        intent.putExtra("level", level);
        intent.putExtra("gameType", Constants.GameType.LevelGame.ordinal());
        startActivity(intent);
        finish();

    }

    /**
     * Eighteen faces; list position equals the pair value in cards, so the 30-card board's 15
     * pairs use e1 to e15.
     */
    private void loadImages() {
        images = new ArrayList<Drawable>();

        images.add(getResources().getDrawable(R.drawable.e1));
        images.add(getResources().getDrawable(R.drawable.e2));
        images.add(getResources().getDrawable(R.drawable.e3));
        images.add(getResources().getDrawable(R.drawable.e4));
        images.add(getResources().getDrawable(R.drawable.e5));
        images.add(getResources().getDrawable(R.drawable.e6));
        images.add(getResources().getDrawable(R.drawable.e7));
        images.add(getResources().getDrawable(R.drawable.e8));
        images.add(getResources().getDrawable(R.drawable.e9));
        images.add(getResources().getDrawable(R.drawable.e10));
        images.add(getResources().getDrawable(R.drawable.e11));
        images.add(getResources().getDrawable(R.drawable.e12));
        images.add(getResources().getDrawable(R.drawable.e13));
        images.add(getResources().getDrawable(R.drawable.e14));
        images.add(getResources().getDrawable(R.drawable.e15));
        images.add(getResources().getDrawable(R.drawable.e16));
        images.add(getResources().getDrawable(R.drawable.e17));
        images.add(getResources().getDrawable(R.drawable.e18));

    }

    /**
     * Quit confirmation built from alert_custom: No only closes the dialog, Yes closes it and
     * finishes the activity.
     */
    public void Alert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);


        View messageView = getLayoutInflater().inflate(R.layout.alert_custom, null, false);

        Button btnNo = messageView.findViewById(R.id.btn_no);
        Button btnYes = messageView.findViewById(R.id.btn_yes);

        btnNo.setTypeface(in_game_font);
        btnYes.setTypeface(in_game_font);

        builder.setView(messageView);
        final Dialog dialog = builder.create();
        // Window features must be requested before the dialog is shown, so this comes right after
        // create.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });


        dialog.show();
    }

    /*
     *
     * Inner classes
     *
     * */

    private class UpdateCardsHandler extends Handler {

        /**
         * Built in onCreate with the no-argument Handler constructor, so messages are handled on
         * the main thread's Looper, where the views can be touched.
         */
        @Override
        public void handleMessage(Message msg) {
            // Takes the same lock as onClick and the timer task.
            synchronized (lock) {
                checkCards();
            }
        }

        /**
         * Compares the two turned cards by their pair values in cards, not by drawable.
         */
        void checkCards() {

            intent = new Intent(NewGameActivity.this, ResultActivity.class);
            if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {

                mMySoundManager.playRightAnswer();

                firstCard.imageView.startAnimation(zoom_in);
                secondCard.imageView.startAnimation(zoom_in);

                // Matched cards are hidden but keep their place, so the grid layout does not
                // shift.
                firstCard.imageView.setVisibility(View.INVISIBLE);
                secondCard.imageView.setVisibility(View.INVISIBLE);

                turns++;
                score = score + 20;
                ties = ties + 1;

                // Every pair is matched once ties reaches half the card count, e.g. 6 on the
                // 12-card board.
                if (ties == cardCount / 2) {

                    // Reset here so the next board starts counting from zero.
                    ties = 0;

                    // Level 10 is the last; GameOver finishes the activity, so the return skips
                    // the label refresh and selection reset below.
                    if (level == 10) {

                        Utility.GAME_STATUS = 2;

                        GameOver(score, getString(R.string.tvResultGame), getString(R.string.tvResultCompleted));
                        return;

                    } else {

                        // Set before the dialog opens, so onKeyDown leaves Back unhandled while it
                        // shows.
                        openAlertResult = true;

                        Result();
                    }
                }
            } else {

                // A mismatch only costs a turn; both cards go face down again.
                mMySoundManager.playWrongAnswer();

                secondCard.imageView.setImageDrawable(backImage);
                firstCard.imageView.setImageDrawable(backImage);


                turns++;
            }

            tvScore.setText(getString(R.string.score) + ": " + score);
            tvLevel.setText(getString(R.string.level) + ": " + level);

            // Clearing both lets the next tap start a new pair.
            firstCard = null;
            secondCard = null;
        }
    }

    private class ButtonListener
            implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            synchronized (lock) {
                // Taps during the 500 ms wait, with two cards already up, are dropped.
                if ((firstCard != null) && (secondCard != null)) {
                    return;
                }

                int id = view.getId();
                // Splits the id written by createImageButton back into column and row.
                int x = id / 100;
                int y = id % 100;

                turnCard((ImageView) view, x, y);
            }
        }

        /**
         * Reapplies the same size and margins as createImageButton, then shows the face for the
         * card's pair value.
         */
        private void turnCard(ImageView button, int x, int y) {

            if (cardCount == 12) {
                pixels = width / 3;
            } else if (cardCount == 20) {
                pixels = width / 4;

            } else if (cardCount == 30) {
                pixels = width / 5;

            }

            button.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            TableRow.LayoutParams params = new TableRow.LayoutParams(pixels, pixels);
            params.setMargins(2, 2, 2, 2);
            button.setLayoutParams(params);
            button.setImageDrawable(images.get(cards[x][y]));

            if (firstCard == null) {
                firstCard = new CardModel(button, x, y);
            } else {

                // Tapping the first card again changes nothing; it stays up and remains firstCard.
                if ((firstCard.x == x) && (firstCard.y == y)) {
                    return;
                }


                secondCard = new CardModel(button, x, y);

                // The comparison waits 500 ms so the second face stays visible. The timer runs off
                // the main thread, so it only posts to handler, then ends its thread.
                final Timer timer = new Timer(false);
                TimerTask task = new TimerTask() {
                    public void run() {
                        try {
                            synchronized (lock) {
                                // Only queues message 0; the comparison itself runs in
                                // handleMessage on the main thread.
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            Log.e("E1", e.getMessage());
                        }
                        timer.cancel();
                    }
                };

                timer.schedule(task, 500);
            }

        }
    }


    // Events

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Empty listener callback; no step of the game waits on an animation ending.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Back shows the quit prompt and is consumed unless the level-complete dialog is open; any
     * other key, and Back while that dialog shows, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!(openAlertResult)) {
                Alert();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}

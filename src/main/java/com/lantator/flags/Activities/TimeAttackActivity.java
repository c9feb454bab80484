/*
 * A timed memory game: a grid of face-down cards holds shuffled pairs, and the player must match
 * every pair before a countdown runs out. onCreate loads the faces and calls newGame, which builds
 * the table, deals pairs into cards and starts a level timer. A tap goes through
 * ButtonListener.turnCard; after a second card, a 500 ms timer posts to
 * UpdateCardsHandler.checkCards, which scores or flips the pair back. Clearing a level opens the
 * Result dialog, whose next-level button calls newGame with a larger grid, while level 3
 * completion or timeout leaves through GameOver. firstCard and secondCard are shared under lock,
 * and score and level live in static Utility fields.
 */
package com.lantator.flags.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantator.flags.Ads.AdBanner;
import com.lantator.flags.Ads.AdFull;
import com.lantator.flags.Ads.AdReward;
import com.lantator.flags.Helpers.SQLController;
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

/**
 * Registered as listener on all five animations, but its three callbacks are empty.
 */
public class TimeAttackActivity extends BaseActivity implements Animation.AnimationListener{
    public TableLayout mainTable;
    /**
     * Indexed [column][row]; each cell holds a pair index from 0 to cardCount/2 - 1, which is also
     * the index of its face in images.
     */
    public int[][] cards;
    public Drawable backImage;
    public static int cardCount;
    /**
     * Stay -1 until newGame sets them; loadCards, checkCards and turnCard all read them.
     */
    public static int ROW_COUNT = -1;
    public static int COL_COUNT = -1;
    /**
     * Number of pairs matched in the current level; checkCards resets it to 0 once it reaches half
     * the cards.
     */
    public int ties;//yan yana iid
    /**
     * Grows by one for every compared pair, right or wrong, and is sent to ResultActivity as
     * "attempts".
     */
    public int turns;//denemelerde tıklama
    public Context context;
    /**
     * Side of one square card in pixels, recomputed as width divided by the column count.
     */
    public int pixels = 0;
    /**
     * Screen width minus 40 px; the int cast makes the 0.5f add no difference, so 1080 px gives
     * 1040 and 346 px cards at three columns.
     */
    public int width;
    public float scale;
    public int fullWidth;
    /**
     * Cards turned face up in the current try; while both are set, clicks are ignored until
     * checkCards clears them.
     */
    public CardModel firstCard;
    public CardModel secondCard;
    public Intent intent;
    /**
     * Guards firstCard and secondCard across the click listener, the Timer thread and the handler.
     */
    public final Object lock = new Object();
    public List<Drawable> images;
    public Constants.LevelType levelType;
    public UpdateCardsHandler handler;
    public ButtonListener buttonListener;
    public MySoundManager mMySoundManager;
    private CountDownTimer mCountDownTimer;
    private boolean mGamePaused;
    /**
     * Seconds left, rounded up by onTick; pauses and dialogs restart the countdown from this
     * value.
     */
    public long mTimeRemaining;
    public Animation animFadeIn, zoom_in, rotate, blink, fade_out;
    /**
     * When true, onResume shows one full-screen ad and clears it.
     */
    public boolean showFullAd = false;
    /**
     * True while a level-complete dialog is pending, so the back key no longer opens the quit
     * alert.
     */
    public boolean openAlertResult = false;
    public TextView tvScore, tvLevel, tvTimer;
    public ProgressBar myProgress;
    public SQLController sqlController;
    /**
     * False while the Result dialog is shown, so onResume does not restart the timer behind it.
     */
    private boolean mNewGame = true;
    /**
     * Set by GameOver so onResume never restarts the countdown after the game has ended.
     */
    private boolean mGameOver;
    private MyBroadcastReceiver receiver;
    public AdReward adReward;
    public CardView cvGif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_timer);
        currentActivity = Constants.Activities.TimeAttachActivity.ordinal();
        mMySoundManager = MySoundManager.getInstance(this);
        sqlController = new SQLController(this);
        sqlController.open();
        zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
        rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_out);
        myProgress = findViewById(R.id.mf_progress_bar);
        tvScore = findViewById(R.id.tvScore);
        tvLevel = findViewById(R.id.tvLevel);
        tvTimer = findViewById(R.id.tvTimer);
        cvGif = findViewById(R.id.cvGif);
        animFadeIn.setAnimationListener(this);
        zoom_in.setAnimationListener(this);
        rotate.setAnimationListener(this);
        blink.setAnimationListener(this);
        fade_out.setAnimationListener(this);
        handler = new UpdateCardsHandler();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        scale = getResources().getDisplayMetrics().density;
        // Card size is derived from this; fullWidth keeps the whole width.
        width = (int) ((dm.widthPixels - 40) + 0.5f);
        fullWidth = (int) ((dm.widthPixels) + 0.5f);
        buttonListener = new ButtonListener();
        mainTable = findViewById(R.id.tableMain);
        // The intent must carry "LevelType" naming a Constants.LevelType constant, or valueOf
        // throws.
        levelType = Constants.LevelType.valueOf(getIntent().getStringExtra("LevelType"));
        // Every view and dialog built later uses this context.
        context = mainTable.getContext();
        backImage = getResources().getDrawable(R.drawable.eback1);

        // Faces must exist before any card can be turned, since turnCard indexes images.
        loadImagesE();

        // Three columns by four rows is 12 cards, which newGame maps to level 1 with 30 seconds.
        newGame(3, 4);

        // createTimer cancels the timer newGame just started, so only one countdown runs.
        createTimer(mTimeRemaining);
        mGamePaused = false;
        mGameOver = false;

        //  BROADCAST RECEIVER
        adReward = new AdReward(this);
        adReward.loadRewardedVideoAd();
        receiver = new MyBroadcastReceiver();
        // Unregistered in onDestroy; each received broadcast adds seconds through addSeconds.
        registerReceiver(receiver, new IntentFilter(MyBroadcastReceiver.ACTION));
        // Tapping the animated card offers the rewarded video only once it has loaded.
        cvGif.setOnClickListener(v ->{
            if (adReward.isLoaded()) {
                adReward.showRewardedVideo();
            }
        });

    }

    @Override
    public void onResume() {
        // Restart only a game paused by pauseGame, never after GameOver or while the Result dialog
        // waits; on the first resume mGamePaused is false, so no second timer starts.
        if (!mGameOver) {
            if (mGamePaused && mNewGame) {
                resumeGame();
            }
        }
        if (showFullAd) {
            new AdFull(this);
            showFullAd = false;
        }
        // The blink starts after a 1 ms post instead of directly inside onResume.
        new Handler().postDelayed(() -> findViewById(R.id.cvGif).startAnimation(blink), 1);
        new Handler().postDelayed(() -> {
        }, 1000);
        super.onResume();
    }

    /* Used by a class which extends from BroadcastReceiver */
    private void addSeconds(int seconds) {
        // The countdown only picks them up on the next createTimer call, such as on resume. While
        // a timer runs, its next tick overwrites this field.
        mTimeRemaining += seconds;
    }

    /**
     * A CountDownTimer cannot be resumed, so a new one starts from the saved seconds.
     */
    private void resumeGame() {
        createTimer(mTimeRemaining);
        mGamePaused = false;
    }

    /**
     * Cancelling keeps mTimeRemaining at its last tick value, which resumeGame and the dialogs
     * reuse.
     */
    private void pauseGame() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mGamePaused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown whenever the activity leaves the foreground.
        pauseGame();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        sqlController.close();
    }

    //***********************************************************timer function

    private void createTimer(long time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Ticks every 50 ms over time seconds, so the label and progress bar follow it closely.
        mCountDownTimer = new CountDownTimer(time * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 29,950 ms left gives 29 + 1 = 30 and 950 ms gives 1, so 0 is never
                // shown before onFinish.
                mTimeRemaining = (millisUntilFinished / 1000) + 1;
                myProgress.setProgress((int) mTimeRemaining);
                tvTimer.setText(String.valueOf(mTimeRemaining));
                // Cards still on the board; at level 1 with two pairs matched this is 12 - 4 = 8.
                int count = cardCount - (ties * 2);
                // Offered once per countdown: ShowAd cancels the timer and lowers the time to 9,
                // so the restarted timer never reads 10 again. It needs a loaded ad and at least
                // six cards, or three pairs, left.
                if (mTimeRemaining==10) {
                    if (adReward.isLoaded()) {
                        if (count>=6){
                            ShowAd();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // 0 marks a loss by timeout; checkCards sets 1 for a completed final level.
                Utility.GAME_STATUS = 0;
                GameOver(getString(R.string.tvResultLevelTimesUp), getString(R.string.gameOver));
            }
        }.start();
    }

    /**
     * Parameters are columns first, then rows.
     */
    private void newGame(int col, int row) {
        ROW_COUNT = row;
        COL_COUNT = col;
        cardCount = ROW_COUNT * COL_COUNT;
        // Same [column][row] order as the button ids decoded in onClick.
        cards = new int[COL_COUNT][ROW_COUNT];

        TableRow tableRow = findViewById(R.id.tableCard);
        tableRow.removeAllViews();
        // A fresh TableLayout replaces the previous level's grid inside tableCard.
        mainTable = new TableLayout(context);
        tableRow.addView(mainTable);

        for (int y = 0; y < ROW_COUNT; y++) {
            TableRow newRow = createRow(y);
            mainTable.addView(newRow);
        }

        // Drops any half-turned card from the previous level.
        firstCard = null;
        loadCards();

        // Only 12, 20 and 30 cards are handled: level 1, 2 or 3 with 30, 40 or 60 seconds and
        // matching colours. Any other count starts no new timer here.
        if (cardCount == 12) {
            Utility.TIMER_GAME_LEVEL = 1;
            mTimeRemaining = 30L;
            createTimer(mTimeRemaining);
            myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.eback1_progress_drawable));
            tvTimer.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (cardCount == 20) {
            Utility.TIMER_GAME_LEVEL = 2;
            mTimeRemaining = 40L;
            createTimer(mTimeRemaining);
            myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.eback2_progress_drawable));
            tvTimer.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (cardCount == 30) {
            Utility.TIMER_GAME_LEVEL = 3;
            mTimeRemaining = 60L;
            createTimer(mTimeRemaining);
            myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.eback4_progress_drawable));
            tvTimer.setTextColor(getResources().getColor(R.color.game_level_4));
        }
        // The bar counts whole seconds, matching onTick's setProgress.
        myProgress.setMax((int) mTimeRemaining);
        tvScore.setText(getString(R.string.score) + ": " + Utility.TIMER_GAME_SCORE);
        tvLevel.setText(getString(R.string.level) + ": " + Utility.TIMER_GAME_LEVEL);

    }

    private void loadCards() {
        try {

            // Values run 0 to size - 1, so each pair index appears exactly twice after the modulo
            // below.
            int size = ROW_COUNT * COL_COUNT;

            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(i);
            }

            Random r = new Random();

            // Fills cells from last to first, each time drawing one unused value at random.
            for (int i = size - 1; i >= 0; i--) {
                int t = 0;

                if (i > 0) {
                    // At step i the list still holds i + 1 values, so t is any valid index; at i =
                    // 0 only one remains.
                    t = r.nextInt(i + 1);
                }

                // remove(int) removes by position and returns the value, which is auto-unboxed.
                t = list.remove(t);
                // Cell i maps to column i % COL_COUNT and row i / COL_COUNT. With 12 cards, values
                // 3 and 9 both give 3 % 6 = 3, forming one pair, and i = 7 with three columns
                // lands in [1][2].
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
            row.addView(createImageButton(x, y));
        }
        return row;
    }

    /**
     * Each card starts showing backImage and sized for the current grid.
     */
    private View createImageButton(int x, int y) {
        ImageView imageButton = new ImageView(context);
        if (cardCount == 12) {
            pixels = width / 3;
        } else if (cardCount == 20) {
            pixels = width / 4;
        } else if (cardCount == 30) {
            pixels = width / 5;
        }
        imageButton.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow.LayoutParams l = new TableRow.LayoutParams(pixels, pixels);
        l.setMargins(2, 2, 2, 2);
        imageButton.setLayoutParams(l);
        // Encodes the position as x * 100 + y, e.g. column 3, row 4 gives 304; onClick splits it
        // back with / 100 and % 100.
        imageButton.setId(x * 100 + y);

        imageButton.setOnClickListener(buttonListener);

        imageButton.setImageDrawable(backImage);

        return imageButton;
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            synchronized (lock) {
                // Blocks a third card while a pair waits for its 500 ms check.
                if (firstCard != null && secondCard != null) {
                    return;
                }

                int id = v.getId();
                int x = id / 100;
                int y = id % 100;
                turnCard((ImageView) v, x, y);
            }
        }

        /**
         * Sizes the card again, shows its face, then records it as the first or second card of the
         * try.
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

            TableRow.LayoutParams l = new TableRow.LayoutParams(pixels, pixels);
            l.setMargins(2, 2, 2, 2);
            button.setLayoutParams(l);

            // Shows the face whose index is stored for this cell.
            button.setImageDrawable(images.get(cards[x][y]));

            if (firstCard == null) {
                firstCard = new CardModel(button, x, y);
            } else {

                // Tapping the face-up first card again does nothing, and it stays the first card.
                if (firstCard.x == x && firstCard.y == y) {
                    return;
                }

                secondCard = new CardModel(button, x, y);

                // The Timer thread cannot touch views, so after 500 ms it only posts a message.
                // checkCards then runs on the handler's thread, and the second card stays visible
                // until then. The timer's thread ends after its one task.
                final Timer timer = new Timer(false);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        try {

                            synchronized (lock) {
                                handler.sendEmptyMessage(0);

                            }
                        } catch (Exception e) {
                            Log.e("E1", e.getMessage());
                        }
                        timer.cancel();
                    }
                };
                // Gives the player half a second to see both faces before checkCards compares
                // them.
                timer.schedule(task, 500);
            }
        }
    }

    //***********************************************************UpdateCardsHandler

    private class UpdateCardsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }

        }

        /**
         * Compares the two turned cards, updates score and ties, and clears both card fields so
         * clicks work again.
         */
        void checkCards() {
            intent = new Intent(TimeAttackActivity.this, ResultActivity.class);
            int cardNumber = ROW_COUNT * COL_COUNT;

            // Equal pair indices mean the same face.
            if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
                mMySoundManager.playRightAnswer();
                firstCard.imageView.startAnimation(zoom_in);
                secondCard.imageView.startAnimation(zoom_in);
                // The matched cards are hidden and stay hidden for the rest of the level.
                firstCard.imageView.setVisibility(View.INVISIBLE);
                secondCard.imageView.setVisibility(View.INVISIBLE);
                turns += 1;
                // Each match is worth 30 points.
                Utility.TIMER_GAME_SCORE += 30;
                ties += 1;
                // All pairs are matched when ties equals half the cards, e.g. 10 for a 20-card
                // grid.
                if (ties == cardNumber / 2) {
                    ties = 0;
                    // Level 3 is the last level, so the game ends through GameOver with status 1,
                    // and return skips the label and card updates.
                    if (Utility.TIMER_GAME_LEVEL == 3) {
                        Utility.GAME_STATUS = 1;
                        mCountDownTimer.cancel();
                        GameOver(getString(R.string.tvResultGame), getString(R.string.tvResultCompleted));
                        return;
                    } else {
                        openAlertResult = true;
                        // Remaining seconds are added as bonus points; with 12 seconds left the
                        // score gains 12.
                        Utility.TIMER_GAME_SCORE += mTimeRemaining;
                        Result();
                    }
                }
            } else {
                mMySoundManager.playWrongAnswer();
                // A wrong pair is turned face down again.
                secondCard.imageView.setImageDrawable(backImage);
                firstCard.imageView.setImageDrawable(backImage);
                turns += 1;
            }

            tvScore.setText(getString(R.string.score) + ": " + Utility.TIMER_GAME_SCORE);
            tvLevel.setText(getString(R.string.level) + ": " + Utility.TIMER_GAME_LEVEL);

            // Clearing both fields reopens the board for the next try.
            firstCard = null;
            secondCard = null;
        }
    }

    //***********************************************************Alert,Result,Captions

    public void Alert() {
        // Quit confirmation opened by the back key; the countdown stops while it is shown.
        pauseGame();

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_custom, null);

        final Button btn_no = dialogView.findViewById(R.id.btn_no);
        final Button btn_yes = dialogView.findViewById(R.id.btn_yes);
        btn_no.setTypeface(in_game_font);
        btn_yes.setTypeface(in_game_font);

        // Not cancelable, so only the buttons close it: "no" restarts the countdown, "yes" ends
        // the activity.
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.setView(dialogView).create();


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A new timer continues from the seconds saved when pauseGame ran.
                createTimer(mTimeRemaining);
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountDownTimer.cancel();
                // Zeroes the time before TimerExitGame and finish close the game.
                mTimeRemaining = 0;
                TimerExitGame();
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Offers a rewarded video for extra time; pauseGame stops the countdown first.
     */
    public void ShowAd() {
        pauseGame();
        // With 9 left, the restarted timer's first tick reads 8 + 1 = 9, never 10, so the offer is
        // not repeated.
        mTimeRemaining = mTimeRemaining - 1;
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_rewarded, null);

        final Button btn_no = dialogView.findViewById(R.id.btn_no);
        final Button btn_yes = dialogView.findViewById(R.id.btn_yes);
        btn_no.setTypeface(in_game_font);
        btn_yes.setTypeface(in_game_font);

        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.setView(dialogView).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;

        btn_no.setOnClickListener(v -> {
            dialog.dismiss();
            createTimer(mTimeRemaining);
        });

        // The timer stays stopped here. Because mGamePaused is set, a later onResume restarts it
        // from mTimeRemaining, including seconds added by the reward broadcast.
        btn_yes.setOnClickListener(v -> {
            mCountDownTimer.cancel();
            dialog.dismiss();
            adReward.showRewardedVideo();
        });

        dialog.show();
    }

    /**
     * Level-complete dialog shown by checkCards; its next-level button is the only way forward.
     */
    public void Result() {
        // Keeps onResume from restarting the countdown while the dialog is open.
        mNewGame = false;
        pauseGame();
        new AdFull(this);
        final Dialog dialogResult = new Dialog(context, R.style.DialogTheme);
        dialogResult.getWindow().getAttributes().windowAnimations = R.style.AlertAnimationResult;
        dialogResult.setContentView(R.layout.activity_result);
        dialogResult.setCancelable(false);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        ImageView ivNextLevel = dialogResult.findViewById(R.id.ivNextLevel);
        TextView tvResultLevel = dialogResult.findViewById(R.id.tvResultLevel);
        TextView tvTotalScore = dialogResult.findViewById(R.id.tvTotalScore);
        TextView tvResult = dialogResult.findViewById(R.id.tvResult);
        LinearLayout adView = dialogResult.findViewById(R.id.adView);

        mMySoundManager.playGameWin();

        new AdBanner(this, adView);

        //Images
        SetImage(tvResult, ivNextLevel);

        tvTotalScore.setText(getResources().getText(R.string.score) + "\n" + Utility.TIMER_GAME_SCORE);
        tvResultLevel.setText(getString(R.string.level) + " " + Utility.TIMER_GAME_LEVEL);
        tvResult.setText(getString(R.string.tvResultCompleted));

        // Raises the level and deals a bigger grid: level 2 is four by five with 20 cards, and
        // level 3 is five by six with 30. newGame starts the new timer and sets mTimeRemaining.
        ivNextLevel.setOnClickListener(v -> {
            mNewGame = true;
            Utility.TIMER_GAME_LEVEL += 1;
            dialogResult.dismiss();
            openAlertResult = false;

            // Only the TimeAttack level type deals a new grid; any other type just closes the
            // dialog.
            switch (levelType) {
                case TimeAttack:
                    if (Utility.TIMER_GAME_LEVEL == 2) {
                        backImage = getResources().getDrawable(R.drawable.eback2);
                        newGame(4, 5);
                    } else if (Utility.TIMER_GAME_LEVEL == 3) {
                        backImage = getResources().getDrawable(R.drawable.eback4);
                        newGame(5, 6);
                    }
                    break;
            }
        });
        dialogResult.show();
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Chooses the next-level image and text colour by level; level 3 uses the level_4 resources,
     * as newGame does for 30 cards.
     */
    public void SetImage(TextView tvResult, ImageView ivNextLevel) {

        if (Utility.TIMER_GAME_LEVEL == 1) {
            ivNextLevel.setImageResource(R.drawable.result_score_level_1_selector);
            tvResult.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (Utility.TIMER_GAME_LEVEL == 2) {
            ivNextLevel.setImageResource(R.drawable.result_score_level_2_selector);
            tvResult.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (Utility.TIMER_GAME_LEVEL == 3) {
            ivNextLevel.setImageResource(R.drawable.result_score_level_4_selector);
            tvResult.setTextColor(getResources().getColor(R.color.game_level_4));
        }
    }

    /**
     * Ends the game by passing score, level, attempts and the two captions to ResultActivity, then
     * finishing this activity.
     */
    public void GameOver(String title, String subTitle) {
        // Set first so a later onResume cannot restart the timer.
        mGameOver = true;
        intent = new Intent(TimeAttackActivity.this, ResultActivity.class);
        intent.putExtra("score", Utility.TIMER_GAME_SCORE);
        intent.putExtra("level", Utility.TIMER_GAME_LEVEL);
        intent.putExtra("attempts", turns);
        intent.putExtra("title", title);
        intent.putExtra("subTitle", subTitle);
        intent.putExtra("gameType", Constants.GameType.TimeAttack.ordinal());
        startActivity(intent);
        finish();
    }

    /*********************************************************** Pictures */
    private void loadImagesE() {
        // Twenty faces; grids of 12, 20 and 30 cards use only the first 6, 10 and 15.
        images = new ArrayList<>();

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
        images.add(getResources().getDrawable(R.drawable.e19));
        images.add(getResources().getDrawable(R.drawable.e20));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!openAlertResult) {
                    Alert();
                    return true;
                } else {
                    return false;
                }
            default:
                break;
        }
        return false;
    }
    /**
     * Adds the broadcast's "coin" extra as seconds of play time; a missing extra adds 0.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION = "com.example.ACTION_SOMETHING";

        @Override
        public void onReceive(Context context, Intent intent) {
            addSeconds(intent.getIntExtra("coin", 0));
        }
    }
}

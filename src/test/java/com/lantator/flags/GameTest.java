/*
 * Drives the memory game's screens through Robolectric: the level game from the menu through level
 * choice, mismatches, cleared pairs and the result after level ten; the shuffle of both game
 * kinds; the time attack's three timed levels, its extra-time offer and its timeout; the back-key
 * dialogs; and the result screen's count-up and sounds. The helpers turn cards by column and row
 * on the activity's TableLayout and use the activity's own cards array, indexed [column][row], to
 * find matching pairs. The static Utility fields that the base setup resets carry score, level and
 * status between screens, so several tests preset them and check them afterwards. Time attack
 * tests move the main looper's clock with idleFor instead of waiting in real time.
 */
package com.lantator.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.gms.ads.AdActivity;
import com.lantator.flags.Activities.LevelActivity;
import com.lantator.flags.Activities.NewGameActivity;
import com.lantator.flags.Activities.ResultActivity;
import com.lantator.flags.Activities.StartMenuActivity;
import com.lantator.flags.Activities.TimeAttackActivity;
import com.lantator.flags.Models.Constants;
import com.lantator.flags.utility.MySoundManager;
import com.lantator.flags.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class GameTest extends FlagsTestBase {

    /**
     * Rows are the table's children and cards are each row's children, so x is the column and y
     * the row: card(board, 1, 0) is the second card of the top row.
     */
    private static View card(TableLayout board, int x, int y) {
        return ((TableRow) board.getChildAt(y)).getChildAt(x);
    }

    /** Turns two cards and waits for the check that the game's timer posts half a second later. */
    private static void turn(TableLayout board, int x1, int y1, int x2, int y2) throws InterruptedException {
        card(board, x1, y1).performClick();
        card(board, x2, y2).performClick();
        idle();
        // Real time passes here, not the looper's clock, so the check cannot be reached by idling
        // alone.
        Thread.sleep(500);
        // After the half second, this waits up to 100 × 20 ms = 2 s more while the main looper has
        // nothing queued, and stops as soon as a task arrives.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // Runs the arrived check, which turns a mismatch back or hides a matched pair.
        idle();
    }

    /** Finds every pair on the board and turns it. */
    private static void clear(TableLayout board, int[][] cards) throws InterruptedException {
        // cards is indexed [column][row], so its first length is the column count and a flat index
        // i maps to column i % cols and row i / cols; with 3 columns, i = 7 is column 1, row 2.
        int cols = cards.length;
        int size = cols * cards[0].length;
        boolean[] done = new boolean[size];
        for (int i = 0; i < size; i++) {
            // The !done[i] bound ends the search once card i is paired, so each card is turned at
            // most once; a value found on more than two cards would leave the extra copy unturned.
            for (int j = i + 1; j < size && !done[i]; j++) {
                if (!done[j] && cards[i % cols][i / cols] == cards[j % cols][j / cols]) {
                    done[i] = done[j] = true;
                    turn(board, i % cols, i / cols, j % cols, j / cols);
                }
            }
        }
    }

    /**
     * idleFor moves the main looper's clock ahead and runs everything that falls due in that span,
     * so the game's posted ticks run without real waiting.
     */
    private static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Only the row count and the first row's width are checked; the other rows are not inspected.
     */
    private static void assertBoard(TableLayout board, int cols, int rows) {
        assertEquals(rows, board.getChildCount());
        assertEquals(cols, ((TableRow) board.getChildAt(0)).getChildCount());
    }

    @Test
    public void levelGameDealsScoresAndEndsAfterLevelTen() throws Exception {
        // next skips any ad intents and returns the level screen's intent, which the test must
        // start itself because Robolectric only records started activities.
        click(launch().get().getWindow().getDecorView(), R.id.btnStart);
        LevelActivity levels = start(LevelActivity.class, next(LevelActivity.class));
        int[] buttons = {R.id.btnHard, R.id.btnNormal, R.id.btnEasy};
        NewGameActivity game = null;
        // Hard, Normal and Easy are tapped in turn, each opening a new game: i = 0 expects 5
        // columns by 6 rows, i = 2 expects 3 by 4. The game kept afterwards is the Easy one.
        for (int i = 0; i < 3; i++) {
            click(levels.getWindow().getDecorView(), buttons[i]);
            game = start(NewGameActivity.class, next(NewGameActivity.class));
            assertBoard(game.mainTable, 5 - i, 6 - i);
        }

        assertBanner(game);

        // A mismatch turns back.
        int x = 1;
        // Looks for the first top-row card whose value differs from the top-left one, so the two
        // turned cards surely mismatch; with three columns at most one other top card can share
        // the value, so x ends at 1 or 2.
        while (game.cards[x][0] == game.cards[0][0]) {
            x++;
        }
        turn(game.mainTable, 0, 0, x, 0);
        // The same back drawable instance that the activity holds is shown again on the mismatched
        // card, and no points are given.
        assertSame(game.backImage, ((ImageView) card(game.mainTable, x, 0)).getDrawable());
        assertEquals(0, game.score);

        clear(game.mainTable, game.cards);
        assertEquals(View.INVISIBLE, card(game.mainTable, 0, 0).getVisibility());
        // Clearing the six pairs of the 3×4 board gives 120, twenty per pair.
        assertEquals(120, game.score);
        // The level result dialog shows "Level 1"; its next-level control must dismiss it and deal
        // level 2 on the same activity.
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Level 1", text(result.getWindow().getDecorView(), R.id.tvResultLevel));
        click(result.getWindow().getDecorView(), R.id.ivNextLevel);
        assertFalse(result.isShowing());
        assertEquals(2, game.level);
        assertBoard(game.mainTable, 3, 4);
        ImageView back = (ImageView) card(game.mainTable, 0, 0);
        // Level 2 deals its cards with the eback2 back image.
        assertEquals(R.drawable.eback2, shadowOf(back.getDrawable()).getCreatedFromResId());

        // Only the level counter changes; the 3×4 board dealt for level 2 stays, so clearing it
        // adds another 120 for a total of 240 and counts as level ten's end.
        game.level = 10;
        clear(game.mainTable, game.cards);
        Intent end = next(ResultActivity.class);
        assertEquals(240, end.getIntExtra("score", 0));
        // One mismatch and twelve pairs are thirteen attempts.
        assertEquals(13, end.getIntExtra("attempts", 0));
        // After level ten the game sends its result to ResultActivity and finishes itself.
        assertTrue(game.isFinishing());
    }

    /** Any pair may lie under any card: the top-left card does not always get the same pair. */
    @Test
    public void everyBoardIsShuffledOverAllItsCards() {
        Set<Integer> levelGame = new HashSet<>();
        Set<Integer> timeAttack = new HashSet<>();
        // Fifteen new starts of each game record the top-left value; the check fails only if all
        // fifteen deals put the same value there.
        for (int i = 0; i < 15; i++) {
            levelGame.add(start(NewGameActivity.class,
                    new Intent(app, NewGameActivity.class).putExtra("LevelType", "Easy")).cards[0][0]);
            timeAttack.add(start(TimeAttackActivity.class,
                    new Intent(app, TimeAttackActivity.class).putExtra("LevelType", "TimeAttack")).cards[0][0]);
        }
        assertTrue(levelGame.size() > 1);
        assertTrue(timeAttack.size() > 1);
    }

    @Test
    public void backInTheLevelGameAsksBeforeQuitting() {
        Intent intent = new Intent(app, NewGameActivity.class).putExtra("LevelType", "Easy");
        NewGameActivity game = start(NewGameActivity.class, intent);
        // A null event is passed, so the back handling must decide from the key code alone; each
        // back press opens a new dialog, hence the latest dialog is fetched again before Yes.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.getWindow().getDecorView(), R.id.btn_no);
        assertFalse(game.isFinishing());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_yes);
        assertTrue(game.isFinishing());
    }

    @Test
    public void timeAttackRunsThreeLevelsAgainstTheClock() throws Exception {
        click(launch().get().getWindow().getDecorView(), R.id.btnTimeAttack);
        TimeAttackActivity game = start(TimeAttackActivity.class, next(TimeAttackActivity.class));
        // Each row holds columns, rows and seconds for one level: 3×4 with 30 s, 4×5 with 40 s and
        // 5×6 with 60 s, which is also the progress bar's maximum.
        int[][] levels = {{3, 4, 30}, {4, 5, 40}, {5, 6, 60}};
        int score = 0;
        for (int[] level : levels) {
            assertBoard(game.mainTable, level[0], level[1]);
            assertEquals(level[2], game.myProgress.getMax());
            advance(5);
            // After five seconds of looper time the shown count must be below the level's seconds
            // minus three, e.g. below 27 on the first level.
            assertTrue(Integer.parseInt(game.tvTimer.getText().toString()) < level[2] - 3);
            clear(game.mainTable, game.cards);
            // Pairs times 30: 3×4 / 2 × 30 = 180, 4×5 gives 300 and 5×6 gives 450.
            score += level[0] * level[1] / 2 * 30;
            // Only the first two levels end in a dialog and add their remaining seconds to
            // Utility.TIMER_GAME_SCORE; after the 60-second level the result opens directly, and
            // the expected score adds no remaining time for it.
            if (level[2] < 60) {
                score += game.mTimeRemaining;
                assertEquals(score, Utility.TIMER_GAME_SCORE);
                click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ivNextLevel);
            }
        }
        Intent end = next(ResultActivity.class);
        assertEquals(score, end.getIntExtra("score", 0));
        assertEquals(app.getString(R.string.tvResultCompleted), end.getStringExtra("subTitle"));
    }

    @Test
    public void extraTimeIsOfferedAtTenSecondsAndTheRewardAddsSeconds() {
        ActivityController<TimeAttackActivity> controller = controller(TimeAttackActivity.class,
                new Intent(app, TimeAttackActivity.class).putExtra("LevelType", "TimeAttack"));
        TimeAttackActivity game = controller.get();
        // At 21 s of the 30-second first level the extra-time offer is showing.
        advance(21);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        click(offer.getWindow().getDecorView(), R.id.btn_yes);

        // The video plays over the game, which pauses and resumes around it.
        Intent video = next(AdActivity.class);
        // Pausing and resuming the game controller around the ad screen is what the platform would
        // do while the video covers the game; Robolectric does none of it by itself.
        controller.pause();
        start(AdActivity.class, video);
        idle();
        controller.resume();
        idle();
        // The clock shows 19 after the video and 17 after two more seconds of looper time, so it
        // runs again at one second per tick.
        assertEquals("19", game.tvTimer.getText().toString());
        advance(2);
        assertEquals("17", game.tvTimer.getText().toString());

        // The next video is loaded, and the blinking card plays it too.
        click(game.getWindow().getDecorView(), R.id.cvGif);
        assertNotNull(next(AdActivity.class));
    }

    @Test
    public void timeRunsOutWhenTheOfferIsDeclined() {
        TimeAttackActivity game = start(TimeAttackActivity.class,
                new Intent(app, TimeAttackActivity.class).putExtra("LevelType", "TimeAttack"));
        // Declining at 21 s and then letting 10 more seconds pass takes the first level past its
        // 30 s, which ends the game with the times-up title and status 0.
        advance(21);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_no);
        advance(10);
        Intent end = next(ResultActivity.class);
        assertEquals(app.getString(R.string.tvResultLevelTimesUp), end.getStringExtra("title"));
        assertEquals(0, Utility.GAME_STATUS);
        assertTrue(game.isFinishing());
    }

    @Test
    public void backInTheTimeAttackPausesAndAsks() {
        TimeAttackActivity game = start(TimeAttackActivity.class,
                new Intent(app, TimeAttackActivity.class).putExtra("LevelType", "TimeAttack"));
        // While the back dialog is open the count stands still for three seconds; after No it
        // loses exactly three more.
        advance(2);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        String paused = game.tvTimer.getText().toString();
        advance(3);
        assertEquals(paused, game.tvTimer.getText().toString());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_no);
        advance(3);
        assertEquals(String.valueOf(Integer.parseInt(paused) - 3), game.tvTimer.getText().toString());

        // Score 90 and level 2 are preset so that quitting with Yes visibly puts them back to 0
        // and 1, the values the base setup starts with.
        Utility.TIMER_GAME_SCORE = 90;
        Utility.TIMER_GAME_LEVEL = 2;
        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_yes);
        assertTrue(game.isFinishing());
        assertEquals(0, Utility.TIMER_GAME_SCORE);
        assertEquals(1, Utility.TIMER_GAME_LEVEL);
    }

    @Test
    public void resultCountsTheScoreUpPlaysTheSoundAndReturnsToTheMenu() throws Exception {
        MySoundManager sounds = MySoundManager.getInstance(app);
        // Forgets sounds recorded on this pool before, so the played checks see only this test's
        // screens.
        shadowOf(sounds.soundPool).clearPlayed();
        // Status 2 with a level-game result plays game_win; later, status 0 plays game_over.
        Utility.GAME_STATUS = 2;
        ResultActivity result = start(ResultActivity.class, new Intent(app, ResultActivity.class)
                .putExtra("score", 240).putExtra("title", "Game").putExtra("subTitle", "Completed")
                .putExtra("gameType", Constants.GameType.LevelGame.ordinal()));
        View screen = result.getWindow().getDecorView();
        assertEquals("Game", text(screen, R.id.tvResultLevel));
        assertEquals("Completed", text(screen, R.id.tvResult));
        assertTrue(shadowOf(sounds.soundPool).wasResourcePlayed(R.raw.game_win));
        assertBanner(result);
        // The total counts up in real time, so this polls every 50 ms for at most 5 s until the
        // text ends in the score 240.
        for (int i = 0; i < 100 && !text(screen, R.id.tvTotalScore).endsWith("\n240"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(app.getString(R.string.best_score) + "\n240", text(screen, R.id.tvTotalScore));

        // The preset 50 must be reset to 0 when the next control returns to the menu and finishes
        // the result screen.
        Utility.TIMER_GAME_SCORE = 50;
        click(screen, R.id.ivNextLevel);
        assertNotNull(next(StartMenuActivity.class));
        assertTrue(result.isFinishing());
        assertEquals(0, Utility.TIMER_GAME_SCORE);

        Utility.GAME_STATUS = 0;
        // Built directly instead of through controller(), so the base teardown does not destroy
        // it; the test destroys it below itself.
        ActivityController<ResultActivity> lost = Robolectric.buildActivity(ResultActivity.class,
                new Intent(app, ResultActivity.class).putExtra("score", 100000)).setup();
        assertTrue(shadowOf(sounds.soundPool).wasResourcePlayed(R.raw.game_over));

        // Once the screen is gone, its count stops.
        lost.pause().stop().destroy();
        // The large score keeps the count far from its end, so sc must still be equal after
        // another 100 ms if the count stopped with the screen.
        Thread.sleep(50);
        idle();
        int counted = lost.get().sc;
        Thread.sleep(100);
        idle();
        assertEquals(counted, lost.get().sc);
    }
}

/*
 * Tests the online leaderboard and the upload of a time attack high score against the GameServer
 * from the base setup. Players are put on the server through the same web-service calls the app
 * makes, an insert followed by a score update, and the local player is written into
 * AppController's stored values before a screen opens. Checks cover the stored place shown in the
 * header, the list in each of the three orders, the place the screen writes back after each fetch,
 * the offline alert, and the toasts after a time attack ends.
 */
package com.lantator.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lantator.flags.Activities.ResultActivity;
import com.lantator.flags.Activities.ScoreTableOnlineActivity;
import com.lantator.flags.Activities.TimeAttackActivity;
import com.lantator.flags.utility.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LeaderboardTest extends FlagsTestBase {

    private void register(String name, int score) {
        // The name goes into the query unencoded and the @ of the email is sent as %40, so callers
        // pass text that is already percent-encoded.
        call("UserMemoryGameInsert?userName=" + name + "&email=" + name + "%40example.com&profilePhoto=b3");
        call("UserMemoryGameUpdateScore?email=" + name + "%40example.com&totalScore=" + score);
    }

    private static String names(ScoreTableOnlineActivity board) {
        // Joins the adapter's user names with single spaces, so a whole order can be compared as
        // one string.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < board.userAdapter.getCount(); i++) {
            names.append(board.userAdapter.getItem(i).userName).append(' ');
        }
        return names.toString().trim();
    }

    /** Plays a time attack to its end with the given score and opens the result screen. */
    private ResultActivity finishTimeAttack(int score) {
        start(TimeAttackActivity.class, new Intent(app, TimeAttackActivity.class).putExtra("LevelType", "TimeAttack"));
        // Set after the game starts, so this is the score the timed-out game hands on to the
        // result screen.
        Utility.TIMER_GAME_SCORE = score;
        // 21 s brings the extra-time offer; declining it and letting 10 more seconds pass runs out
        // the first level.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_no);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Starting the result screen is what sends or skips the score, since the test has to start
        // it by hand.
        return start(ResultActivity.class, next(ResultActivity.class));
    }

    @Test
    public void leaderboardShowsTheStoredPlaceAndTheServersOrder() {
        register("ann", 120);
        register("bob", 300);
        register("cid", 50);
        AppController stored = AppController.getInstance();
        stored.putString("email", "ann@example.com");
        stored.putString("userName", "Ann");
        stored.putInt("highScore", 120);
        // The stored place 4 is shown in the header before the fetch replaces it.
        stored.putInt("userPosition", 4);

        click(launch().get().getWindow().getDecorView(), R.id.ivScoreTable);
        ScoreTableOnlineActivity board = start(ScoreTableOnlineActivity.class, next(ScoreTableOnlineActivity.class));
        View screen = board.getWindow().getDecorView();
        assertBanner(board);
        assertEquals("4", text(screen, R.id.tvUserListPos));
        assertEquals("Ann", text(screen, R.id.tvUserListName));
        assertEquals("120 " + app.getString(R.string.score), text(screen, R.id.tvUserListScore));

        // The server ranks by score, bob 300, ann 120 and cid 50, and the screen stores the place
        // of the stored email, 2.
        assertEquals("bob ann cid", names(board));
        assertEquals(2, stored.getInt("userPosition"));
        ListView list = board.listViewUser;
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(first, R.id.tvRowPos));
        assertEquals("300", text(first, R.id.tvRowScore));

        // The order dialog fetches again: newest, then by level (all level 0: as registered).
        int[] orders = {R.id.tvTimeOrder, R.id.tvLevelOrder, R.id.tvScoreOrder};
        String[] expected = {"cid bob ann", "ann bob cid", "bob ann cid"};
        // Ann's place in each order: third by time, first by level, second by score.
        int[] places = {3, 1, 2};
        for (int i = 0; i < orders.length; i++) {
            click(screen, R.id.ivOrderList);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), orders[i]);
            assertEquals(expected[i], names(board));
            assertEquals(places[i], stored.getInt("userPosition"));
        }

        click(screen, R.id.ivBack);
        assertTrue(board.isFinishing());
    }

    @Test
    public void leaderboardOfflineSaysSo() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows the no-connection alert and never builds its
        // adapter.
        shadowOf(network).setActiveNetworkInfo(null);
        ScoreTableOnlineActivity board = start(ScoreTableOnlineActivity.class, new Intent(app, ScoreTableOnlineActivity.class));
        assertEquals(app.getString(R.string.no_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(null, board.userAdapter);
    }

    @Test
    public void timeAttackHighScoreIsStoredAndSent() {
        // A plus in the email reaches the server as a plus.
        register("ann%2Bflags", 120);
        AppController stored = AppController.getInstance();
        stored.putString("email", "ann+flags@example.com");
        stored.putInt("highScore", 120);

        finishTimeAttack(250);
        // 250 is above the stored 120, so it is sent, the toast reports success, the stored high
        // score becomes 250 and the server now lists it first.
        assertEquals(app.getString(R.string.new_score_saved_success), ShadowToast.getTextOfLatestToast());
        assertEquals(250, stored.getInt("highScore"));
        ScoreTableOnlineActivity board = start(ScoreTableOnlineActivity.class, new Intent(app, ScoreTableOnlineActivity.class));
        assertEquals("250", board.userAdapter.getItem(0).totalScore);

        // A score at or below the high score is not sent; an email the server lacks fails.
        ShadowToast.reset();
        // 250 equals the stored high score, so no toast appears.
        finishTimeAttack(250);
        assertEquals(null, ShadowToast.getLatestToast());
        stored.putString("email", "nobody@example.com");
        // 260 beats the high score but the server has no user with this email, so the failure
        // toast appears.
        finishTimeAttack(260);
        assertEquals(app.getString(R.string.new_score_saved_fail), ShadowToast.getTextOfLatestToast());
    }
}

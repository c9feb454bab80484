/*
 * Tests the start menu's controls: launch state, update offer, mute, language switch, rating, more
 * games, sharing, the about screen, the double back exit, the quit dialog and the leaderboard's
 * email check. Each test launches through the launcher intent, taps views by id, and reads what
 * the app started from the shadow application's queue of started intents. Where a test must look
 * at the next screen, it starts that screen itself from the recorded intent, because Robolectric
 * only records it.
 */
package com.lantator.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ListView;

import com.lantator.flags.Activities.AboutActivity;
import com.lantator.flags.Activities.LevelActivity;
import com.lantator.flags.Activities.NewUserActivity;
import com.lantator.flags.Activities.ScoreTableOnlineActivity;
import com.lantator.flags.Activities.StartMenuActivity;
import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.GameServer;

public class MenuTest extends FlagsTestBase {

    @Test
    public void launcherOpensTheMenu() {
        StartMenuActivity menu = launch().get();
        assertTrue(app instanceof AppController);
        // The English title image, the English language icon and the unmuted icon are the launch
        // defaults.
        assertEquals(R.drawable.yazi, shadowOf(menu.ivGameName.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.lg_english, shadowOf(menu.ivLanguage.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unmute_selector, shadowOf(menu.btnMute.getDrawable()).getCreatedFromResId());
        assertBanner(menu);
        // The server's version is the installed one: no update is offered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        // The second argument is 2 here and 1 in the base setup; useServer points the proxy at
        // this server, and finally stops it even if an assertion fails, while the setup's server
        // is still stopped by the teardown.
        GameServer newer = new GameServer(0, 2);
        try {
            useServer(newer);
            launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The positive button opens the store page of this package.
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.lantator.flags", shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            newer.stop();
        }
    }

    @Test
    public void muteFlipsTheSettingTheIconAndTheMusicStream() {
        ActivityController<StartMenuActivity> controller = launch();
        StartMenuActivity menu = controller.get();
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);

        click(menu.getWindow().getDecorView(), R.id.btnMutte);
        assertFalse(AppController.getInstance().isUnmute());
        assertEquals(R.drawable.mute_selector, shadowOf(menu.btnMute.getDrawable()).getCreatedFromResId());
        // Muting also mutes the music stream, not only the stored setting and the icon.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // Leaving the menu gives the stream back; coming back mutes it again.
        controller.pause();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        controller.resume();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        click(menu.getWindow().getDecorView(), R.id.btnMutte);
        assertTrue(AppController.getInstance().isUnmute());
        assertEquals(R.drawable.unmute_selector, shadowOf(menu.btnMute.getDrawable()).getCreatedFromResId());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void languageChoiceRestartsTheAppInThatLanguage() {
        StartMenuActivity menu = launch().get();
        click(menu.getWindow().getDecorView(), R.id.ivLanguage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping lg3 must close the dialog, store "de" as the language and restart the menu with
        // FLAG_ACTIVITY_CLEAR_TOP.
        click(dialog.getWindow().getDecorView(), R.id.lg3);
        assertFalse(dialog.isShowing());

        assertEquals("de", AppController.getInstance().getString("Language"));
        Intent restart = next(StartMenuActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The restarted menu and the level screen then load the German resources: the yazi_d
        // image, "Spielen" and "Leicht".
        StartMenuActivity german = start(StartMenuActivity.class, restart);
        assertEquals(R.drawable.yazi_d, shadowOf(german.ivGameName.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.lg_german, shadowOf(german.ivLanguage.getBackground()).getCreatedFromResId());
        assertEquals("Spielen", german.btnStart.getText().toString());
        LevelActivity levels = start(LevelActivity.class, new Intent(app, LevelActivity.class));
        assertEquals("Leicht", text(levels.getWindow().getDecorView(), R.id.btnEasy));
    }

    @Test
    public void rateOpensTheStorePageAndLaterOnlyCloses() {
        StartMenuActivity menu = launch().get();
        click(menu.getWindow().getDecorView(), R.id.ivRateApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.btn_later);
        assertFalse(dialog.isShowing());
        // Intent.class names no activity, so next drains every intent with a component and returns
        // null only if no intent without one, such as a store link, was started.
        assertNull(next(Intent.class));

        click(menu.getWindow().getDecorView(), R.id.ivRateApp);
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.btn_rate);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lantator.flags", store.getDataString());
    }

    @Test
    public void moreGamesListsTheGamesAndOpensTheTappedOne() {
        StartMenuActivity menu = launch().get();
        click(menu.getWindow().getDecorView(), R.id.btnMoreGame);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvMoreGame);
        // The first entry reads "Flags", and tapping position 0 opens that game's store page.
        assertEquals("Flags", text(list.getAdapter().getView(0, null, list), android.R.id.text1));
        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.lantator.flags", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkThroughTheChooser() {
        StartMenuActivity menu = launch().get();
        click(menu.getWindow().getDecorView(), R.id.ivShare);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the store path of this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lantator.flags"));
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        StartMenuActivity menu = launch().get();
        click(menu.getWindow().getDecorView(), R.id.btnAbout);
        AboutActivity about = start(AboutActivity.class, next(AboutActivity.class));
        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.tvVersion));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        StartMenuActivity menu = launch().get();
        // The first back press only shows the double-press toast; after 2.1 s the window has
        // passed, so the second press starts again, and a third right after finishes the menu and
        // starts an ad.
        menu.onBackPressed();
        assertEquals(app.getString(R.string.click_double), ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        idle();
        assertTrue(menu.isFinishing());
        assertTrue(next(AdActivity.class) != null);
    }

    @Test
    public void exitControlAsksAndOnlyYesFinishes() {
        StartMenuActivity menu = launch().get();
        // The quit control is found by its text; Negative keeps the menu and Positive finishes it.
        withText(menu.getWindow().getDecorView(), app.getString(R.string.quit)).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        withText(menu.getWindow().getDecorView(), app.getString(R.string.quit)).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void leaderboardOpensOnlyWithAStoredEmail() {
        StartMenuActivity menu = launch().get();
        click(menu.getWindow().getDecorView(), R.id.ivScoreTable);
        // Without a stored email a dialog appears whose positive button opens the new-user screen;
        // with an email the leaderboard opens directly.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next(NewUserActivity.class) != null);

        AppController.getInstance().putString("email", "ann@example.com");
        click(menu.getWindow().getDecorView(), R.id.ivScoreTable);
        assertTrue(next(ScoreTableOnlineActivity.class) != null);
    }
}

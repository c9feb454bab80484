/*
 * Robolectric tests of the registration screen and how it affects the online leaderboard. They
 * drive NewUserActivity through clicks and text entry, then check toasts, field errors, dialogs,
 * stored preferences and the rows the score table shows. Helpers such as start, click, next, call
 * and app are inherited from FlagsTestBase.
 */
package com.lantator.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.lantator.flags.Activities.NewUserActivity;
import com.lantator.flags.Activities.ScoreTableOnlineActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends FlagsTestBase {

    /**
     * Opens a fresh registration screen and fills in the given name and email with a fixed age,
     * without saving.
     */
    private NewUserActivity fill(String name, String email) {
        NewUserActivity screen = start(NewUserActivity.class, new Intent(app, NewUserActivity.class));
        screen.etName.setText(name);
        screen.etEmail.setText(email);
        screen.etAge.setText("11");
        return screen;
    }

    @Test
    public void registerSendsTheAccountAndStoresIt() {
        // Registration is reached by clicking the new-user image on the launched start screen.
        click(launch().get().getWindow().getDecorView(), R.id.ivNewUser);
        NewUserActivity screen = start(NewUserActivity.class, next(NewUserActivity.class));
        View form = screen.getWindow().getDecorView();
        assertBanner(screen);

        // The avatar dialog: cancel only closes it, a picture is taken as the avatar.
        click(form, R.id.ivUser);
        Dialog avatars = ShadowDialog.getLatestDialog();
        click(avatars.getWindow().getDecorView(), R.id.tvCancel);
        assertFalse(avatars.isShowing());
        // After cancel, the avatar is still the default b1.
        assertEquals(R.drawable.b1, shadowOf(screen.ivUser.getBackground()).getCreatedFromResId());
        click(form, R.id.ivUser);
        avatars = ShadowDialog.getLatestDialog();
        click(avatars.getWindow().getDecorView(), R.id.b5);
        assertFalse(avatars.isShowing());
        assertEquals(R.drawable.b5, shadowOf(screen.ivUser.getBackground()).getCreatedFromResId());

        // A name with a non-ASCII letter checks that it survives the trip to the server and back
        // onto the board.
        screen.etName.setText("Dana Ölmez");
        screen.etEmail.setText("ann@example.com");
        screen.etAge.setText("11");
        click(form, R.id.btnSaveAccount);
        assertEquals(app.getString(R.string.successes), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // A successful save stores the email, the chosen avatar name and the userSaved flag 1, and
        // finishes the screen.
        AppController stored = AppController.getInstance();
        assertEquals("ann@example.com", stored.getString("email"));
        assertEquals("b5", stored.getString("profilePhoto"));
        assertEquals(1, stored.getInt("userSaved"));
        ScoreTableOnlineActivity board = start(ScoreTableOnlineActivity.class, new Intent(app, ScoreTableOnlineActivity.class));
        // The new account is the first leaderboard row, read through the adapter's getView as the
        // list would read it.
        View row = board.userAdapter.getView(0, null, board.listViewUser);
        assertEquals("Dana Ölmez", text(row, R.id.tvRowName));

        // The same email again, from a phone that has no account stored.
        stored.putInt("userSaved", 0);
        NewUserActivity again = fill("Anna", "ann@example.com");
        click(again.getWindow().getDecorView(), R.id.btnSaveAccount);
        // The duplicate email is refused, and the screen stays open for another try.
        assertEquals(app.getString(R.string.exist_email), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerMarksAShortNameOrABadEmailAndNeedsAConnection() {
        NewUserActivity screen = fill("Al", "al@example.com");
        click(screen.getWindow().getDecorView(), R.id.btnSaveAccount);
        // A two-letter name is refused, with the error shown on the name field.
        assertEquals(app.getString(R.string.empty_username), screen.etName.getError().toString());

        screen = fill("Alan", "alan.example.com");
        click(screen.getWindow().getDecorView(), R.id.btnSaveAccount);
        // A valid name leaves no error on its field, while an email without @ is marked and no
        // toast appears.
        assertNull(screen.etName.getError());
        assertEquals(app.getString(R.string.invalid_email), screen.etEmail.getError().toString());
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, IsConnected is false, so saving shows the no-connection alert
        // and the form stays open.
        shadowOf(network).setActiveNetworkInfo(null);
        screen = fill("Alan", "alan@example.com");
        click(screen.getWindow().getDecorView(), R.id.btnSaveAccount);
        assertEquals(app.getString(R.string.no_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void storedAccountIsShownAndSavingUpdatesTheServer() {
        // The account is created on the server with avatar b2 and then stored locally as a saved
        // account with avatar b7.
        call("UserMemoryGameInsert?userName=Bob&email=bob%40example.com&age=12&profilePhoto=b2");
        AppController stored = AppController.getInstance();
        stored.putInt("userSaved", 1);
        stored.putString("userName", "Bob");
        stored.putString("email", "bob@example.com");
        stored.putString("age", "12");
        stored.putString("profilePhoto", "b7");

        NewUserActivity screen = start(NewUserActivity.class, new Intent(app, NewUserActivity.class));
        EditText email = screen.etEmail;
        assertEquals("bob@example.com", email.getText().toString());
        // With an account stored, the email field is filled in but disabled.
        assertFalse(email.isEnabled());
        assertEquals("Bob", screen.etName.getText().toString());
        assertEquals(R.drawable.b7, shadowOf(screen.ivUser.getBackground()).getCreatedFromResId());

        // Saving a changed name updates the existing server row, which then carries the new name
        // and the locally stored avatar b7 instead of the b2 it was created with.
        screen.etName.setText("Bobby");
        click(screen.getWindow().getDecorView(), R.id.btnSaveAccount);
        assertEquals(app.getString(R.string.successes), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        ScoreTableOnlineActivity board = start(ScoreTableOnlineActivity.class, new Intent(app, ScoreTableOnlineActivity.class));
        assertEquals("Bobby", board.userAdapter.getItem(0).userName);
        assertEquals("b7", board.userAdapter.getItem(0).profilePhoto);
    }
}

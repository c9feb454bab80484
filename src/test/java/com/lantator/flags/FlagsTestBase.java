package com.lantator.flags;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lantator.flags.Activities.StartMenuActivity;
import com.lantator.flags.XmlParser.Downloader;
import com.lantator.flags.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.GameServer;

/**
 * Starts the app as Android does, with the game server stand-in behind the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FlagsTestBase {

    protected GameServer server;
    protected Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpApp() throws IOException {
        server = new GameServer(0, 1);
        useServer(server);
        // Server calls run to their end before the test looks at the screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Utility.TIMER_GAME_SCORE = 0;
        Utility.TIMER_GAME_LEVEL = 1;
        Utility.GAME_STATUS = 0;
        app = RuntimeEnvironment.getApplication();
    }

    /** Closes the screens a test opened, so that nothing of theirs runs on into the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        server.stop();
    }

    /** Calls the game server as the app does, for what a test needs there beforehand. */
    protected static void call(String method) {
        Downloader.DownloadFromUrl("http://api.example/login.asmx/" + method, new ByteArrayOutputStream());
    }

    protected static void useServer(GameServer gameServer) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gameServer.getPort()));
    }

    /** The menu, started by the launcher intent. */
    protected ActivityController<StartMenuActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return controller(StartMenuActivity.class, intent);
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller;
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return controller(activity, intent).get();
    }

    /** The next activity that the app started, passing over the ads in between. */
    protected Intent next(Class<?> activity) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && !intent.getComponent().getClassName().equals(activity.getName()));
        return intent;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The screen shows a banner. */
    protected static void assertBanner(Activity screen) {
        assertTrue(((ViewGroup) screen.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
    }

    /** Presses a button of the latest alert dialog. */
    protected static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view whose text is the given one. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Base screen that each activity here extends for shared behaviour. onCreate applies the language
 * saved under "Language" before a subclass inflates its layout, so that layout's strings come out
 * in that language. Subclasses call SetFontFamily after setContentView and gate network work on
 * CheckConnection. Server replies come through GET and unwrapReply, off the main thread as in
 * GetVersionCode. The remaining helpers open screens, store pages, the share sheet and the common
 * yes/no dialogs, and TimerExitGame resets the time attack counters held statically in Utility.
 */
package com.lantator.flags.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantator.flags.AppController;
import com.lantator.flags.Models.MoreGameModel;
import com.lantator.flags.R;
import com.lantator.flags.XmlParser.Downloader;
import com.lantator.flags.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What every screen shares: the stored language, fonts, the connection check, server calls,
 * store links and the common dialogs.
 */
public class BaseActivity extends Activity {

    /**
     * Web store prefix with the package name appended, used for the browser fallback and for the
     * shared link.
     */
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public int currentActivity;
    /**
     * Set by SetFontFamily and read by SetFont for each text view; it stays null until
     * SetFontFamily runs.
     */
    public Typeface in_game_font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chosen language is applied to every screen, so it outlives a restart.
        String language = AppController.getInstance().getString("Language");
        // AppController returns "" for an unset key, so an empty value means no language was
        // chosen and the device locale is kept.
        if (language.length() > 0) {
            SetLanguage(language);
        }
    }

    /**
     * Loads the font from assets into in_game_font and sets it on every TextView of the content.
     */
    public void SetFontFamily(Activity activity, String file) {
        in_game_font = Typeface.createFromAsset(activity.getAssets(), file);
        // android.R.id.content holds the inflated layout, so this call must come after
        // setContentView or it finds no views to style.
        SetFont(activity.findViewById(android.R.id.content));
    }

    /**
     * Walks the tree recursively: a TextView takes the font, and so do buttons and edit texts
     * because they extend TextView. A ViewGroup passes each child down, and any other view is
     * skipped.
     */
    private void SetFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(in_game_font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SetFont(group.getChildAt(i));
            }
        }
    }

    /**
     * Changes the default locale and the resource configuration; views already inflated keep their
     * text, which is why onCreate applies it before any layout.
     */
    public void SetLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // Copies the current configuration so that only the locale differs.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public boolean IsConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * When offline it also shows the no-connection alert, so callers only need to return on false.
     */
    public boolean CheckConnection() {
        if (IsConnected()) {
            return true;
        }
        AlertInternet();
        return false;
    }

    public void AlertInternet() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.no_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The body of a GET request, or "" when it fails.
     */
    public String GET(String url) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Downloader closes the stream and only logs failures, so a failed or partial download
        // yields whatever bytes arrived, possibly none, giving "".
        Downloader.DownloadFromUrl(url, body);
        try {
            // Java always supports UTF-8, so the catch exists only to satisfy the checked
            // exception.
            return body.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Strips the server's reply envelope:
     * {@code <?xml ...?><string xmlns="http://tempuri.org/">0001</string>} gives 0001.
     */
    public String unwrapReply(String result) {
        // The first pass removes the XML declaration, the second removes both the opening string
        // tag with its attributes and the closing one, and trim drops surrounding whitespace.
        return result.replaceAll("<\\?xml[^>]*\\?>", "").replaceAll("</?string[^>]*>", "").trim();
    }

    public void ShowMessageToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void IntentToActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    /**
     * Goes to the activity and leaves this screen out of the back stack.
     */
    public void IntentToActivityNoHistory(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // CLEAR_TOP removes any activities above an existing instance of the target; finish then
        // removes this screen too, so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Resets the time attack: score 0, level 1.
     */
    public void TimerExitGame() {
        Utility.TIMER_GAME_SCORE = 0;
        Utility.TIMER_GAME_LEVEL = 1;
    }

    public void NewRegister(Context context) {
        // Built on the given context, which must be an activity for the dialog to show. Yes opens
        // NewUserActivity, and no just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.register_leaderboard)
                .setPositiveButton(R.string.btn_pozitive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        IntentToActivity(NewUserActivity.class);
                    }
                })
                .setNegativeButton(R.string.btn_negatif, null)
                .show();
    }

    /**
     * Opens the store page of the package, in the store app where there is one, else on the web.
     */
    public void GoPlay(String packageName) {
        try {
            // The market scheme is handled by a store app; without one, startActivity throws
            // ActivityNotFoundException and the https page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
        }
    }

    public void ShareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the web store link to this app's own package.
        share.putExtra(Intent.EXTRA_TEXT, STORE_URL + getPackageName());
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    public List<MoreGameModel> GetMoreGameList() {
        String[] names = getResources().getStringArray(R.array.more_game_names);
        String[] packages = getResources().getStringArray(R.array.more_game_packages);
        List<MoreGameModel> games = new ArrayList<MoreGameModel>();
        // Pairs the two arrays by index with names driving the loop, so the package array needs at
        // least as many entries or the loop throws.
        for (int i = 0; i < names.length; i++) {
            games.add(new MoreGameModel(names[i], packages[i]));
        }
        return games;
    }

    /**
     * Asks the server for the newest version code and offers the update when it is above the
     * installed one.
     */
    public class GetVersionCode extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread, and the reply envelope is stripped so only the number
            // reaches onPostExecute.
            return unwrapReply(GET("http://api.example/login.asmx/GetVersionCode?keyId=YOUR_KEY_ID"));
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Compares against versionCode, the integer build number, not versionName.
                int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                // An empty or non-numeric reply, such as after a failed download, throws
                // NumberFormatException, which is logged and no dialog appears. A reply of 12
                // against installed 11 shows the offer; 11 or lower shows nothing.
                if (Integer.parseInt(result) > installed) {
                    // Uses BaseActivity.this because inside the task, this is the AsyncTask and
                    // not a Context.
                    new AlertDialog.Builder(BaseActivity.this)
                            .setMessage(R.string.update_available)
                            .setPositiveButton(R.string.btn_pozitive, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    GoPlay(getPackageName());
                                }
                            })
                            .setNegativeButton(R.string.btn_negatif, null)
                            .show();
                }
            } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
                Log.e("GetVersionCode", e.toString());
            }
        }
    }
}

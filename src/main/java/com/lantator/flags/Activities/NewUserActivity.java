/*
 * Collects a player's name, email, age and avatar key, then sends them to a remote service as a
 * new registration or as an update, chosen by the stored userSaved flag. onCreate reads the saved
 * profile from AppController and, if one exists, fills in the fields, locks the email and shows
 * the stored avatar. Tapping the avatar opens a picker dialog whose image buttons all route to
 * this activity's onClick, which records the chosen key in profilePhoto and closes the dialog.
 * saveAccount validates the input and builds the request URL for HttpAsyncTask. Its onPostExecute
 * turns the reply code into a toast and, on success, writes the profile back to AppController and
 * finishes.
 */
package com.lantator.flags.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantator.flags.Adapters.CityAdapter;
import com.lantator.flags.Ads.AdBanner;
import com.lantator.flags.AppController;
import com.lantator.flags.Models.Constants;
import com.lantator.flags.R;
import com.lantator.flags.XmlParser.CityXmlPullParser;
import com.lantator.flags.XmlParser.Downloader;

import java.io.FileNotFoundException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements View.OnClickListener so that every avatar button in the picker dialog can share the
 * one onClick handler below.
 */
public class NewUserActivity extends BaseActivity implements View.OnClickListener {

    public EditText etEmail;
    public EditText etName;
    public EditText etAge;
    public LinearLayout adView;
    public ImageView btnBack;
    public Button btnSaveAccount;
    /**
     * Name as stored in AppController, used only to fill in the form; the value typed at save time
     * goes into name instead.
     */
    public String userName;
    public String email;
    public String age;
    public String name;
    /**
     * Avatar key such as "b7", matching a drawable of the same name; it is sent with each save
     * request and stored on success.
     */
    public String profilePhoto;
    /**
     * 1 once a save has succeeded (written by HttpAsyncTask); it selects the update request
     * instead of the insert request and turns on the prefill in onCreate.
     */
    public int savedAccount = 0;
    //********* Alert Dialog **********
    public Dialog dialog;

    /**
     * Filled by LocationDownloadTask.onPostExecute with cities parsed from the downloaded file.
     */
    public CityAdapter cityAdapter;
    public ListView dialog_ListView;

    /**
     * Image views inside the avatar dialog; AlertImageProfile looks up and wires b1 through b18
     * each time the dialog opens.
     */
    public ImageView b1;
    public ImageView b2;
    public ImageView b3;
    public ImageView b4;
    public ImageView b5;
    public ImageView b6;
    public ImageView b7;
    public ImageView b8;
    public ImageView b9;
    public ImageView b10;
    public ImageView b11;
    public ImageView b12;
    public ImageView b13;
    public ImageView b14;
    public ImageView b15;
    public ImageView b16;
    public ImageView b17;
    public ImageView b18;
    public ImageView b19;
    public ImageView b20;
    public ImageView b21;
    public ImageView b22;
    public ImageView b23;
    public ImageView b24;
    public ImageView ivUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_user);
        // Records this screen in the inherited currentActivity field as the enum's ordinal.
        currentActivity = Constants.Activities.NewUserActivity.ordinal();
        SetFontFamily(this, "numberfont-webfont.ttf");

        etEmail = findViewById(R.id.etEmail);
        etName = findViewById(R.id.etUsername);
        etAge = findViewById(R.id.etAge);
        adView = findViewById(R.id.adView);
        savedAccount = AppController.getInstance().getInt("userSaved");
        userName = AppController.getInstance().getString("userName");
        email = AppController.getInstance().getString("email");
        age  = AppController.getInstance().getString("age");
        profilePhoto  = AppController.getInstance().getString("profilePhoto");
        ivUser = findViewById(R.id.ivUser);
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertImageProfile();
            }
        });
        btnBack = findViewById(R.id.ivBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSaveAccount = findViewById(R.id.btnSaveAccount);
        btnSaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAccount();
            }
        });

        btnSaveAccount.setTypeface(in_game_font);
        savedAccount = AppController.getInstance().getInt("userSaved");
        // Only a previously successful save sets this flag, so the form shows the profile the
        // server accepted last time.
        if (savedAccount == 1) {
            etEmail.setText(email);
            // Email is locked once an account exists, so the update request sends the same email
            // that was stored at registration.
            etEmail.setEnabled(false);
            etName.setText(userName);
            etAge.setText(age);
            // Maps the stored key to its drawable, e.g. "b7" shows R.drawable.b7; any key outside
            // b1–b18 leaves the layout's default background.
            switch (profilePhoto) {
                case "b1":
                    ivUser.setBackgroundResource(R.drawable.b1);
                    break;
                case "b2":
                    ivUser.setBackgroundResource(R.drawable.b2);
                    break;
                case "b3":
                    ivUser.setBackgroundResource(R.drawable.b3);
                    break;
                case "b4":
                    ivUser.setBackgroundResource(R.drawable.b4);
                    break;
                case "b5":
                    ivUser.setBackgroundResource(R.drawable.b5);
                    break;
                case "b6":
                    ivUser.setBackgroundResource(R.drawable.b6);
                    break;
                case "b7":
                    ivUser.setBackgroundResource(R.drawable.b7);
                    break;
                case "b8":
                    ivUser.setBackgroundResource(R.drawable.b8);
                    break;
                case "b9":
                    ivUser.setBackgroundResource(R.drawable.b9);
                    break;
                case "b10":
                    ivUser.setBackgroundResource(R.drawable.b10);
                    break;
                case "b11":
                    ivUser.setBackgroundResource(R.drawable.b11);
                    break;
                case "b12":
                    ivUser.setBackgroundResource(R.drawable.b12);
                    break;
                case "b13":
                    ivUser.setBackgroundResource(R.drawable.b13);
                    break;
                case "b14":
                    ivUser.setBackgroundResource(R.drawable.b14);
                    break;
                case "b15":
                    ivUser.setBackgroundResource(R.drawable.b15);
                    break;
                case "b16":
                    ivUser.setBackgroundResource(R.drawable.b16);
                    break;
                case "b17":
                    ivUser.setBackgroundResource(R.drawable.b17);
                    break;
                case "b18":
                    ivUser.setBackgroundResource(R.drawable.b18);
                    break;

            }
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.b1:
                profilePhoto =  "b1";
                ivUser.setBackgroundResource(R.drawable.b1);
                break;
            case R.id.b2:
                profilePhoto =  "b2";
                ivUser.setBackgroundResource(R.drawable.b2);
                break;
            case R.id.b3:
                profilePhoto =  "b3";
                ivUser.setBackgroundResource(R.drawable.b3);
                break;
            case R.id.b4:
                profilePhoto =  "b4";
                ivUser.setBackgroundResource(R.drawable.b4);
                break;
            case R.id.b5:
                profilePhoto =  "b5";
                ivUser.setBackgroundResource(R.drawable.b5);
                break;
            case R.id.b6:
                profilePhoto =  "b6";
                ivUser.setBackgroundResource(R.drawable.b6);
                break;
            case R.id.b7:
                profilePhoto =  "b7";
                ivUser.setBackgroundResource(R.drawable.b7);
                break;
            case R.id.b8:
                profilePhoto =  "b8";
                ivUser.setBackgroundResource(R.drawable.b8);
                break;
            case R.id.b9:
                profilePhoto =  "b9";
                ivUser.setBackgroundResource(R.drawable.b9);
                break;
            case R.id.b10:
                profilePhoto =  "b10";
                ivUser.setBackgroundResource(R.drawable.b10);
                break;
            case R.id.b11:
                profilePhoto =  "b11";
                ivUser.setBackgroundResource(R.drawable.b11);
                break;
            case R.id.b12:
                profilePhoto =  "b12";
                ivUser.setBackgroundResource(R.drawable.b12);
                break;


            case R.id.b13:
                profilePhoto =  "b13";
                ivUser.setBackgroundResource(R.drawable.b13);
                break;

            case R.id.b14:
                profilePhoto =  "b14";
                ivUser.setBackgroundResource(R.drawable.b14);
                break;

            case R.id.b15:
                profilePhoto =  "b15";
                ivUser.setBackgroundResource(R.drawable.b15);
                break;

            case R.id.b16:
                profilePhoto =  "b16";
                ivUser.setBackgroundResource(R.drawable.b16);
                break;
            case R.id.b17:
                profilePhoto =  "b17";
                ivUser.setBackgroundResource(R.drawable.b17);
                break;

            case R.id.b18:
                profilePhoto =  "b18";
                ivUser.setBackgroundResource(R.drawable.b18);
                break;

        }
        // Safe to reach only because this listener is registered solely inside AlertImageProfile,
        // which assigns dialog just before.
        dialog.dismiss();
    }

    /**
     * Returns false for every key without calling super, so the Activity's default key handling,
     * back navigation included, does not run; the screen is left through ivBack or after a
     * successful save.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        // A new banner is attached to adView on every resume, before the superclass call.
        new AdBanner(NewUserActivity.this, adView);
        super.onResume();
    }

    /**
     * Checks run in this order: connectivity, then a name of at least 3 trimmed characters, then,
     * for a new account only, a valid email. The update path skips the email check because the
     * field is locked to the stored value. Each value is Java-escaped and then URL-encoded, e.g.
     * name Ann Lee becomes Ann+Lee, and a double quote becomes \" and then %5C%22.
     */
    public void saveAccount() {
        name = etName.getText().toString();
        email = etEmail.getText().toString();
        age = etAge.getText().toString();
        if (IsConnected()) {

            if (isInputValid(etName)) {

                if (savedAccount == 0) {
                    if (isValidEmail(email)) {
                        // First save: the insert request carries name, email, age, game type "1"
                        // and the avatar key.
                        new NewUserActivity.HttpAsyncTask().execute("http://api.example/login.asmx/UserMemoryGameInsert?keyId=YOUR_KEY_ID" +
                                "&userName=" + URLEncoder.encode(StringEscapeUtils.escapeJava(name)) +
                                "&email=" + URLEncoder.encode(StringEscapeUtils.escapeJava(email)) +
                                "&age=" + URLEncoder.encode(StringEscapeUtils.escapeJava(age)) +
                                "&gameType=" + URLEncoder.encode(StringEscapeUtils.escapeJava("1")) +
                                "&profilePhoto=" +profilePhoto +
                                "&il=" );

                    } else {
                        // Shows the error on the field and sends no request, so the user can
                        // correct it and tap save again.
                        etEmail.setError(getString(R.string.invalid_email));
                    }
                } else {
                    // Existing account: the update request sends the same fields in a different
                    // order.
                    new NewUserActivity.HttpAsyncTask().execute("http://api.example/login.asmx/UserMemoryGameUpdate?keyId=YOUR_KEY_ID" +
                            "&userName=" + URLEncoder.encode(StringEscapeUtils.escapeJava(name)) +
                            "&gameType=" + URLEncoder.encode(StringEscapeUtils.escapeJava("1")) +
                            "&profilePhoto=" +profilePhoto +
                            "&age=" + URLEncoder.encode(StringEscapeUtils.escapeJava(age)) +
                            "&email=" + URLEncoder.encode(StringEscapeUtils.escapeJava(email)) +
                            "&il=" );
                }
            }
        } else {
            // No request is made while offline; AlertInternet is the inherited notice.
            AlertInternet();
        }
    }

    /**
     * Trims before measuring, so "  Al " counts as "Al" (length 2) and fails, while "Ann" passes.
     * On failure it also puts the username error on the given field.
     */
    protected boolean isInputValid(EditText edittext) {

        if (edittext.getText().toString().trim().length() < 3) {
            edittext.setError(getString(R.string.empty_username));
            return false;
        }
        return true;
    }

    private static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Builds a fresh dialog on each call and replaces the dialog field. The transparent window
     * background lets the layout's own shape show through. The view lookups have to follow
     * setContentView, because findViewById searches the dialog's content. Cancel closes the dialog
     * without touching profilePhoto.
     */
    public void AlertImageProfile() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        dialog.setContentView(R.layout.alert_avatar);
        Button tvCancel  = dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        b1 = dialog.findViewById(R.id.b1);
        b2 = dialog.findViewById(R.id.b2);
        b3 = dialog.findViewById(R.id.b3);
        b4 = dialog.findViewById(R.id.b4);
        b5 = dialog.findViewById(R.id.b5);
        b6 = dialog.findViewById(R.id.b6);
        b7 = dialog.findViewById(R.id.b7);
        b8 = dialog.findViewById(R.id.b8);
        b9 = dialog.findViewById(R.id.b9);
        b10 = dialog.findViewById(R.id.b10);
        b11 = dialog.findViewById(R.id.b11);
        b12 = dialog.findViewById(R.id.b12);
        b13 = dialog.findViewById(R.id.b13);
        b14 = dialog.findViewById(R.id.b14);
        b15 = dialog.findViewById(R.id.b15);
        b16 = dialog.findViewById(R.id.b16);
        b17 = dialog.findViewById(R.id.b17);
        b18 = dialog.findViewById(R.id.b18);


        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        b7.setOnClickListener(this);
        b8.setOnClickListener(this);
        b9.setOnClickListener(this);
        b10.setOnClickListener(this);
        b11.setOnClickListener(this);
        b12.setOnClickListener(this);
        b13.setOnClickListener(this);
        b14.setOnClickListener(this);
        b15.setOnClickListener(this);
        b16.setOnClickListener(this);
        b17.setOnClickListener(this);
        b18.setOnClickListener(this);
        dialog.show();
    }
    /**
     * Downloads a list into the private file "IllerList" off the UI thread, then parses that file
     * into cityAdapter for dialog_ListView. If the file cannot be opened, the stack trace is
     * printed and onPostExecute still parses whatever file exists.
     */
    private class LocationDownloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created with the task, on the thread that constructs it, so the task must be built on
         * the UI thread.
         */
        private ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Downloader.DownloadFromUrl("http://api.example/login.asmx/listIller", openFileOutput("IllerList",
                        Context.MODE_PRIVATE));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.process_in_progress));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void unused) {

            cityAdapter = new CityAdapter(NewUserActivity.this, -1, CityXmlPullParser.getCitiesFromFile(NewUserActivity.this));
            dialog_ListView.setAdapter(cityAdapter);

            progressDialog.dismiss();
        }
    }
    /**
     * Runs the inherited GET off the UI thread and handles the reply on the UI thread in
     * onPostExecute.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.process_in_progress));
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            // unwrapReply extracts the reply code: "0001" means success, "0002" means the email
            // already exists and "0003" means the save failed. Any other code only closes the
            // progress dialog.
            if (unwrapReply(result).equals("0001")) {
                ShowMessageToast(getString(R.string.successes));
                // Values are read from the fields when the reply arrives, not from the request, so
                // they are the current contents of the form.
                AppController.getInstance().putString("userName",etName.getText().toString());
                AppController.getInstance().putString("email",etEmail.getText().toString());
                AppController.getInstance().putString("age",etAge.getText().toString());
                AppController.getInstance().putString("profilePhoto", profilePhoto);
                // Setting the flag here makes later visits prefill the form and send the update
                // request.
                AppController.getInstance().putInt("userSaved",1);
                // Finishes only on success, so after an error the user stays on the form with the
                // input kept.
                finish();
            } else if (unwrapReply(result).equals("0002")) {
                ShowMessageToast(getString(R.string.exist_email));
            } else if (unwrapReply(result).equals("0003")) {
                ShowMessageToast(getString(R.string.record_fail));
            }
            // Runs for every reply code, including after finish() on success.
            progressDialog.dismiss();
        }
    }
}

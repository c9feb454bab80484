/*
 * Runs the start menu. Each button and icon is wired to one click handler that opens the game
 * modes, the online score table, a new-user screen, about, share, rating, more-games and language
 * dialogs. Sound is a shared flag in AppController: the mute button flips it, onResume applies the
 * matching music stream mute and onPause lifts it. Choosing a language stores the code and two
 * icon resources in AppController and relaunches the app so onCreate loads them. A SQLController
 * is opened in onCreate and closed in onDestroy, and a back press must be repeated within two
 * seconds to leave.
 */
package com.lantator.flags.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantator.flags.Adapters.MoreGameAdapter;
import com.lantator.flags.Ads.AdBanner;
import com.lantator.flags.Ads.AdFull;
import com.lantator.flags.AppController;
import com.lantator.flags.Helpers.SQLController;
import com.lantator.flags.Models.Constants;
import com.lantator.flags.Models.MoreGameModel;
import com.lantator.flags.R;
import com.lantator.flags.utility.Preferences;

import java.util.List;

public class StartMenuActivity extends BaseActivity implements View.OnClickListener {

    public Button btnStart,btnTimeAttack;
    /**
     * Local copy of AppController's unmute flag, where true means sound on. It is loaded in
     * onCreate and kept in step with the stored flag by the mute button.
     */
    public boolean mIsUnmute = false;
    public ImageView btnMute, btnAbout,ivNewUser,ivRateApp,ivScoreTable,ivShare,ivLanguage,ivGameName,btnMoreGame,lg1,lg2,lg3,lg4,lg5,lg6;
    public AppController appController;
    public Context context=this;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    public boolean doubleClickToExit = false;
    public LinearLayout adView;
    public SQLController sqlController;

    public MoreGameAdapter moreGameAdapter;
    public List<MoreGameModel> moreGameModels;
    public AudioManager mgr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_menu);
        currentActivity=Constants.Activities.StartMenuActivity.ordinal();

        appController = AppController.getInstance();
        sqlController=new SQLController(this);
        // Opened here and closed in onDestroy, so the database stays open for the activity's whole
        // life.
        sqlController.open();

        btnAbout = findViewById(R.id.btnAbout);
        btnStart = findViewById(R.id.btnStart);
        btnTimeAttack = findViewById(R.id.btnTimeAttack);
        btnMute = findViewById(R.id.btnMutte);
        ivNewUser = findViewById(R.id.ivNewUser);
        ivRateApp = findViewById(R.id.ivRateApp);
        ivScoreTable = findViewById(R.id.ivScoreTable);
        ivShare = findViewById(R.id.ivShare);
        ivLanguage = findViewById(R.id.ivLanguage);
        ivGameName = findViewById(R.id.ivGameName);
        btnMoreGame = findViewById(R.id.btnMoreGame);
        adView = findViewById(R.id.adView);

        btnMute.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnTimeAttack.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        ivScoreTable.setOnClickListener(this);
        ivRateApp.setOnClickListener(this);
        ivNewUser.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivLanguage.setOnClickListener(this);
        btnMoreGame.setOnClickListener(this);


        // The icon shows the current state: unmute_selector when sound is on, mute_selector when
        // it is off.
        mIsUnmute = appController.isUnmute();
        if (mIsUnmute) {
            btnMute.setImageResource(R.drawable.unmute_selector);
        } else {
            btnMute.setImageResource(R.drawable.mute_selector);
        }

        SetFontFamily(this, "blownormal.ttf");

        // These resource ids are written by SetLg before it relaunches the app, so after a
        // language change the menu picks up the new icon and title image.
        ivLanguage.setBackgroundResource(AppController.getInstance().getIntLg("LanguageIcon"));
        ivGameName.setImageResource(AppController.getInstance().getIntGn("GameNameIcon"));

        // The version check starts only when IsConnected() reports a connection.
        if(IsConnected()){
            new GetVersionCode().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new banner is attached on every resume.
        new AdBanner(this, adView);

        Preferences preferences = new Preferences(this);
        // Records when the menu was last shown, in milliseconds since the epoch.
        preferences.setLastTimeOpened(System.currentTimeMillis());

        // Makes the music stream match the stored flag each time the menu comes back: muted when
        // isUnmute is false, unmuted otherwise.
        try {
            // Versions before M use setStreamMute instead. A flags value of 0 shows no volume UI.
            if (appController.isUnmute() == false) {
                AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                }else{
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);}
            } else {
                AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                } else{
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);}
            }
        } catch (Exception e) {
            // Audio errors are only logged, so a failure to change the stream does not stop the
            // menu from resuming.
            Log.e("sound_error", e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Give the music stream back to the system when leaving while muted
        mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only the muted case needs undoing, so the mute applied in onResume is lifted while this
        // screen is not in front.
        if (appController.isUnmute() == false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            } else{
            mgr.setStreamMute(AudioManager.STREAM_MUSIC, false);}
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAbout:
                Intent intentAbout = new Intent(context, AboutActivity.class);
                startActivity(intentAbout);

                break;
            case R.id.btnMoreGame:
                MoreApp();
                break;
            case R.id.btnMutte:
               // SetSound runs before the flag flips, so it reads the old state and applies the
               // new one: when sound was off it unmutes, when it was on it mutes.
               SetSound();
                mIsUnmute = !mIsUnmute;
                // The new value is stored in AppController, where onResume, onPause and SetSound
                // read it.
                appController.setUnmute(mIsUnmute);
                if (mIsUnmute) {
                    btnMute.setImageResource(R.drawable.unmute_selector);
                } else {
                    btnMute.setImageResource(R.drawable.mute_selector);
                }
                break;
            case R.id.btnStart:

                Intent levelAct = new Intent(context, LevelActivity.class);
                startActivity(levelAct);
                break;
            case R.id.btnTimeAttack:

                Intent intent = new Intent(context, TimeAttackActivity.class);
                // The level type is passed as the string form of Constants.LevelType.TimeAttack
                // rather than as an ordinal.
                intent.putExtra("LevelType", String.valueOf(Constants.LevelType.TimeAttack));
                startActivity(intent);

                break;
            case R.id.ivScoreTable:
                // The online table needs a stored email. A blank or whitespace-only value counts
                // as unregistered and opens the register prompt instead.
                if(AppController.getInstance().getString("email").trim().length()>0){
                    IntentToActivity(ScoreTableOnlineActivity.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }else{
                    NewRegister(this);
                }
                break;
            case R.id.ivRateApp:
                RateApp();
                break;
            case R.id.ivNewUser:
                IntentToActivity(NewUserActivity.class);
                break;
            case R.id.ivShare:
                ShareApp();
                break;
            case R.id.ivLanguage:
                SelectLanguage();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the language picker. Each of the six flags calls SetLg with its locale code, its
     * language icon and the title image to show, then closes the dialog. English, French,
     * Portuguese and Spanish share the yazi title image, while Turkish and German each have their
     * own.
     */
    public void SelectLanguage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_language, null);

        Button btnClose = dialogView.findViewById(R.id.tvCancel);

        // Not cancelable, so only a flag or the close button dismisses it.
        builder.setCancelable(false);

         lg1 = dialogView.findViewById(R.id.lg1);
         lg2 = dialogView.findViewById(R.id.lg2);
         lg3 = dialogView.findViewById(R.id.lg3);
         lg4 = dialogView.findViewById(R.id.lg4);
         lg5 = dialogView.findViewById(R.id.lg5);
         lg6 = dialogView.findViewById(R.id.lg6);

        AlertDialog dialog = builder.setView(dialogView).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;

        lg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLg("en",R.drawable.lg_english,R.drawable.yazi);
                dialog.dismiss();
            }
        });
        lg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLg("tr",R.drawable.lg_turkish,R.drawable.yazi_t);
                dialog.dismiss();
            }
        });
        lg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLg("de",R.drawable.lg_german,R.drawable.yazi_d);
                dialog.dismiss();
            }
        });
        lg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLg("fr",R.drawable.lg_french,R.drawable.yazi);
                dialog.dismiss();
            }
        });
        lg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLg("pt",R.drawable.lg_portuguese,R.drawable.yazi);
                dialog.dismiss();
            }
        });
        lg6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLg("es",R.drawable.lg_spanish,R.drawable.yazi);
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Applies the language through SetLanguage and stores the code and both icon ids in
     * AppController. It then starts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP so the
     * screens are rebuilt with the new settings.
     */
    public void SetLg(String lg,int lgIcon,int gnIcon){
        SetLanguage(lg);
        AppController.getInstance().putString("Language",lg);
        AppController.getInstance().putInt("LanguageIcon",lgIcon);
        AppController.getInstance().putInt("GameNameIcon",gnIcon);
        // The relaunch comes after the puts, so the new activity's onCreate reads the updated
        // LanguageIcon and GameNameIcon.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Asks the user to confirm leaving. The positive button finishes this activity and the
     * negative one only closes the dialog.
     */
    public void open(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartMenuActivity.this);
        builder.setMessage(R.string.exit);

        builder.setPositiveButton(R.string.btn_pozitive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                StartMenuActivity.this.finish();
                dialog.cancel();

            }
        });

        builder.setNegativeButton(R.string.btn_negatif, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rate opens the store page for this app's own package through GoPlay; not now and no both
     * just close the dialog.
     */
    public void RateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_rate, null);

        Button btnRate = dialogView.findViewById(R.id.btn_rate);
        Button btnNotNow = dialogView.findViewById(R.id.btn_later);
        Button btnNo = dialogView.findViewById(R.id.btn_no);

        btnRate.setTypeface(in_game_font);
        btnNotNow.setTypeface(in_game_font);

        builder.setCancelable(false);
        AlertDialog dialog = builder.setView(dialogView).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GoPlay(getPackageName());
                dialog.dismiss();
            }
        });
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void MoreApp() {

        // The same list is given to the adapter and used by the item click, so the click position
        // indexes the game that was tapped.
        moreGameModels=GetMoreGameList();
        moreGameAdapter = new MoreGameAdapter(this, -1, moreGameModels);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_more_game, null);


        Button btnClose=dialogView.findViewById(R.id.tvCancel);
        ListView list=dialogView.findViewById(R.id.lvMoreGame);
        list.setAdapter(moreGameAdapter);

        builder.setCancelable(false);

        final AlertDialog dialog = builder.setView(dialogView).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        btnClose.setOnClickListener(v -> dialog.dismiss());

        list.setOnItemClickListener((parent, view, position, id) -> {
            // Opens the tapped game's package through GoPlay, then closes the dialog.
            GoPlay(moreGameModels.get(position).getPackageName());

            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and reported as handled. Other keys return false and are
        // not passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Second press inside the window: leave through super, then start a full-screen ad.
        if (doubleClickToExit) {
            super.onBackPressed();
            new AdFull(this);
            return;
        }
        this.doubleClickToExit = true;
        ShowMessageToast(getString(R.string.click_double));
        // After 2000 ms the flag resets, so two presses three seconds apart each only show the
        // toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleClickToExit = false;
            }
        }, 2000);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Closes the controller opened in onCreate before the activity is torn down.
        sqlController.close();
        super.onDestroy();
    }

    /**
     * Applies the sound state the mute button is about to switch to. It reads isUnmute before
     * onClick flips it, so a stored false leads to unmute and a stored true leads to mute. It must
     * therefore run before the flag is changed.
     */
    public void SetSound()
    {
        try {
            if (appController.isUnmute() == false) {

                mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                } else{
                    mgr.setStreamMute(AudioManager.STREAM_MUSIC, false);}
            } else {

                mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                } else{
                    mgr.setStreamMute(AudioManager.STREAM_MUSIC, true);}
            }
        } catch (Exception e) {
            Log.e("sound_error", e.toString());
        }
    }




    }

/*
 * Level selection screen. Each of three buttons starts NewGameActivity with the chosen difficulty
 * as the string extra "LevelType". This screen is not finished, so it stays on the back stack and
 * leaving the game returns here.
 */
package com.lantator.flags.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lantator.flags.Models.Constants;
import com.lantator.flags.R;

/**
 * Chooses the level game's board size: Easy 3x4, Normal 4x5, Hard 5x6.
 */
public class LevelActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_level);

        // This activity is the single click listener, and onClick tells the buttons apart by view
        // id.
        findViewById(R.id.btnEasy).setOnClickListener(this);
        findViewById(R.id.btnNormal).setOnClickListener(this);
        findViewById(R.id.btnHard).setOnClickListener(this);

        // Runs after setContentView so the font reaches the three buttons.
        SetFontFamily(this, "blownormal.ttf");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEasy:
                StartGame(Constants.LevelType.Easy);
                break;
            case R.id.btnNormal:
                StartGame(Constants.LevelType.Normal);
                break;
            case R.id.btnHard:
                StartGame(Constants.LevelType.Hard);
                break;
            // Clicks from any other view take no action.
            default:
                break;
        }
    }

    public void StartGame(Constants.LevelType levelType) {
        Intent intent = new Intent(this, NewGameActivity.class);
        // Sent as the enum constant's name, for example "Normal", which LevelType.valueOf turns
        // back into the constant.
        intent.putExtra("LevelType", String.valueOf(levelType));
        startActivity(intent);
    }
}

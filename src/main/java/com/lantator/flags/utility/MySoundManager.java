/*
 * Process-wide holder of four short game sounds loaded into one SoundPool. Screens get it through
 * getInstance and call the play methods.
 */
package com.lantator.flags.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lantator.flags.R;

/**
 * The game's sounds. They play on the music stream, so the menu's mute setting reaches them.
 */
public class MySoundManager {

    private static MySoundManager mInstance;

    public SoundPool soundPool;
    private final int rightAnswer;
    private final int wrongAnswer;
    private final int gameWin;
    private final int gameOver;

    private MySoundManager(Context context) {
        // Up to four streams play at once. load is asynchronous, so a play call made before a clip
        // finishes loading may be silent.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        rightAnswer = soundPool.load(context, R.raw.right_answer, 1);
        wrongAnswer = soundPool.load(context, R.raw.wrong_answer, 1);
        gameWin = soundPool.load(context, R.raw.game_win, 1);
        gameOver = soundPool.load(context, R.raw.game_over, 1);
    }

    public static synchronized MySoundManager getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context so the singleton does not hold on to the first
            // activity that asked for it.
            mInstance = new MySoundManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private void play(int soundId) {
        // Full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    public void playRightAnswer() {
        play(rightAnswer);
    }

    public void playWrongAnswer() {
        play(wrongAnswer);
    }

    public void playGameWin() {
        play(gameWin);
    }

    public void playGameOver() {
        play(gameOver);
    }
}

package com.lantator.flags.utility;

/**
 * State shared by the game screens and the result screen.
 */
public class Utility {

    /**
     * How the last game ended: 0 time ran out, 1 time attack completed, 2 level game completed.
     */
    public static int GAME_STATUS;
    public static int TIMER_GAME_LEVEL = 1;
    public static int TIMER_GAME_SCORE = 0;
}

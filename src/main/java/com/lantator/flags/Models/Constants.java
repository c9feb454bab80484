/*
 * Enum holders. LevelType names travel between screens as strings, as in the "LevelType" extra.
 */
package com.lantator.flags.Models;

public class Constants {

    public enum Activities {
        StartMenuActivity, NewGameActivity, TimeAttachActivity, ResultActivity, NewUserActivity, ScoreTableActivity
    }

    public enum LevelType {
        Easy, Normal, Hard, TimeAttack
    }

    public enum GameType {
        LevelGame, TimeAttack
    }
}

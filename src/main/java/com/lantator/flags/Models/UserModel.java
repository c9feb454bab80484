package com.lantator.flags.Models;

/**
 * A leaderboard row as the server lists it.
 */
public class UserModel {

    public String userName;
    public String email;
    public String totalScore;
    public String levels;
    public String profilePhoto;
    public String updateDate;
}

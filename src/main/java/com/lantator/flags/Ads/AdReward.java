package com.lantator.flags.Ads;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lantator.flags.Activities.TimeAttackActivity;

/**
 * The rewarded video of the time attack. Its reward is broadcast to the game as "coin": the
 * seconds added to the countdown.
 */
public class AdReward implements RewardedVideoAdListener {

    private final Activity activity;
    private final RewardedVideoAd rewardedVideoAd;

    public AdReward(Activity activity) {
        this.activity = activity;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    public void loadRewardedVideoAd() {
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    public void showRewardedVideo() {
        rewardedVideoAd.show();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Intent intent = new Intent(TimeAttackActivity.MyBroadcastReceiver.ACTION);
        intent.putExtra("coin", reward.getAmount());
        activity.sendBroadcast(intent);
    }

    /**
     * The next video is loaded as soon as one closes.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }
}

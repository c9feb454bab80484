/*
 * STAND-IN for the ad SDK (com.google.android.gms.ads), which is not served here: only the members
 * that the app calls. Ads "load" at once; show opens the stand-in AdActivity.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The full-screen ad: it shows "Ad", hands a rewarded video's listener its reward and the close,
 * and finishes, so the screen behind it pauses and resumes as around a real ad.
 */
public class AdActivity extends Activity {

    public static final String EXTRA_REWARDED = "rewarded";
    /** Seconds that one rewarded video gives. */
    public static final int REWARD_AMOUNT = 10;

    /** The listener of the rewarded video being shown. */
    public static RewardedVideoAdListener rewardedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ad = new TextView(this);
        ad.setText("Ad");
        setContentView(ad);

        RewardedVideoAdListener listener = rewardedListener;
        rewardedListener = null;
        if (getIntent().getBooleanExtra(EXTRA_REWARDED, false) && listener != null) {
            listener.onRewarded(new RewardItem() {
                @Override
                public int getAmount() {
                    return REWARD_AMOUNT;
                }
            });
            listener.onRewardedVideoAdClosed();
        }
        finish();
    }
}

/*
 * Shows the online score table: on each resume with a connection it downloads the user list for
 * the current sort key in a background task, writes it to the private file userList, then parses
 * it into a GetUserAdapter for the list view. The orderBy field is the state shared by the sort
 * dialog, onResume and the task. Choosing a sort in the dialog updates it and starts a new
 * download at once. The header row shows the local user's stored position, name and high score.
 */
package com.lantator.flags.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantator.flags.Adapters.GetUserAdapter;
import com.lantator.flags.Ads.AdBanner;
import com.lantator.flags.AppController;
import com.lantator.flags.Models.Constants;
import com.lantator.flags.Models.UserModel;
import com.lantator.flags.R;
import com.lantator.flags.XmlParser.Downloader;
import com.lantator.flags.XmlParser.GetUserXmlPullParser;

import java.io.FileNotFoundException;

public class ScoreTableOnlineActivity extends BaseActivity implements GetUserAdapter.UserDetailButtonListener, View.OnClickListener{

    public ListView listViewUser;
    public GetUserAdapter userAdapter;
    public LinearLayout adView;
    public ImageView btnBack,ivOrderList;

    /**
     * Sort key sent to the server as orderKey: one of totalScore, levels or updateDate. It starts
     * at totalScore and keeps the last choice, so a later onResume fetches again in the same
     * order.
     */
    public String orderBy ="totalScore";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_score_table);
        currentActivity=Constants.Activities.ScoreTableActivity.ordinal();

        SetFontFamily(this, "numberfont-webfont.ttf");
        listViewUser = findViewById(R.id.listViewUser);
        adView = findViewById(R.id.adView);
        ivOrderList = findViewById(R.id.ivOrderList);
        ivOrderList.setOnClickListener(this);

        btnBack = findViewById(R.id.ivBack);
        btnBack.setOnClickListener(this);

        TextView tvPos = findViewById(R.id.tvUserListPos);

        // Header values come from AppController's stored keys, not from the downloaded list, so
        // they show even when offline.
        tvPos.setText(String.valueOf(AppController.getInstance().getInt("userPosition")));
        TextView tvName = findViewById(R.id.tvUserListName);

        tvName.setText(AppController.getInstance().getString("userName"));
        TextView tvScore = findViewById(R.id.tvUserListScore);

        // E.g. a stored highScore of 120 shows as 120, a space, then the localized score string.
        tvScore.setText(AppController.getInstance().getInt("highScore")+" "+getString(R.string.score));

    }

    @Override
    public void onResume() {
        // Without a connection nothing is fetched and no banner is added; the list keeps whatever
        // adapter it had, or stays empty on first open.
        if(CheckConnection())
        {
            // A fresh task is built on every resume, since an AsyncTask instance can be executed
            // only once.
            new UserDownloadTask().execute(orderBy);
            new AdBanner(this,adView);
        }

        super.onResume();
    }

    /**
     * Shows the sort dialog. Each of the three choices stores its key in orderBy and starts a new
     * download, while Cancel only closes it.
     */
    public void OrderBy(){
        final Dialog dialog = new Dialog(ScoreTableOnlineActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        // Not cancelable, so back or an outside touch does not close it; only the four buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_order);

        TextView btnLevel = dialog.findViewById(R.id.tvLevelOrder);
        TextView btnScore = dialog.findViewById(R.id.tvScoreOrder);
        TextView btnTime = dialog.findViewById(R.id.tvTimeOrder);

        TextView tvCancel = dialog.findViewById(R.id.tvCancel);

        btnLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                orderBy ="levels";
                new UserDownloadTask().execute(orderBy);
            }
        });
        btnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                orderBy ="totalScore";
                new UserDownloadTask().execute(orderBy);
            }
        });
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                orderBy ="updateDate";
                new UserDownloadTask().execute(orderBy);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onButtonClickListener(UserModel user) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            case R.id.ivOrderList:
                OrderBy();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the list for the key in urls[0] off the main thread, then replaces the list adapter
     * on the main thread in onPostExecute.
     */
    private class UserDownloadTask extends AsyncTask<String, Void, Void> {

        /**
         * Each run of the task gets its own progress dialog.
         */
        private ProgressDialog progressDialog = new ProgressDialog(ScoreTableOnlineActivity.this);


        @Override
        protected Void doInBackground(String... urls) {

            try{
                // openFileOutput with MODE_PRIVATE replaces any earlier userList contents, so the
                // file holds only the latest download.
                Downloader.DownloadFromUrl("http://scores.example/login.asmx/UserMemoryGameListByOrder?keyId=YOUR_KEY_ID&orderKey="+urls[0]+"&gameType=1", openFileOutput("userList", Context.MODE_PRIVATE));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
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
            // A new adapter is built on every run, so the detail-button listener has to be set on
            // it again each time.
            userAdapter = new GetUserAdapter(ScoreTableOnlineActivity.this, -1, GetUserXmlPullParser.getUsersFromFile(ScoreTableOnlineActivity.this));
            listViewUser.setAdapter(userAdapter);
            userAdapter.setUserDetailButtonListener(ScoreTableOnlineActivity.this);

            progressDialog.dismiss();
        }
    }
}

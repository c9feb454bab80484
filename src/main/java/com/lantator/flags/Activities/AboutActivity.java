/*
 * Shows a full-screen about page. The base class first applies the stored language, then this
 * screen drops the title bar, sets its layout, fills the version line from the installed package
 * and gives every text view the same font.
 */
package com.lantator.flags.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantator.flags.R;

/**
 * The game's name, its version and a short text about it.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title bar and fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the error is only logged and the version line keeps
            // its layout text.
            Log.e("AboutActivity", e.toString());
        }

        // Runs after setContentView because SetFontFamily walks the views already placed in the
        // content.
        SetFontFamily(this, "comic-webfont.ttf");
    }
}

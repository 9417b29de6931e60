/*
 * Shows the app's name and its installed version name, centred in one TextView built in code with
 * no layout file.
 */
package com.telvolio.webapp.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.telvolio.klhmwpr.R;

/**
 * 关于：the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            textView.setText(getString(R.string.app_name) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, only the name is shown, e.g. "MyApp" instead
            // of "MyApp 1.2".
            textView.setText(R.string.app_name);
        }
        setContentView(textView);
    }
}

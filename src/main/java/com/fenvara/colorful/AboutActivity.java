/*
 * Fills the about screen's version text with the app name, a space and the build's version name.
 */
package com.fenvara.colorful;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }
}

/*
 * Shows one static screen by inflating a single layout when the activity is created.
 */
package com.miritec.darkcolors;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miritec.R;

public class YellowColorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Required first; leaving it out makes the framework throw SuperNotCalledException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yellow_color);
    }
}

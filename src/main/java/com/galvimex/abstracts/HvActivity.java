package com.galvimex.abstracts;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens.
 */
public abstract class HvActivity extends AppCompatActivity {
}

package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.CustomFontActivity;

/**
 * Tells the user that a newer version is available, with a button to its store page. A mandatory
 * update (installed version below the config minimum) has no "later" button and ignores Back, so
 * the app can't be used until it is updated.
 */
public class UpdateAppActivity extends CustomFontActivity {

    private static final String BUNDLE_KEY_MANDATORY = "bundle_key_mandatory";

    private boolean mIsMandatory;

    public static void start(Context context, boolean mandatory) {
        final Intent intent = new Intent(context, UpdateAppActivity.class);
        intent.putExtra(BUNDLE_KEY_MANDATORY, mandatory);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        mIsMandatory = getIntent().getBooleanExtra(BUNDLE_KEY_MANDATORY, false);

        final TextView message = (TextView) findViewById(R.id.activity_update_app_message);
        message.setText(mIsMandatory ? R.string.update_app_message_mandatory : R.string.update_app_message);

        findViewById(R.id.activity_update_app_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store listing URL is built from this app's own package name.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format(MainActivity.APP_STORE_APP_URL, getPackageName())));
                startActivity(intent);
                if (!mIsMandatory) {
                    finish();
                }
            }
        });

        final View later = findViewById(R.id.activity_update_app_later);
        later.setVisibility(mIsMandatory ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A mandatory update stays on screen.
        if (!mIsMandatory) {
            super.onBackPressed();
        }
    }
}

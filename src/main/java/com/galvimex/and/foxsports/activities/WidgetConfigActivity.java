/*
 * Shows the widget configuration layout; any behaviour beyond inflating it comes from FoxActivity
 * or the layout itself.
 */
package com.galvimex.and.foxsports.activities;

import android.os.Bundle;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;

public class WidgetConfigActivity extends FoxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_config);
    }
}

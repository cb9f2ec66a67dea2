/*
 * Shows a one-time intro screen and then hands off to the onboarding list. On create, it checks a
 * stored flag. If the intro was already shown, it skips straight to onboarding. Otherwise it sets
 * the flag, fills three info rows and waits for the next button. bindText renders the text before
 * the first underscore of each string in bold.
 */
package com.galvimex.and.foxsports.onboarding;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.CustomFontActivity;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.utils.FontUtils;

import fr.galvimex.ui.CustomTypefaceSpan;

public class IntroActivity extends CustomFontActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here before setContentView means no intro layout is ever inflated on later
        // launches.
        if (SharedPreferencesHelper.isIntroShown(this)) {
            showOnboarding();
            return;
        }
        // The flag is stored before the screen is built, so leaving the intro without tapping next
        // still counts as having shown it.
        SharedPreferencesHelper.setIntroShown(this);
        setContentView(R.layout.info_screen_layout);
        bindText(R.id.info_item1, R.string.fs_intro_text_1);
        bindText(R.id.info_item2, R.string.fs_intro_text_2);
        bindText(R.id.info_item3, R.string.fs_intro_text_3);

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnboarding();
            }
        });
    }

    /**
     * Finds the TextView with id text inside the host row and sets its text, bolding everything
     * before the first underscore. Example: "Live_ scores" gives index 4, becomes "Live scores",
     * and the span covers 0..4, "Live". All underscores are removed, but only the first one's
     * position sets the bold range. A string without an underscore is set unchanged.
     */
    private void bindText(@IdRes int hostId, @StringRes int textId) {
        CustomTypefaceSpan font = new CustomTypefaceSpan("", FontUtils.getBoldTypeface(this));
        String text = getString(textId);
        CharSequence charSequence = text;
        int index = text.indexOf("_");
        if (index >= 0) {
            text = text.replaceAll("_", "");
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(font, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            charSequence = spannableString;
        }

        ((TextView) findViewById(hostId).findViewById(R.id.text)).setText(charSequence);
    }

    /**
     * finish() removes the intro from the back stack, so Back from onboarding does not return
     * here.
     */
    private void showOnboarding() {
        WelcomeOnboardingListActivity.launch(this, true, false);
        finish();
    }
}

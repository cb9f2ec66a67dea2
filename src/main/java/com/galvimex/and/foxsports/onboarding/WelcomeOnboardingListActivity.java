/*
 * Welcome onboarding screen hosting a sport list fragment. Tapping a sport opens the team chooser
 * for that sport, and skip records an analytics action and starts the main screen in a new task.
 * The launch extras say whether this is onboarding and whether to show an in-app message, and both
 * flags are forwarded to whichever screen opens next. Next button visibility is rechecked on each
 * resume, and all widgets are refreshed on pause.
 */
package com.galvimex.and.foxsports.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.abstracts.CustomFontActivity;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.activities.TeamChooserActivity;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.onboarding.adapter.SportItemViewHolder;
import com.galvimex.and.foxsports.widget.AbsWidgetProvider;

public class WelcomeOnboardingListActivity extends CustomFontActivity {

    /**
     * Read with a default of true, so an intent without this extra counts as onboarding.
     */
    protected static final String EXTRA_ONBOARDING = "extra_is_onboarding";

    protected static final String SHOW_MESSAGE = "show_in_app_message";
    private LinearLayout sportsSelecter;
    private RecyclerView recyclerView;
    private Button nextButton;
    private Button skipButton;
    private View buttonBar;
    private TextView pageTitle;
    private PreferencesManager preferencesManager;
    private OnboardingChooseSportsFragment fragment;
    private Toolbar toolbar;


    /**
     * Packs both flags into the intent that starts this screen.
     */
    public static void launch(Context c, boolean isOnboarding, boolean inAppMessage) {
        Intent intent = new Intent(c, WelcomeOnboardingListActivity.class);
        intent.putExtra(EXTRA_ONBOARDING, isOnboarding);
        intent.putExtra(SHOW_MESSAGE, inAppMessage);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_onboarding);

        preferencesManager = PreferencesManager.getInstance(this);

        // The fragment is declared in the layout, so setContentView must run before this lookup.
        fragment = ((OnboardingChooseSportsFragment) getSupportFragmentManager().findFragmentById(R.id.sport_chooser_fragment));
        fragment.setSportsAdapter(new BaseRecyclerAdapter.OnItemClickListener<SportItemViewHolder>() {
            @Override
            public void onClick(Context context, SportItemViewHolder holder, int position) {
                // Positions without a Sport item are ignored.
                Sport sport = (Sport) fragment.getAdapter().getItem(position);
                if (sport != null) {
                    TeamChooserActivity.startActivity(WelcomeOnboardingListActivity.this, sport, isInOnboardingProcess(), showInAppMessage());
                }
            }
        });

        nextButton = (Button) findViewById(R.id.next);
        skipButton = (Button) findViewById(R.id.skip);
        pageTitle = (TextView) findViewById(R.id.title);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackAction(v.getContext(), "My Collection", null, null, null, "SkipOnboarding");
                MainActivity.startInNewTask(v.getContext(), true, null, showInAppMessage());

            }
        });
    }

    /**
     * The button is visible only when hasItems reports content. hasItems returns false here, so
     * the button stays hidden unless a subclass overrides it.
     */
    protected void checkNextBtnVisibility() {
        if (!hasItems()) {
            getNextButton().setVisibility(View.GONE);
        } else {
            getNextButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNextBtnVisibility();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Refreshes all widgets each time this screen pauses.
        AbsWidgetProvider.updateAllWidgets(this);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected Button getNextButton() {
        return nextButton;
    }

    protected Button getSkipButton() {
        return skipButton;
    }

    protected void setPageTitle(int titleRes) {
        pageTitle.setText(titleRes);
    }

    protected void setPageTitle(CharSequence title) {
        pageTitle.setText(title);
    }


    protected PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    /**
     * Shows the back arrow during onboarding and clears the navigation icon otherwise.
     */
    protected void showNavigation(boolean isInOnboardingProcess) {
        if (!isInOnboardingProcess) {
            toolbar.setNavigationIcon(null);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        }
    }

    protected boolean isInOnboardingProcess() {
        return getIntent().getBooleanExtra(EXTRA_ONBOARDING, true);
    }

    /**
     * Defaults to false when the extra is absent.
     */
    protected boolean showInAppMessage() {
        return getIntent().getBooleanExtra(SHOW_MESSAGE, false);
    }


    protected boolean hasItems() {
        return false;
    }
}

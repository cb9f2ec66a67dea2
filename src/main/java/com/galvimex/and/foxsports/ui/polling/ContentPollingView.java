/*
 * Renders one poll as a card that opens and closes on tap, and whose colours and markers follow
 * one of three states: unvoted, voted or finished. setModel fills the text fields and works out
 * the state from the stored vote record and the finish date. expand rebuilds the option area from
 * the same two checks, showing vote buttons or results. Tapping a vote button passes the choice to
 * the PollingListener and covers the card with a spinner. While the view is attached, a change to
 * the matching shared preference key hides the spinner and switches the state to voted.
 */
package com.galvimex.and.foxsports.ui.polling;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.polling.Option;
import com.galvimex.and.foxsports.model.polling.PollingContent;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ContentPollingView extends FrameLayout implements CompoundView<PollingContent> {

    /**
     * In setModel, finished is applied last and wins over voted and unvoted; only the finished
     * branch of setState turns the card grey.
     */
    public static final int STATE_UNVOTED = 0;
    public static final int STATE_VOTED = 1;
    public static final int STATE_FINISHED = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_UNVOTED, STATE_VOTED, STATE_FINISHED})
    private @interface State {}

    /**
     * Shared static formatter with an unpadded day, a two-digit month and a four-digit year;
     * SimpleDateFormat keeps internal state and is not thread-safe, and here it is used only from
     * setModel.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d.MM.yyyy", Locale.ENGLISH);

    private @State int state = STATE_UNVOTED;

    private TextView text;
    private TextView category;
    private TextView votes;
    private LinearLayout dataParent;
    private FrameLayout progressView;
    private View voted;
    private PollingContent model;
    private TextView date;

    /**
     * True while dataParent holds expanded content; the tap handler reads it to choose collapse or
     * expand, and setState reads it to decide whether to rebuild.
     */
    private boolean isExpanded;


    /**
     * Gets every preference change while attached, but reacts only when the key equals the slug
     * followed by the id, joined as strings; for example, slug "cup" and id 12 give key "cup12".
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(model != null && TextUtils.equals(key, model.getSlug()+model.getId())) {
                showProgress(false);

                // If the card is expanded, setState calls expand() again, so the vote buttons are
                // replaced by results without another tap.
                setState(STATE_VOTED);
            }
        }
    };
    /**
     * Protected so subclasses can fire their own callbacks; it may be null, and every call site
     * checks for that first.
     */
    protected PollingListener pollingListener;
    protected ExpandListener expandListener;
    protected ContentScreenSection section;


    public ContentPollingView(Context context) {
        super(context);
        init();
    }

    public ContentPollingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentPollingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, which runs before any subclass field initializers; an override
     * must call super first so the inflated views and these fields exist.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        // These are defaults only: full width and content height. A parent that adds the view with
        // its own params, or an inflater reading XML attributes, replaces them.
        setLayoutParams (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text = (TextView) findViewById(R.id.text);
        category = (TextView) findViewById(R.id.category);
        date = (TextView) findViewById(R.id.date);
        votes = (TextView) findViewById(R.id.votes);
        dataParent = (LinearLayout) findViewById(R.id.data_parent);
        voted = findViewById(R.id.voted);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        // The spinner overlay is built once and is added to the card only the first time
        // showProgress(true) runs. Being clickable, it takes the taps that would otherwise reach
        // the card or its buttons while a vote is pending.
        progressView = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressView.addView(new ProgressBar(getContext()), params);
        progressView.setBackgroundColor(Color.parseColor("#10000000"));
        progressView.setClickable(true);

    }

    @Override
    public void setModel(PollingContent model) {
        // A null model is ignored, and the card keeps showing the previous poll.
        if(model == null) { return; }
        // Only a model that is not equal to the current one collapses the card and hides the
        // spinner; rebinding an equal poll keeps the expansion and any pending spinner.
        if(!model.equals(this.model)) {
            collapse();
            showProgress(false);
        }
        this.model = model;

        text.setText(model.getText());
        category.setText(model.getDescription());
        // Reset on every bind, so the closed suffix that setState(STATE_FINISHED) appends never
        // piles up across binds.
        date.setText(DATE_FORMAT.format(model.getCreatedAt()));
        votes.setText(getContext().getString(R.string.fs_votes_so_far, String.valueOf(model.getVotes())));

        if(SharedPreferencesHelper.isVoted(getContext(), model.getSlug(), model.getId())) {
            setState(STATE_VOTED);
        } else {
            setState(STATE_UNVOTED);
        }
        // A null finish date means the poll is open; a poll past its finish time calls setState
        // twice, and the voted marker keeps the visibility set by the first call because the
        // finished branch leaves it alone.
        if(model.getFinishDate() != null && System.currentTimeMillis() > model.getFinishDate().getTime()) {
            setState(STATE_FINISHED);
        }
    }

    private void setState(@State int state) {
        this.state = state;
        if(state == STATE_FINISHED) {
            votes.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            category.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.smoke));
            // Appends to whatever the date text holds, so it relies on setModel having just set
            // the plain date.
            date.setText(date.getText() + " - " + getContext().getString(R.string.fs_pole_closed));
        } else {
            if(state == ContentPollingView.STATE_VOTED) {
                voted.setVisibility(View.VISIBLE);
                if(isExpanded) {
                    expand();
                }
            } else {
                voted.setVisibility(View.GONE);
            }
            category.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_light));
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_dark));
            votes.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_mid));
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
    }

    /**
     * Does nothing without a model; otherwise it always notifies the listener and rebuilds the
     * content, even if the card is already expanded.
     */
    public void expand() {
        if(getModel() == null) { return; }
        if(expandListener != null) expandListener.onSizeChanged(true);
        dataParent.setVisibility(View.VISIBLE);
        isExpanded = true;

        // Cleared first so repeated expands, such as the one from setState, do not add duplicate
        // rows.
        dataParent.removeAllViews();

        // The same checks as setModel, except that a finish time equal to the current millisecond
        // counts as open here (<=), while setModel needs strictly later (>) to mark it finished.
        if(!SharedPreferencesHelper.isVoted(getContext(), model.getSlug(), model.getId())
                && (model.getFinishDate() == null || System.currentTimeMillis() <= model.getFinishDate().getTime())) {
            expandUnvoted();
        } else {
            expandVoted();
        }
    }

    /**
     * Works without a model, which setModel relies on when it switches polls before assigning the
     * new one.
     */
    public void collapse() {
        dataParent.setVisibility(View.GONE);
        isExpanded = false;
        dataParent.removeAllViews();
        if(expandListener != null) expandListener.onSizeChanged(false);

    }

    private void expandVoted() {
        if(model == null) { return; }
        int personalMargin = getResources().getDimensionPixelSize(R.dimen.article_border_size);
        // type 0 shows the results as a chart, other types as a list of lines
        if(model.getType() == 0) {
            // The chart reads only the first two options.
            PollingChartView chart = new PollingChartView(getContext(), model.getOptions());
            // The chart height is half the screen width in pixels, whatever width the card has.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 2);
            lp.rightMargin = personalMargin;
            lp.leftMargin = personalMargin;
            dataParent.addView(chart, lp);
        } else {
            for(int i = 0; i < model.getOptions().size(); i++) {
                PollingLineView line = new PollingLineView(getContext());
                // Rows are numbered from 1.
                line.setData(model.getOptions().get(i), i+1);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.rightMargin = personalMargin;
                lp.leftMargin = personalMargin;
                dataParent.addView(line, lp);
            }
        }
    }

    /**
     * Builds one button per option from a layout whose root must be a Button.
     */
    private void expandUnvoted() {
        if(model == null) { return; }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        int personalMargin = getResources().getDimensionPixelSize(R.dimen.article_border_size);
        final ArrayList<Option> options = model.getOptions();
        for(int i = 0; i < options.size(); i++) {
            final Option option = options.get(i);
            inflater.inflate(R.layout.content_polling_view_btn, dataParent, true);
            // Index i finds the new button because expand emptied dataParent and each inflate
            // appends exactly one child; inflate with attachToRoot returns the parent, not the
            // child, so the button is fetched this way.
            Button btn = (Button) dataParent.getChildAt(i);
            // The cast works because children of a LinearLayout carry LinearLayout params, which
            // extend MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) btn.getLayoutParams();
            lp.leftMargin = personalMargin;
            lp.rightMargin = personalMargin;
            btn.setLayoutParams(lp);
            btn.setText(option.getText());
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner appears only when a listener exists, and it stays until the
                    // matching preference key changes or a different model is bound.
                    if(pollingListener != null) {
                        pollingListener.onOptionSelected(model, option);
                        showProgress(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps the listener active only while the
        // view is on screen, so a vote recorded while it is detached is seen only at the next
        // setModel.
        SharedPreferencesHelper.registerSharedPrefsListener(getContext(), prefChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SharedPreferencesHelper.unregisterSharedPrefsListener(getContext(), prefChangeListener);
    }

    /**
     * On the first show, the overlay is added as the last child so it draws on top, and at the
     * next pre-draw it is sized to this view's pixel width and height. Later shows only make it
     * visible again and keep that size, even if the card has since grown on expand.
     */
    public void showProgress(boolean show) {
        if(show) {
            if(progressView.getParent() != null) {
                progressView.setVisibility(VISIBLE);
            } else {
                addView(progressView);
                progressView.setVisibility(VISIBLE);
                getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed straight away so the sizing runs just once.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                        lp.width = getWidth();
                        lp.height = getHeight();
                        progressView.setLayoutParams(lp);
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
            }
        } else {
            progressView.setVisibility(GONE);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * With null, vote buttons still appear, but taps do nothing and no spinner is shown.
     */
    public void setPollingListener(@Nullable PollingListener pollingListener) {
        this.pollingListener = pollingListener;
    }

    public void setExpandListener(@NonNull ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public PollingContent getModel() {
        return model;
    }

    public void setSection(@NonNull ContentScreenSection section) {
        this.section = section;
    }

    /**
     * Called from init() during construction; the layout must contain views with ids text,
     * category, date, votes, voted, and data_parent as a LinearLayout.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.content_polling_view;
    }

    public interface PollingListener {

        /**
         * Called on a vote button tap; the card then waits, spinner showing, for the slug plus id
         * key to change in shared preferences.
         */
        void onOptionSelected(@NonNull PollingContent content, @NonNull Option option);
        void onPollingMorePressed(ContentScreenSection section);

        void onPollingClose(@NonNull PollingContent content);
    }

    public interface ExpandListener {

        /**
         * True is sent at the start of every expand, false at the end of every collapse, including
         * the collapse run when a different model is bound.
         */
        void onSizeChanged(boolean isExpand);
    }
}

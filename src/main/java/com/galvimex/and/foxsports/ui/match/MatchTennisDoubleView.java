/*
 * Doubles tennis row built on the singles tennis view, adding a second name and flag slot for each
 * side. setModel lets the parent bind first, then writes each side's second player short name,
 * bolds the winning side and loads their nationality flags. init finds the extra views after the
 * parent has inflated the doubles layout that getLayoutResId chooses.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class MatchTennisDoubleView extends MatchTennisView {

    /**
     * Assigned in init during construction, which is why they carry no declaration initializers
     * that would overwrite them.
     */
    private TextView mPlayer3Name;
    private ImageView mPlayer3Flag;
    private TextView mPlayer4Name;
    private ImageView mPlayer4Flag;

    public MatchTennisDoubleView(Context context) {
        super(context);
    }

    public MatchTennisDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchTennisDoubleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(StatsTennisMatch model) {
        super.setModel(model);

        if (model == null) {
            return;
        }
        final StatsTennisMatch match = model;

        mPlayer3Name.setText(match.getTeamA().getPlayer2().getShortName());
        mPlayer4Name.setText(match.getTeamB().getPlayer2().getShortName());

        // The winning side's second player is bold; when neither side has won, both names stay
        // regular.
        if (match.getTeamA().hasWon()) {
            mPlayer3Name.setTypeface(getBoldTypeFace());
            mPlayer4Name.setTypeface(getRegularTypeFace());
        } else if (match.getTeamB().hasWon()) {
            mPlayer3Name.setTypeface(getRegularTypeFace());
            mPlayer4Name.setTypeface(getBoldTypeFace());
        } else {
            mPlayer3Name.setTypeface(getRegularTypeFace());
            mPlayer4Name.setTypeface(getRegularTypeFace());
        }

        // Lowercasing with Locale.ROOT keeps the flag key independent of the device language, for
        // example under Turkish case rules.
        Picasso.with(getContext())
                .load(ImageHelper.getCountryFlag(getContext(), match.getTeamA().getPlayer2().getNationality().toLowerCase(Locale.ROOT)))
                .fit()
                .centerInside()
                .error(R.drawable.placeholder_team_logo_grey)
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(mPlayer3Flag);
        Picasso.with(getContext())
                .load(ImageHelper.getCountryFlag(getContext(), match.getTeamB().getPlayer2().getNationality().toLowerCase(Locale.ROOT)))
                .fit()
                .centerInside()
                .error(R.drawable.placeholder_team_logo_grey)
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(mPlayer4Flag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // The C and D flag ids belong to players 3 and 4.
        mPlayer3Name = (TextView) findViewById(R.id.name_player_3);
        mPlayer3Flag = (ImageView) findViewById(R.id.flag_player_c);
        mPlayer4Name = (TextView) findViewById(R.id.name_player_4);
        mPlayer4Flag = (ImageView) findViewById(R.id.flag_player_d);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_score_center_match_tennis_double;
    }
}

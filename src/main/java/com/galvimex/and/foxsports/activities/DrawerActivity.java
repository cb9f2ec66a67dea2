/*
 * Hosts a main content area and a start-side drawer, each filled with a fragment that a subclass
 * supplies, under a toolbar whose logo can be tinted or swapped. onCreate inflates the layout,
 * captures the toolbar and logo, and wires an ActionBarDrawerToggle. That toggle forwards drawer
 * events to overridable hooks. onPostCreate then runs initialize and installs the home fragment
 * and the drawer fragment, in that order. loadFragment switches content through the back stack
 * under a name built from the fragment's arguments and class. getCurrentFragment reports the
 * fragment it last chose.
 */
package com.galvimex.and.foxsports.activities;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ContentFeedActivity;
import com.galvimex.and.foxsports.abstracts.Immersive;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;
import com.galvimex.and.foxsports.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public abstract class DrawerActivity extends ContentFeedActivity implements Immersive {

    /**
     * Set in setUpDrawerLayout and cleared in onDestroy, so methods that may run after destruction
     * must null-check it.
     */
    private DrawerLayout mDrawersLayout;
    private Fragment mStartDrawerFragment;
    private Fragment mCurrentFragment;
    protected ImageView mToolbarLogo;
    protected ImageView mLargeToolbarLogo;
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mActionBarDrawersToggle;
    /**
     * Original logo background and image, saved once in onCreate so tintToolbarLogo can rebuild
     * the default logo after changeToolbarLogo has replaced it.
     */
    private Drawable mToolbarLogoBg;
    private Drawable mToolbarLogoSrc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mLargeToolbarLogo = findViewById(R.id.large_nrl_logo);
        mToolbar = findViewById(R.id.activity_drawer_action_bar);
        if (mToolbar != null) {
            mToolbarLogo = getToolbar().findViewById(R.id.logo);
            // Must be read before any tint or change call alters the view, or the saved originals
            // would be the altered drawables.
            mToolbarLogoBg = mToolbarLogo.getBackground();
            mToolbarLogoSrc = mToolbarLogo.getDrawable();
            final View toolbarLogoContainer = mToolbar.findViewById(R.id.toolbar_logo);
            if (toolbarLogoContainer != null) {
                toolbarLogoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentActionHelper.sendToolbarLogoClickedAction(DrawerActivity.this);
                    }
                });
            }
        }
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Shows the home indicator, which the drawer toggle uses as its open/close button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setUpDrawerLayout();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initialize comes from the superclass; the home fragment is committed first, then the
        // drawer fragment.
        initialize();
        setUpHomeFragment();
        setDrawerFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawer's child views and the held fragments and toolbar, so that nothing
        // outlives the activity through these fields.
        mDrawersLayout.removeAllViews();
        mStartDrawerFragment = null;
        mCurrentFragment = null;
        mDrawersLayout = null;
        mActionBarDrawersToggle = null;
        mToolbar = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mActionBarDrawersToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press, opening or closing the drawer, and then the
        // menu is not passed on.
        if (mActionBarDrawersToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open start drawer is closed first, then an open end drawer; only when neither is open
        // does back pop the fragment stack and fall through to the default handling.
        if (mDrawersLayout.isDrawerOpen(Gravity.START)) {
            mDrawersLayout.closeDrawer(Gravity.START);
        } else if (mDrawersLayout.isDrawerOpen(Gravity.END)) {
            mDrawersLayout.closeDrawer(Gravity.END);
        } else {
            // Pops entries named after the current fragment's class, including that entry itself.
            getSupportFragmentManager().popBackStack(mCurrentFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            super.onBackPressed();
        }
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public Fragment getDrawerFragment() {
        return mStartDrawerFragment;
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected View getToolbarShadow() {
        return findViewById(R.id.toolbar_shadow);
    }

    /**
     * Create a home fragment. This fragment will be used as main content fragment.
     */
    protected abstract Fragment createHomeFragment();

    /**
     * Create a fragment for the start drawer panel.
     */
    protected abstract Fragment createDrawerFragment();

    /**
     * Empty hook called by the drawer toggle once the drawer has fully closed; subclasses override
     * it to react.
     */
    protected void onDrawerClosed() {

    }

    protected void onDrawerOpened() {

    }

    /**
     * Called on every drag step; slideOffset runs from 0 (closed) to 1 (fully open).
     */
    protected void onDrawerSlide(View drawerView, float slideOffset) {

    }

    protected void closeDrawer() {
        // The null check lets this run safely after onDestroy has cleared the layout.
        if (mDrawersLayout != null && mDrawersLayout.isDrawerOpen(Gravity.START)) {
            mDrawersLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Reuses a back-stack entry when one exists under the same derived name; otherwise replaces
     * the main container and records a new entry. In both cases the passed fragment becomes the
     * current one, even though on a pop the shown instance is the one already on the stack.
     */
    protected void loadFragment(final Fragment fragment) {
        String stackName = getBackStackNameFrom(fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Flag 0 pops everything above the named entry but keeps that entry; the result is false
        // when no entry has the name.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(stackName, 0);
        if (!fragmentPopped) { //fragment not in back stack, create it.
            fragmentManager.beginTransaction().replace(R.id.activity_drawer_main_container, fragment,
                    fragment.getClass().getName()).addToBackStack(stackName).commit();
        }
        mCurrentFragment = fragment;
    }


    protected void setUpHomeFragment() {
        mCurrentFragment = createHomeFragment();
        // Not added to the back stack, so the home fragment forms the base that back navigation
        // returns to.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_drawer_main_container, mCurrentFragment,
                mCurrentFragment.getClass().getName()).commit();
    }

    protected void setDrawerFragment() {
        mStartDrawerFragment = createDrawerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_double_drawer_start_container, mStartDrawerFragment,
                mStartDrawerFragment.getClass().getName()).commit();
        final View view = findViewById(R.id.activity_double_drawer_start_container);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // Before each draw, sets the drawer container's width to the full width of the drawer
        // layout. Returning true lets the draw go ahead.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                p.width = findViewById(R.id.activity_double_drawer_layout).getWidth();
                view.setLayoutParams(p);
                return true;
            }
        });
    }

    @Override
    protected void tintToolbarLogo(int color) {
        // Tints the saved original image rather than the current one, so a tint after
        // changeToolbarLogo restores the default logo in the given color.
        final Drawable drawable = DrawableUtils.tintDrawable(mToolbarLogoSrc, color);
        mToolbarLogo.setImageDrawable(drawable);
        // changeToolbarLogo clears the background, so the saved one is put back here.
        if (mToolbarLogo.getBackground() == null) {
            mToolbarLogo.setBackground(mToolbarLogoBg);
        }
        mToolbarLogo.invalidate();
    }

    @Override
    protected void changeToolbarLogo(@DrawableRes int resId) {
        // The background is removed so that the replacement image is shown alone.
        mToolbarLogo.setBackground(null);
        mToolbarLogo.setImageResource(resId);
        mToolbarLogo.invalidate();
    }

    private void setUpDrawerLayout() {
        mDrawersLayout = findViewById(R.id.activity_double_drawer_layout);
        mDrawersLayout.setDrawerShadow(R.drawable.shadow_right, Gravity.START);
        mDrawersLayout.setDrawerShadow(R.drawable.shadow_left, Gravity.END);

        // Set up the ActionBarDrawerToggle, which handles open/close interactions of the action
        // bar icon.
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        if(mActionBarDrawersToggle != null)
            mDrawersLayout.removeDrawerListener(mActionBarDrawersToggle);

        // A null toolbar ties the toggle to the support action bar set in onCreate.
        mActionBarDrawersToggle = new ActionBarDrawerToggle(this, mDrawersLayout, null, R.string.fs_drawer_open,
                R.string.fs_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                DrawerActivity.this.onDrawerClosed();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                DrawerActivity.this.onDrawerOpened();
            }

            public void onDrawerSlide(View view, float slideOffset) {
                super.onDrawerSlide(view, slideOffset);
                DrawerActivity.this.onDrawerSlide(view, slideOffset);
            }
        };
        mDrawersLayout.addDrawerListener(mActionBarDrawersToggle);
        // Aligns the indicator with the drawer's current open or closed state.
        mActionBarDrawersToggle.syncState();
    }

    /**
     * Builds a back-stack name of "From", then the hash codes of the non-null argument values in
     * sorted key order, then the class name. For arguments {b:"x", a:5} the keys sort to [a, b],
     * giving "From" + 5 + 120 + class name. Sorting keeps the name stable whatever order the
     * bundle yields its keys in.
     */
    private String getBackStackNameFrom(Fragment fragment) {
        final Bundle arguments = fragment.getArguments();
        final StringBuilder builder = new StringBuilder();
        builder.append("From");
        if (arguments != null) {
            final Set<String> strings = arguments.keySet();
            final ArrayList<String> keys = new ArrayList<>();
            for (String key : strings) {
                keys.add(key);
            }
            Collections.sort(keys);
            for (final String key : keys) {
                final Object val = arguments.get(key);
                if (val != null) {
                    builder.append(val.hashCode());
                }
            }
        }
        builder.append(fragment.getClass().getName());
        return builder.toString();
    }

    @Override
    protected int getCroutonContainer() {
        return R.id.activity_drawer_main_container;
    }
}

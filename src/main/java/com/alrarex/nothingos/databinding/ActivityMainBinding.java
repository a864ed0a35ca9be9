/*
 * Gives typed fields for the fourteen views the main activity layout needs: the toolbar and app
 * bar parts, two action buttons, the scrolling menu, the status card pieces and the settings
 * fragment container. Either inflate builds activity_main and passes the detached view to bind.
 * Bind resolves each child id in a fixed order and builds the object only when all of them are
 * present. The root field holds the child found under R.id.root, while getRoot returns the view
 * that was given to bind.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.alrarex.nothingos.R;
import com.alrarex.nothingos.ui.MenuAirView;

public final class ActivityMainBinding {
    public final ImageButton actionRestart;
    public final ImageButton actionSearch;
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final NestedScrollView contentScroll;
    public final MenuAirView menuAir;
    public final LinearLayout menuSections;
    /**
     * A separate field from rootView: this is the child looked up by the id root, whereas rootView
     * is the view handed to bind.
     */
    public final FrameLayout root;
    public final FragmentContainerView settingsContainer;
    public final LinearLayout statusCard;
    public final TextView statusDesc;
    /**
     * Kept as a plain View, so bind applies no cast to it and any view type under status_light is
     * accepted.
     */
    public final View statusLight;
    public final TextView statusTitle;
    public final MaterialToolbar toolbar;
    private final FrameLayout rootView;

    /**
     * Argument order must match the call in bind: the root comes first, then the children in
     * alphabetical field order. Pairs of parameters share types (ImageButton, FrameLayout,
     * LinearLayout, TextView), so swapping two of them still compiles but wires the wrong views.
     */
    private ActivityMainBinding(FrameLayout rootView, ImageButton actionRestart, ImageButton actionSearch, AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, NestedScrollView contentScroll, MenuAirView menuAir, LinearLayout menuSections, FrameLayout root, FragmentContainerView settingsContainer, LinearLayout statusCard, TextView statusDesc, View statusLight, TextView statusTitle, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.actionRestart = actionRestart;
        this.actionSearch = actionSearch;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.contentScroll = contentScroll;
        this.menuAir = menuAir;
        this.menuSections = menuSections;
        this.root = root;
        this.settingsContainer = settingsContainer;
        this.statusCard = statusCard;
        this.statusDesc = statusDesc;
        this.statusLight = statusLight;
        this.statusTitle = statusTitle;
        this.toolbar = toolbar;
    }

    /**
     * Each lookup first stores its id in i, and any null result skips the rest of the chain, so
     * when the throw is reached i holds the first missing id. A found view of the wrong type fails
     * its cast with ClassCastException.
     */
    public static ActivityMainBinding bind(View view) {
        int i = R.id.action_restart;
        ImageButton actionRestart = ViewBindings.findChildViewById(view, i);
        if (actionRestart != null) {
            i = R.id.action_search;
            ImageButton actionSearch = ViewBindings.findChildViewById(view, i);
            if (actionSearch != null) {
                i = R.id.app_bar;
                AppBarLayout appBar = ViewBindings.findChildViewById(view, i);
                if (appBar != null) {
                    i = R.id.collapsing_toolbar;
                    CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(view, i);
                    if (collapsingToolbar != null) {
                        i = R.id.content_scroll;
                        NestedScrollView contentScroll = ViewBindings.findChildViewById(view, i);
                        if (contentScroll != null) {
                            i = R.id.menu_air;
                            MenuAirView menuAir = ViewBindings.findChildViewById(view, i);
                            if (menuAir != null) {
                                i = R.id.menu_sections;
                                LinearLayout menuSections = ViewBindings.findChildViewById(view, i);
                                if (menuSections != null) {
                                    i = R.id.root;
                                    FrameLayout root = ViewBindings.findChildViewById(view, i);
                                    if (root != null) {
                                        i = R.id.settings_container;
                                        FragmentContainerView settingsContainer = ViewBindings.findChildViewById(view, i);
                                        if (settingsContainer != null) {
                                            i = R.id.status_card;
                                            LinearLayout statusCard = ViewBindings.findChildViewById(view, i);
                                            if (statusCard != null) {
                                                i = R.id.status_desc;
                                                TextView statusDesc = ViewBindings.findChildViewById(view, i);
                                                if (statusDesc != null) {
                                                    i = R.id.status_light;
                                                    View statusLight = ViewBindings.findChildViewById(view, i);
                                                    if (statusLight != null) {
                                                        i = R.id.status_title;
                                                        TextView statusTitle = ViewBindings.findChildViewById(view, i);
                                                        if (statusTitle != null) {
                                                            i = R.id.toolbar;
                                                            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, i);
                                                            if (toolbar != null) {
                                                                // Reached only when all fourteen lookups succeeded.
                                                                // The cast of view to FrameLayout happens only here,
                                                                // after the children have been found.
                                                                return new ActivityMainBinding((FrameLayout) view, actionRestart, actionSearch, appBar, collapsingToolbar, contentScroll, menuAir, menuSections, root, settingsContainer, statusCard, statusDesc, statusLight, statusTitle, toolbar);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if action_restart and action_search are found but app_bar is not, i was last
        // set to R.id.app_bar. The message then ends with the resource name of app_bar in the form
        // package:id/app_bar, and no later ids are checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated with attachToRoot false even when attaching, so bind always receives the
        // inflated root rather than the parent. The parent only supplies layout params, and
        // addView attaches the view afterwards, which requires viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the same FrameLayout as getRootView, widened to View.
     */
    public View getRoot() {
        return getRootView();
    }

    public FrameLayout getRootView() {
        return this.rootView;
    }
}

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
    private ActivityMainBinding(FrameLayout frameLayout, ImageButton imageButton, ImageButton imageButton2, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout, NestedScrollView nestedScrollView, MenuAirView menuAirView, LinearLayout linearLayout, FrameLayout frameLayout2, FragmentContainerView fragmentContainerView, LinearLayout linearLayout2, TextView textView, View view, TextView textView2, MaterialToolbar materialToolbar) {
        this.rootView = frameLayout;
        this.actionRestart = imageButton;
        this.actionSearch = imageButton2;
        this.appBar = appBarLayout;
        this.collapsingToolbar = collapsingToolbarLayout;
        this.contentScroll = nestedScrollView;
        this.menuAir = menuAirView;
        this.menuSections = linearLayout;
        this.root = frameLayout2;
        this.settingsContainer = fragmentContainerView;
        this.statusCard = linearLayout2;
        this.statusDesc = textView;
        this.statusLight = view;
        this.statusTitle = textView2;
        this.toolbar = materialToolbar;
    }

    /**
     * Each lookup first stores its id in i, and any null result skips the rest of the chain, so
     * when the throw is reached i holds the first missing id. A found view of the wrong type fails
     * its cast with ClassCastException.
     */
    public static ActivityMainBinding bind(View view) {
        int i = R.id.action_restart;
        ImageButton imageButton = ViewBindings.findChildViewById(view, i);
        if (imageButton != null) {
            i = R.id.action_search;
            ImageButton imageButton2 = ViewBindings.findChildViewById(view, i);
            if (imageButton2 != null) {
                i = R.id.app_bar;
                AppBarLayout appBarLayout = ViewBindings.findChildViewById(view, i);
                if (appBarLayout != null) {
                    i = R.id.collapsing_toolbar;
                    CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(view, i);
                    if (collapsingToolbarLayout != null) {
                        i = R.id.content_scroll;
                        NestedScrollView nestedScrollView = ViewBindings.findChildViewById(view, i);
                        if (nestedScrollView != null) {
                            i = R.id.menu_air;
                            MenuAirView menuAirView = ViewBindings.findChildViewById(view, i);
                            if (menuAirView != null) {
                                i = R.id.menu_sections;
                                LinearLayout linearLayout = ViewBindings.findChildViewById(view, i);
                                if (linearLayout != null) {
                                    i = R.id.root;
                                    FrameLayout frameLayout = ViewBindings.findChildViewById(view, i);
                                    if (frameLayout != null) {
                                        i = R.id.settings_container;
                                        FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(view, i);
                                        if (fragmentContainerView != null) {
                                            i = R.id.status_card;
                                            LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, i);
                                            if (linearLayout2 != null) {
                                                i = R.id.status_desc;
                                                TextView textView = ViewBindings.findChildViewById(view, i);
                                                if (textView != null) {
                                                    i = R.id.status_light;
                                                    View statusLightView = ViewBindings.findChildViewById(view, i);
                                                    if (statusLightView != null) {
                                                        i = R.id.status_title;
                                                        TextView textView2 = ViewBindings.findChildViewById(view, i);
                                                        if (textView2 != null) {
                                                            i = R.id.toolbar;
                                                            MaterialToolbar materialToolbar = ViewBindings.findChildViewById(view, i);
                                                            if (materialToolbar != null) {
                                                                // Reached only when all fourteen lookups succeeded.
                                                                // The cast of view to FrameLayout happens only here,
                                                                // after the children have been found.
                                                                return new ActivityMainBinding((FrameLayout) view, imageButton, imageButton2, appBarLayout, collapsingToolbarLayout, nestedScrollView, menuAirView, linearLayout, frameLayout, fragmentContainerView, linearLayout2, textView, statusLightView, textView2, materialToolbar);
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

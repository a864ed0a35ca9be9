/*
 * Inflates the about footer and holds typed references to its LinearLayout root and nine fields: a
 * LinearLayout profile button, three ImageButtons, four TextViews and footerRoot. The inflate
 * overloads funnel into bind. bind checks eight child IDs in turn and throws a
 * NullPointerException naming the first one missing, so only a complete set reaches the private
 * constructor. footerRoot is not a child lookup but the root view itself.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alrarex.nothingos.R;

public final class FooterAboutBinding {

    private final LinearLayout rootView;

    public final LinearLayout btnDeveloperProfile;

    public final ImageButton btnGithubProject;

    public final ImageButton btnReportBug;

    public final ImageButton btnRequestFeature;

    public final TextView footerDevHandle;

    public final TextView footerDevHeader;

    public final TextView footerDevName;

    /**
     * Refers to the same object as rootView, cast from the bound view, so it is never null and
     * needs no check.
     */
    public final LinearLayout footerRoot;

    public final TextView footerVersion;

    private FooterAboutBinding(
        final LinearLayout rootView,
        final LinearLayout btnDeveloperProfile,
        final ImageButton btnGithubProject,
        final ImageButton btnReportBug,
        final ImageButton btnRequestFeature,
        final TextView footerDevHandle,
        final TextView footerDevHeader,
        final TextView footerDevName,
        final LinearLayout footerRoot,
        final TextView footerVersion
    ) {
        this.rootView = rootView;
        this.btnDeveloperProfile = btnDeveloperProfile;
        this.btnGithubProject = btnGithubProject;
        this.btnReportBug = btnReportBug;
        this.btnRequestFeature = btnRequestFeature;
        this.footerDevHandle = footerDevHandle;
        this.footerDevHeader = footerDevHeader;
        this.footerDevName = footerDevName;
        this.footerRoot = footerRoot;
        this.footerVersion = footerVersion;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterAboutBinding inflate(@NonNull final LayoutInflater inflater) {
        return FooterAboutBinding.inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, which is what the one-argument
     * overload passes, because addView is called on parent when attachToParent is true.
     */
    @NonNull
    public static FooterAboutBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        // Inflated with attachToRoot false, so the returned view is the footer root itself, which
        // is what bind expects.
        final View view = inflater.inflate(R.layout.footer_about, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return FooterAboutBinding.bind(view);
    }

    @NonNull
    public static FooterAboutBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // id is rewritten before each lookup, so at a break it names the child that failed. For
        // example, with btn_report_bug absent, the profile and project buttons pass, the message
        // reports btn_report_bug, and the later five IDs are never checked.
        missingId: {
            id = R.id.btn_developer_profile;
            final LinearLayout btnDeveloperProfile = ViewBindings.findChildViewById(view, id);
            if (btnDeveloperProfile == null) {
                break missingId;
            }

            id = R.id.btn_github_project;
            final ImageButton btnGithubProject = ViewBindings.findChildViewById(view, id);
            if (btnGithubProject == null) {
                break missingId;
            }

            id = R.id.btn_report_bug;
            final ImageButton btnReportBug = ViewBindings.findChildViewById(view, id);
            if (btnReportBug == null) {
                break missingId;
            }

            id = R.id.btn_request_feature;
            final ImageButton btnRequestFeature = ViewBindings.findChildViewById(view, id);
            if (btnRequestFeature == null) {
                break missingId;
            }

            id = R.id.footer_dev_handle;
            final TextView footerDevHandle = ViewBindings.findChildViewById(view, id);
            if (footerDevHandle == null) {
                break missingId;
            }

            id = R.id.footer_dev_header;
            final TextView footerDevHeader = ViewBindings.findChildViewById(view, id);
            if (footerDevHeader == null) {
                break missingId;
            }

            id = R.id.footer_dev_name;
            final TextView footerDevName = ViewBindings.findChildViewById(view, id);
            if (footerDevName == null) {
                break missingId;
            }

            // This root cast runs between lookups, so a root that is not a LinearLayout fails with
            // a ClassCastException before footer_version is checked. id is not changed for this
            // step, since the root itself cannot be absent.
            final LinearLayout footerRoot = (LinearLayout) view;

            id = R.id.footer_version;
            final TextView footerVersion = ViewBindings.findChildViewById(view, id);
            if (footerVersion == null) {
                break missingId;
            }

            return new FooterAboutBinding((LinearLayout) view, btnDeveloperProfile, btnGithubProject,
                    btnReportBug, btnRequestFeature, footerDevHandle, footerDevHeader, footerDevName,
                    footerRoot, footerVersion);
        }
        // Reached only through a break. getResourceName throws Resources.NotFoundException if id
        // is unknown to these resources.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

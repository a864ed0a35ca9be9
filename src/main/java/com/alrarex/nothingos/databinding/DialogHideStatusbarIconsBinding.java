/*
 * Binds the dialog for hiding status bar icons: a description text and seven MaterialSwitch
 * toggles inside a ScrollView root. Bind resolves the description and then the switches in
 * alphabetical id order, throwing on the first one that is absent. Inflate feeds it a freshly
 * inflated dialog_hide_statusbar_icons. Callers read and set switch state through the public
 * fields, and the class keeps no state beyond those references.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.alrarex.nothingos.R;

public final class DialogHideStatusbarIconsBinding {
    public final TextView dialogDescription;
    public final MaterialSwitch switchHideAlarm;
    public final MaterialSwitch switchHideClock;
    public final MaterialSwitch switchHideDualSim;
    public final MaterialSwitch switchHideMute;
    public final MaterialSwitch switchHideNetworkType;
    public final MaterialSwitch switchHideSim1;
    public final MaterialSwitch switchHideSim2;
    private final ScrollView rootView;

    /**
     * Seven parameters share the MaterialSwitch type, so their order alone ties each switch to its
     * field. The order is alarm, clock, dual SIM, mute, network type, SIM 1, SIM 2, matching the
     * lookup order in bind.
     */
    private DialogHideStatusbarIconsBinding(ScrollView scrollView, TextView textView, MaterialSwitch materialSwitch, MaterialSwitch materialSwitch2, MaterialSwitch materialSwitch3, MaterialSwitch materialSwitch4, MaterialSwitch materialSwitch5, MaterialSwitch materialSwitch6, MaterialSwitch materialSwitch7) {
        this.rootView = scrollView;
        this.dialogDescription = textView;
        this.switchHideAlarm = materialSwitch;
        this.switchHideClock = materialSwitch2;
        this.switchHideDualSim = materialSwitch3;
        this.switchHideMute = materialSwitch4;
        this.switchHideNetworkType = materialSwitch5;
        this.switchHideSim1 = materialSwitch6;
        this.switchHideSim2 = materialSwitch7;
    }

    /**
     * Eight lookups run in sequence, and each stores its id in i first so that the throw names the
     * id that failed. With the first six found and switch_hide_sim1 missing, i is
     * R.id.switch_hide_sim1 and switch_hide_sim2 is never looked up.
     */
    public static DialogHideStatusbarIconsBinding bind(View view) {
        int i = R.id.dialog_description;
        TextView textView = ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.switch_hide_alarm;
            MaterialSwitch materialSwitch = ViewBindings.findChildViewById(view, i);
            if (materialSwitch != null) {
                i = R.id.switch_hide_clock;
                MaterialSwitch materialSwitch2 = ViewBindings.findChildViewById(view, i);
                if (materialSwitch2 != null) {
                    i = R.id.switch_hide_dual_sim;
                    MaterialSwitch materialSwitch3 = ViewBindings.findChildViewById(view, i);
                    if (materialSwitch3 != null) {
                        i = R.id.switch_hide_mute;
                        MaterialSwitch materialSwitch4 = ViewBindings.findChildViewById(view, i);
                        if (materialSwitch4 != null) {
                            i = R.id.switch_hide_network_type;
                            MaterialSwitch materialSwitch5 = ViewBindings.findChildViewById(view, i);
                            if (materialSwitch5 != null) {
                                i = R.id.switch_hide_sim1;
                                MaterialSwitch materialSwitch6 = ViewBindings.findChildViewById(view, i);
                                if (materialSwitch6 != null) {
                                    i = R.id.switch_hide_sim2;
                                    MaterialSwitch materialSwitch7 = ViewBindings.findChildViewById(view, i);
                                    if (materialSwitch7 != null) {
                                        // The root is cast to ScrollView only after every child is
                                        // present, so a wrong root type shows up as
                                        // ClassCastException at this point.
                                        return new DialogHideStatusbarIconsBinding((ScrollView) view, textView, materialSwitch, materialSwitch2, materialSwitch3, materialSwitch4, materialSwitch5, materialSwitch6, materialSwitch7);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogHideStatusbarIconsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Detached inflation keeps the returned view as the ScrollView root for bind. AddView attaches
     * it only when asked, which then needs a non-null parent.
     */
    public static DialogHideStatusbarIconsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_hide_statusbar_icons, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRootView();
    }

    public ScrollView getRootView() {
        return this.rootView;
    }
}

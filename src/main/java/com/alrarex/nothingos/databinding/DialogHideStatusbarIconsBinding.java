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
    private DialogHideStatusbarIconsBinding(ScrollView rootView, TextView dialogDescription, MaterialSwitch switchHideAlarm, MaterialSwitch switchHideClock, MaterialSwitch switchHideDualSim, MaterialSwitch switchHideMute, MaterialSwitch switchHideNetworkType, MaterialSwitch switchHideSim1, MaterialSwitch switchHideSim2) {
        this.rootView = rootView;
        this.dialogDescription = dialogDescription;
        this.switchHideAlarm = switchHideAlarm;
        this.switchHideClock = switchHideClock;
        this.switchHideDualSim = switchHideDualSim;
        this.switchHideMute = switchHideMute;
        this.switchHideNetworkType = switchHideNetworkType;
        this.switchHideSim1 = switchHideSim1;
        this.switchHideSim2 = switchHideSim2;
    }

    /**
     * Eight lookups run in sequence, and each stores its id in i first so that the throw names the
     * id that failed. With the first six found and switch_hide_sim1 missing, i is
     * R.id.switch_hide_sim1 and switch_hide_sim2 is never looked up.
     */
    public static DialogHideStatusbarIconsBinding bind(View view) {
        int i = R.id.dialog_description;
        TextView dialogDescription = ViewBindings.findChildViewById(view, i);
        if (dialogDescription != null) {
            i = R.id.switch_hide_alarm;
            MaterialSwitch switchHideAlarm = ViewBindings.findChildViewById(view, i);
            if (switchHideAlarm != null) {
                i = R.id.switch_hide_clock;
                MaterialSwitch switchHideClock = ViewBindings.findChildViewById(view, i);
                if (switchHideClock != null) {
                    i = R.id.switch_hide_dual_sim;
                    MaterialSwitch switchHideDualSim = ViewBindings.findChildViewById(view, i);
                    if (switchHideDualSim != null) {
                        i = R.id.switch_hide_mute;
                        MaterialSwitch switchHideMute = ViewBindings.findChildViewById(view, i);
                        if (switchHideMute != null) {
                            i = R.id.switch_hide_network_type;
                            MaterialSwitch switchHideNetworkType = ViewBindings.findChildViewById(view, i);
                            if (switchHideNetworkType != null) {
                                i = R.id.switch_hide_sim1;
                                MaterialSwitch switchHideSim1 = ViewBindings.findChildViewById(view, i);
                                if (switchHideSim1 != null) {
                                    i = R.id.switch_hide_sim2;
                                    MaterialSwitch switchHideSim2 = ViewBindings.findChildViewById(view, i);
                                    if (switchHideSim2 != null) {
                                        // The root is cast to ScrollView only after every child is
                                        // present, so a wrong root type shows up as
                                        // ClassCastException at this point.
                                        return new DialogHideStatusbarIconsBinding((ScrollView) view, dialogDescription, switchHideAlarm, switchHideClock, switchHideDualSim, switchHideMute, switchHideNetworkType, switchHideSim1, switchHideSim2);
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

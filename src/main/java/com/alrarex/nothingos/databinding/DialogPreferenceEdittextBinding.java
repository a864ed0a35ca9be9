/*
 * Binds the edit-text preference dialog layout: a ScrollView root holding a message TextView and
 * an AppCompatEditText. Inflate builds dialog_preference_edittext detached and passes it to bind,
 * which needs both children and throws naming the first missing one. Callers reach the message and
 * input through the public fields and the root through getRoot.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBindings;

import com.alrarex.nothingos.R;

public final class DialogPreferenceEdittextBinding {
    public final TextView dialogMessage;
    public final AppCompatEditText editText;
    private final ScrollView rootView;

    private DialogPreferenceEdittextBinding(ScrollView scrollView, TextView textView, AppCompatEditText appCompatEditText) {
        this.rootView = scrollView;
        this.dialogMessage = textView;
        this.editText = appCompatEditText;
    }

    /**
     * dialog_message is checked before edit_text, so if both are missing the message names
     * dialog_message. If only edit_text is missing, i has already moved on to R.id.edit_text and
     * the message names that id.
     */
    public static DialogPreferenceEdittextBinding bind(View view) {
        int i = R.id.dialog_message;
        TextView textView = ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.edit_text;
            AppCompatEditText appCompatEditText = ViewBindings.findChildViewById(view, i);
            if (appCompatEditText != null) {
                return new DialogPreferenceEdittextBinding((ScrollView) view, textView, appCompatEditText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogPreferenceEdittextBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot false keeps the returned view as the ScrollView root. AddView attaches it only
     * when attachToParent is true, and that case needs a non-null viewGroup.
     */
    public static DialogPreferenceEdittextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_preference_edittext, viewGroup, false);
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

/*
 * Binds a single-choice list row whose root view is itself the CheckedTextView, so there are no
 * children to look up. Bind casts the view once and passes it for both rootView and text1, making
 * the two fields the same object.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.alrarex.nothingos.R;

public final class DialogListItemSinglechoiceBinding {
    public final CheckedTextView text1;
    private final CheckedTextView rootView;

    private DialogListItemSinglechoiceBinding(CheckedTextView rootView, CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    /**
     * A null view throws NullPointerException with the message rootView. A view that is not a
     * CheckedTextView fails the cast with ClassCastException.
     */
    public static DialogListItemSinglechoiceBinding bind(View view) {
        if (view != null) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            return new DialogListItemSinglechoiceBinding(checkedTextView, checkedTextView);
        }
        throw new NullPointerException("rootView");
    }

    public static DialogListItemSinglechoiceBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates detached, then attaches through addView if asked; viewGroup must be non-null in
     * that case.
     */
    public static DialogListItemSinglechoiceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_list_item_singlechoice, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRootView();
    }

    public CheckedTextView getRootView() {
        return this.rootView;
    }
}

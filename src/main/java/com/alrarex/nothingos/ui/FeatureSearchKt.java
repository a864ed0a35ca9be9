/*
 * Builds and shows a searchable dialog over the settings defined in the preferences XML.
 * showFeatureSearch loads the entries once through loadFeatureEntries, which reads attributes
 * through readAttr. It then wires a FeatureSearchAdapter to the results list and re-runs
 * filterEntries on the full list after every text change. A tap goes through dismissAndSelect,
 * which closes the dialog kept in a Ref.ObjectRef before calling the caller's callback. The holder
 * exists because the adapter's callback must be created before the dialog it closes.
 */
package com.alrarex.nothingos.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.alrarex.nothingos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;

/**
 * A glass search dialog that spans the whole preference tree. */
public final class FeatureSearchKt {

    /**
     * Walk the preference XML once and collect one [FeatureEntry] per setting that has a key
     * and a title, tagged with the category it sits under.
     *
     * @param context any Context; only used to read the XML resource
     * @return every setting found, in XML order
     * */
    public static List<FeatureEntry> loadFeatureEntries(Context context) {
        
        var list = new ArrayList<FeatureEntry>();
        var parser = context.getResources().getXml(R.xml.preferences);
        
        try {
            
            // Category values carry over to each following element until the next
            // PreferenceCategory tag replaces them. Elements met before any category with a
            // non-empty key are ignored.
            String categoryKey = "";
            String categoryTitle = "";
            int event = parser.getEventType();
            
            // The loop advances until the parser reports END_DOCUMENT, and only START_TAG events
            // are inspected.
            while (event != XmlPullParser.END_DOCUMENT) {
                
                if (event == XmlPullParser.START_TAG) {
                    
                    if (Intrinsics.areEqual(parser.getName(), "PreferenceCategory")) {
                        
                        // A missing key or title becomes empty text, so the length checks below
                        // never see null.
                        categoryKey = readAttr(context, parser, "key");
                        
                        if (categoryKey == null) {
                            categoryKey = "";
                        }
                        
                        categoryTitle = readAttr(context, parser, "title");
                        
                        if (categoryTitle == null) {
                            categoryTitle = "";
                        }
                        
                    }
                    else {
                        
                        // PreferenceScreen tags are never collected, and a category tag is never
                        // collected as a setting itself.
                        if (!Intrinsics.areEqual(parser.getName(), "PreferenceScreen")
                                && categoryKey.length() > 0) {

                            String key = readAttr(context, parser, "key");
                            String title = readAttr(context, parser, "title");
                            if (title == null) {
                                title = "";
                            }
                            
                            // A setting needs a key attribute, even an empty one, and a non-empty
                            // title. The summary is read only for settings that qualify.
                            if (key != null && title.length() > 0) {
                                
                                String summary = readAttr(context, parser, "summary");
                                if (summary == null) {
                                    summary = "";
                                }
                                
                                list.add(new FeatureEntry(key, title, summary, categoryKey, categoryTitle));
                                
                            }
                            
                        }
                        
                    }
                }
                
                event = parser.next();
                
            }
            
            return list;
            
        }
        catch (Throwable th) {
            // sneakyThrow lets parser and I/O errors leave unchanged without a throws clause.
            throw sneakyThrow(th);
        }
        finally {
            // The parser is closed on every exit, including after a rethrow.
            parser.close();
        }
        
    }

    /**
     * @return the attribute's text, resolved when it references a string resource, or null
     *         when the attribute is absent or its resource can't be read
     * */
    private static String readAttr(Context context, XmlResourceParser parser, String key) {
        
        int count = parser.getAttributeCount();
        int i = 0;
        
        while (i < count) {
            
            // The first attribute with a matching name decides the result; later ones with the
            // same name are never read.
            if (Intrinsics.areEqual(parser.getAttributeName(i), key)) {
                
                // The default 0 comes back when the value is not a resource reference, so literal
                // text falls through to getAttributeValue while a reference is resolved with
                // getString.
                var id = parser.getAttributeResourceValue(i, 0);
                
                if (id != 0) {
                    
                    try {
                        return context.getString(id);
                    }
                    catch (Throwable th) {
                        return null;
                    }
                    
                }
                
                return parser.getAttributeValue(i);
                
            }
            else {
                ++i;
            }
            
        }
        
        return null;
        
    }

    /**
     * Show the feature search over [activity]. Filtering is by name AND summary AND the
     * category the setting belongs to, case-insensitively.
     *
     * @param onSelected invoked with the tapped entry after the dialog is dismissed
     * @return the shown dialog
     * */
    public static Dialog showFeatureSearch(Activity activity, Function1<? super FeatureEntry, Unit> onSelected) {
        
        // The view is inflated without a parent; the dialog builder takes it as the custom view
        // below.
        var view = LayoutInflater.from(activity).inflate(R.layout.dialog_feature_search, null);
        TextInputEditText searchEdit = view.findViewById(R.id.search_edit_text);
        RecyclerView results = view.findViewById(R.id.feature_results_recycler);
        TextView noFeaturesFound = view.findViewById(R.id.no_features_found);
        View resultsContainer = view.findViewById(R.id.feature_results_container);
        AppPickerAdapterKt.applyAppPickerListHeight(resultsContainer, activity);
        // The entries are read once per call, and every text change filters this same list.
        List<FeatureEntry> entries = loadFeatureEntries(activity);
        // The holder stays empty until the dialog is built; the row callback reads it at tap time.
        var dialogHolder = new Ref.ObjectRef<Dialog>();
        FeatureSearchAdapter adapter = new FeatureSearchAdapter(
                entry -> dismissAndSelect(dialogHolder, onSelected, entry));
        results.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, each submit redraws the results with no change animations.
        results.setItemAnimator(null);
        results.setAdapter(adapter);
        
        searchEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void afterTextChanged(Editable editable) {

                String query;

                // A null editable is treated as an empty query, which clears the results.
                if (editable != null) {
                    query = editable.toString();
                }
                else {
                    query = null;
                }

                if (query == null) {
                    query = "";
                }

                filterEntries(entries, adapter, results, noFeaturesFound, query);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

        });
        
        // This first pass uses an empty query, so the list starts empty and the no-match view is
        // hidden.
        filterEntries(entries, adapter, results, noFeaturesFound, "");
        
        var builder = new MaterialAlertDialogBuilder(activity);
        builder.setBackground(activity.getDrawable(R.drawable.dialog_background));
        builder.setTitle(R.string.search_features);
        builder.setView(view);
        AlertDialog dialog = GlassDialogKt.glass(builder.create());
        Window window = dialog.getWindow();
        
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        
        // The dialog is stored before show, so a tap on any row can find and dismiss it.
        dialogHolder.element = dialog;
        dialog.show();
        searchEdit.requestFocus();
        return dialog;
        
    }

    /**
     * Filter [entries] against [query], push the matching subset to [adapter] and show
     * [emptyView] when a non-empty query matches nothing.
     * */
    private static void filterEntries(
            List<FeatureEntry> entries, FeatureSearchAdapter adapter, RecyclerView results,
            TextView emptyView, String query
    ) {
        
        // Query and entry text are both lower-cased with Locale.ROOT, so matching does not depend
        // on the device language; surrounding spaces in the query are trimmed.
        String lowercaseQuery = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);
        
        List<FeatureEntry> filtered;

        // An empty or all-whitespace query gives no results rather than the full list.
        if (lowercaseQuery.length() == 0) {
            filtered = CollectionsKt.emptyList();
        }
        else {

            filtered = new ArrayList<>();

            for (FeatureEntry entry : entries) {

                String title = entry.getTitle().toLowerCase(Locale.ROOT);

                // An entry passes when its title, summary or category title contains the query,
                // and later fields are lower-cased only when earlier ones miss. Example: the query
                // "mode" keeps an entry titled "Dark mode" on the title alone.
                if (StringsKt.indexOf(title, lowercaseQuery, 0, false) < 0) {

                    String summary = entry.getSummary().toLowerCase(Locale.ROOT);

                    if (StringsKt.indexOf(summary, lowercaseQuery, 0, false) < 0) {

                        String category = entry.getCategoryTitle().toLowerCase(Locale.ROOT);

                        if (StringsKt.indexOf(category, lowercaseQuery, 0, false) < 0) {
                            continue;
                        }

                    }

                }

                // Matches keep the order in which the entries were read from the XML.
                filtered.add(entry);

            }
        }
        
        adapter.submit(filtered);
        results.scrollToPosition(0);

        // The no-match view appears only when a non-empty query matches nothing, not in the empty
        // starting state.
        int empty = lowercaseQuery.length() > 0 && filtered.isEmpty()
                ? View.VISIBLE
                : View.GONE;

        emptyView.setVisibility(empty);

    }

    /** Dismiss the dialog, then hand the tapped entry to the callback. */
    private static Unit dismissAndSelect(Ref.ObjectRef<Dialog> dialogHolder, Function1<? super FeatureEntry, Unit> onSelected, FeatureEntry entry) {
        
        // If the holder is still empty there is nothing to dismiss, but the callback runs anyway.
        Dialog dialog = dialogHolder.element;
        
        if (dialog != null) {
            dialog.dismiss();
        }
        
        // Dismiss is called before the callback, so the callback runs with the search dialog
        // already closing.
        onSelected.invoke(entry);
        return Unit.INSTANCE;
        
    }

    /** Rethrows [thrown] unchanged without declaring its checked type. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves here whether
        // checked or not. The return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}

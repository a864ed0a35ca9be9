/*
 * What a DialogBuilder puts into its dialog: the context it was made with, a title and a body view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public View view;

    public AlertParams(Context context) {
        this.context = context;
    }
}

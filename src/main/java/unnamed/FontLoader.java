/*
 * Loads a font resource into a Typeface, as ResourcesCompat does, with a TypedValue per thread
 * for resource lookups.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

public final class FontLoader {

    public static final ThreadLocal<TypedValue> threadLocal = ThreadLocal.withInitial(TypedValue::new);

    private FontLoader() {
    }

    /** The font with this id; ResourcesCompat.getFont throws Resources.NotFoundException when it can't load. */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style,
            ResourcesCompat.FontCallback callback, boolean fromLayoutInflater, boolean cachedOnly) {
        return ResourcesCompat.getFont(context, id);
    }
}

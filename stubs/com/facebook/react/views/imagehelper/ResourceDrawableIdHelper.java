// Stand-in for React Native's ResourceDrawableIdHelper, which can't run on a JVM (its bridge is
// native code): finds an app drawable by resource name ("my-image" is looked up as drawable
// "my_image" of the context's package).
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Resolves drawable resource names.
 */
public class ResourceDrawableIdHelper {

    private static final ResourceDrawableIdHelper INSTANCE = new ResourceDrawableIdHelper();

    private ResourceDrawableIdHelper() {
    }

    public static ResourceDrawableIdHelper getInstance() {
        return INSTANCE;
    }

    /** The drawable's resource id, or 0 for a null or empty name or an unknown resource. */
    public int getResourceDrawableId(Context context, @Nullable String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String resName = name.toLowerCase(Locale.ROOT).replace("-", "_");
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /** The drawable of that name, or null when there is none. */
    @Nullable
    public Drawable getResourceDrawable(Context context, @Nullable String name) {
        int resId = getResourceDrawableId(context, name);
        return resId > 0 ? context.getDrawable(resId) : null;
    }
}

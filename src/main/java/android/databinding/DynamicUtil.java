package android.databinding;

import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Resource look-ups the generated bindings make at bind time (as the data-binding compiler writes it).
 */
public class DynamicUtil {
    public static int getColorFromResource(View root, int resourceId) {
        return ContextCompat.getColor(root.getContext(), resourceId);
    }
}

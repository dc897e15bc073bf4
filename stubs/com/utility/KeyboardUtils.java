// Stand-in for the maker's utility library (com.utility), written from its callers:
// reports when the soft keyboard shows or hides, from the height the window gives to the content.
package com.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        final Boolean[] shown = {null};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int screen = root.getRootView().getHeight();
            boolean visibleNow = screen > 0 && screen - visible.height() > screen / 4;
            if (shown[0] == null || shown[0] != visibleNow) {
                shown[0] = visibleNow;
                listener.onToggleSoftKeyboard(visibleNow);
            }
        });
    }
}

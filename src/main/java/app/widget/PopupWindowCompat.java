/*
 * Static helpers that pass PopupWindow overlap-anchor, layout-type and anchored drop-down calls
 * straight to the PopupWindow methods of the same names, with no version checks in between.
 */
package app.widget;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowCompat {
    public static void setOverlapAnchor(PopupWindow window, boolean overlapAnchor) {
        PopupWindowApi.setOverlapAnchor(window, overlapAnchor);
    }

    /**
     * Passes gravity through to the five-argument showAsDropDown, which uses it to place the popup
     * against the anchor.
     */
    public static void showAsDropDown(PopupWindow window, View anchor, int xoff, int yoff, int gravity) {
        window.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public static void setWindowLayoutType(PopupWindow window, int layoutType) {
        PopupWindowApi.setWindowLayoutType(window, layoutType);
    }

    /**
     * Getter and setter pairs on the framework PopupWindow; the outer class calls only the two
     * setters.
     */
    public abstract static class PopupWindowApi {
        public static boolean getOverlapAnchor(PopupWindow popupWindow) {
            return popupWindow.getOverlapAnchor();
        }

        public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
            popupWindow.setOverlapAnchor(overlapAnchor);
        }

        public static int getWindowLayoutType(PopupWindow popupWindow) {
            return popupWindow.getWindowLayoutType();
        }

        public static void setWindowLayoutType(PopupWindow popupWindow, int windowLayoutType) {
            popupWindow.setWindowLayoutType(windowLayoutType);
        }
    }
}

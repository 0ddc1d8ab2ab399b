/*
 * Starts the app through Screens.startMain, prints every row of each of the five tab lists, then
 * draws the window's decor view into a bitmap and writes it as a PNG. The qualifiers fix a 360 ×
 * 640 dp xhdpi screen, and NATIVE graphics mode makes the draw produce real pixels.
 */
package com.brilevex.servicedisabler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.brilevex.servicedisabler.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part (Robolectric) on the device stand-in, starts the app, prints
 * every tab as a user reads it and saves target/screenshot.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.startMain().get();
        // Each list is printed under tab i's label, so this array must follow the tab order.
        ListView[] lists = {activity.installedFragment.listView, activity.bloatwareFragment.listView,
                activity.systemFragment.listView, activity.favoriteFragment.listView, activity.searchFragment.listView};
        for (int tab = 0; tab < lists.length; tab++) {
            System.out.println("== " + activity.tabLayout.getTabAt(tab).getText());
            for (String row : Screens.rows(lists[tab])) {
                System.out.println("  " + row);
            }
        }
        View screen = activity.getWindow().getDecorView().getRootView();
        // The bitmap uses the decor view's laid-out size; at xhdpi (2×) a 360 × 640 dp screen is
        // 720 × 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root when run
        // through Maven. The quality value 100 has no effect on lossless PNG output.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}

/*
 * Launches the app as a device would against the channel server, lets it run about two seconds,
 * then prints the tab titles, with the selected one in brackets, and each visible row's title,
 * channel, duration and date, and saves a screenshot. It asserts nothing; it is run to see the
 * screen.
 */
package com.dalrevia.youtubegameindia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: the channel server runs as the proxy and MainActivity is launched; then it
 * prints what the screen shows and writes it to target/screen.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started by hand because this class has no server rule; it is stopped again at the end.
        TestApp.startServer();
        MainActivity activity = TestApp.firstLaunch(null).get();
        // Twenty steps of 100 ms move both the wall clock and the looper clock about two seconds,
        // giving the fetch and the thumbnail loads time to finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == tabs.getSelectedTabPosition() ? " [" + tabs.getTabAt(i).getText() + "]" : " " + tabs.getTabAt(i).getText());
        }
        System.out.println(titles);
        ListView list = TestApp.list(activity, tabs.getSelectedTabPosition());
        // Only rows laid out on screen are child views, so rows scrolled out of view are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + TestApp.text(row, R.id.text1) + " | " + TestApp.text(row, R.id.text2) + " | "
                    + TestApp.text(row, R.id.textTime) + " | " + TestApp.text(row, R.id.textDate));
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the w400dp-h780dp qualifiers set.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        TestApp.server.stop();
    }
}

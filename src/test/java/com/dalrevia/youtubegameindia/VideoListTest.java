/*
 * Checks how stored videos appear in the channel and Bookmarks tabs: row contents and order, live
 * updates from Realm, opening a video, and adding and deleting bookmarks. Each test starts after a
 * first launch has stored the 24 videos; rows are built by calling the adapter's getView directly,
 * and their buttons are clicked as a user would.
 */
package com.dalrevia.youtubegameindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrevia.youtubegameindia.fragment.RefreshFunctionKt;

import java.text.SimpleDateFormat;
import java.util.List;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    private MainActivity activity;

    @Rule
    public final ExternalResource server = TestApp.channelServer();

    /**
     * JUnit runs the server rule around this method, so the server is up for the launch.
     */
    @Before
    public void launch() throws InterruptedException {
        activity = TestApp.firstLaunch(null).get();
    }

    @Test
    public void channelTabListsItsOwnVideosNewestFirstAndFollowsNewRows() throws Exception {
        ((ViewPager) activity.findViewById(R.id.pagerContainer)).setCurrentItem(2);
        ListView list = TestApp.list(activity, 2);
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("PUBG Mobile Squad #30", TestApp.text(row, R.id.text1));
        assertEquals("Dyland PROS", TestApp.text(row, R.id.text2));
        assertEquals("27:10", TestApp.text(row, R.id.textTime));
        Videos first = TestApp.videos("Dyland PROS").get(0);
        // The date column shows the stored milliseconds in local time with this pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(first.getDate()), TestApp.text(row, R.id.textDate));
        ImageView thumbnail = row.findViewById(R.id.image1);
        // The thumbnail loads asynchronously, so the test waits until a drawable is set.
        TestApp.waitFor(() -> thumbnail.getDrawable() != null);

        // a newer row without a thumbnail, stored by another thread, comes on top with a gray background
        Thread writer = new Thread(() -> {
            // A Realm instance belongs to the thread that opened it, so the writer opens its own.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            Videos video = realm.createObject(Videos.class, "/watch?v=NoThumbnail");
            video.setChannel("Dyland PROS");
            video.setTitle("No thumbnail");
            // One second newer than the current top row, so it is expected to sort first.
            video.setDate(first.getDate() + 1000);
            realm.commitTransaction();
        });
        writer.start();
        writer.join();
        // The adapter follows the Realm change without the tab being reloaded.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 4);
        // shown in the recycled row that had a thumbnail, it shows none
        View top = list.getAdapter().getView(0, row, list);
        assertEquals("No thumbnail", TestApp.text(top, R.id.text1));
        assertEquals(Color.GRAY, ((ColorDrawable) thumbnail.getBackground()).getColor());
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void tapOnARowOpensItsVideo() {
        row(TestApp.list(activity, 0), 0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the stored link, not a bare id.
        assertEquals("/watch?v=PtYgjmUhBel", started.getStringExtra("id"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        WebView page = (WebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        // VideoActivity loads the video base URL followed by that link.
        assertEquals("https://m.youtube.com/watch?v=PtYgjmUhBel", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void bookmarkIsAddedOnceThenSaysItIsAlreadyThere() {
        View add = row(TestApp.list(activity, 0), 0).findViewById(R.id.btnAdd);

        add.performClick();
        assertEquals("Add in Bookmarks", ShadowToast.getTextOfLatestToast());
        List<BookMarkVideos> bookmarks = TestApp.bookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("/watch?v=PtYgjmUhBel", bookmarks.get(0).getId());
        assertEquals("Minecraft Survival #30", bookmarks.get(0).getTitle());

        // A second click on the same row finds the id already stored and adds nothing.
        add.performClick();
        assertEquals("Already in Bookmarks!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestApp.bookmarks().size());
    }

    @Test
    public void bookmarksTabListsNewestFirstOpensAndDeletes() throws Exception {
        TestApp.upload("MiawAug", "/watch?v=NewUpload01", "Brand new video");
        // Calls the refresh function directly, so the new upload reaches the first channel's tab.
        RefreshFunctionKt.insertRefreshVideos(activity.getString(R.string.urll), activity.getString(R.string.channel1));
        ListView channel = TestApp.list(activity, 0);
        TestApp.waitFor(() -> channel.getAdapter().getCount() == 4);
        // The older video is bookmarked first, the new upload second.
        row(channel, 1).findViewById(R.id.btnAdd).performClick();
        row(channel, 0).findViewById(R.id.btnAdd).performClick();

        ((ViewPager) activity.findViewById(R.id.pagerContainer)).setCurrentItem(8);
        ListView list = TestApp.list(activity, 8);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
        // The new upload, bookmarked last, comes first.
        assertEquals("Brand new video", TestApp.text(row(list, 0), R.id.text1));
        assertEquals("Minecraft Survival #30", TestApp.text(row(list, 1), R.id.text1));

        row(list, 1).performClick();
        assertEquals("/watch?v=PtYgjmUhBel", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // Deleting the top bookmark leaves only the older one.
        row(list, 0).findViewById(R.id.btnDel).performClick();
        assertEquals("Delete in Bookmarks", ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Minecraft Survival #30", TestApp.bookmarks().get(0).getTitle());
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row; it is not attached to the
        // list, but its click listeners still run.
        return list.getAdapter().getView(position, null, list);
    }
}

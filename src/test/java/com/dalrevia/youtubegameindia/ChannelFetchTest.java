/*
 * Drives channel fetching end to end against the local channel server: the first launch, a pull to
 * refresh, and the scheduled background check. Tests add uploads by prepending lines to the data
 * file, wait on the main looper for the app's background work, and read the results from Realm and
 * from Robolectric's notification and toast shadows. runScheduledJob plays the scheduler's part by
 * calling onStartJob with the job that the launch scheduled.
 */
package com.dalrevia.youtubegameindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.dalrevia.youtubegameindia.fragment.RefreshFunctionKt;
import com.firebase.jobdispatcher.GooglePlayDriver;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelFetchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The rule starts a new server on a fresh copy of the data file before each test and stops it
     * after, so one test's uploads never reach another.
     */
    @Rule
    public final ExternalResource server = TestApp.channelServer();

    @Test
    public void firstLaunchStoresEveryChannelInPageOrderAndALaterLaunchFetchesNothing() throws Exception {
        TestApp.firstLaunch(null);

        // Index 0 is expected to be the top video of the channel's page.
        List<Videos> jess = TestApp.videos("Jess No Limit");
        assertEquals(3, jess.size());
        Videos first = jess.get(0);
        assertEquals("/watch?v=ihA_2O76UMF", first.getId());
        assertEquals("Mobile Legends Ranked #30", first.getTitle());
        assertEquals("55:11", first.getTime());
        assertEquals("http://i.ytimg.com/vi/ihA_2O76UMF/mqdefault.jpg", first.getImg());
        // an empty data-thumb falls back to src, the server's own address
        assertTrue(jess.get(2).getImg().startsWith("http://www.youtube.com/thumb/"));
        // the playlist link, 21 characters or more, is not stored
        assertEquals(3, TestApp.videos("MiawAug").size());

        TestApp.upload("MiawAug", "/watch?v=NewUpload01", "Brand new video");
        TestApp.launch(null);
        // Gives any fetch the relaunch might start half a second to run; the count staying at 24,
        // not 25, shows that the later launch fetched nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, TestApp.videos().size());
    }

    @Test
    public void pullToRefreshAddsTheNewUploadOnTopAndStopsAfterTwoSeconds() throws Exception {
        ActivityController<MainActivity> controller = TestApp.firstLaunch(null);
        MainActivity activity = controller.get();
        TestApp.upload("MiawAug", "/watch?v=NewUpload01", "Brand new video");

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) TestApp.list(activity, 0).getParent();
        // setRefreshing alone never calls the listener, so the test reads the private listener
        // field and calls onRefresh itself, as a finger pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turns the spinner on first, as the gesture does, so the later checks can see when the
        // app turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        TestApp.waitFor(() -> TestApp.videos("MiawAug").size() == 4);
        ListView list = TestApp.list(activity, 0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Brand new video", ((Videos) list.getAdapter().getItem(0)).getTitle());
        // The spinner is still on after the rows change; it goes off only once the main looper's
        // clock has moved two seconds.
        assertTrue(swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(swipe.isRefreshing());
        assertEquals("Videos Updated", ShadowToast.getTextOfLatestToast());

        // a pull on each channel's tab, then the screen closes within the two seconds
        for (int tab = 0; tab < 8; tab++) {
            ((ViewPager) activity.findViewById(R.id.pagerContainer)).setCurrentItem(tab);
            swipe = (SwipeRefreshLayout) TestApp.list(activity, tab).getParent();
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        }
        // The delayed work from those eight pulls still comes due after the activity is destroyed;
        // the test passes as long as nothing throws.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void backgroundCheckStoresNewUploadsAndEachNotificationOpensItsChannelsTab() throws Exception {
        ActivityController<MainActivity> controller = TestApp.firstLaunch(null);
        TestApp.upload("DylandPROS", "/watch?v=NewUpload01", "Brand new video");
        TestApp.upload("RendyRangers", "/watch?v=NewUpload02", "Another new video");

        runScheduledJob();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // the run ended once, after all eight channels, and asked for no retry
        assertEquals(Arrays.asList(false), GooglePlayDriver.finished);
        assertEquals(2, notifications.size());
        // The 24 videos from the first launch plus the two uploads give 26.
        assertEquals(26, TestApp.videos().size());

        // In both checked cases the notification id is one more than the channel's tab index: id 3
        // opens tab 2 and id 8 opens tab 7.
        Notification notification = notifications.getNotification(3);
        assertEquals("Dyland PROS", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Brand new video", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, tabOpenedBy(notification, controller));
        assertEquals(7, tabOpenedBy(notifications.getNotification(8), controller));
    }

    private static int tabOpenedBy(Notification notification, ActivityController<MainActivity> controller) {
        Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
        // Handing the running activity the last saved intent and cycling pause and resume is how
        // the test makes it pick its tab from that intent.
        controller.get().setIntent(tapped[tapped.length - 1]);
        controller.pause().resume();
        return ((ViewPager) controller.get().findViewById(R.id.pagerContainer)).getCurrentItem();
    }

    @Test
    public void backgroundCheckWithAlarmOffStoresButDoesNotNotify() throws Exception {
        TestApp.firstLaunch(null);
        // commit writes synchronously, so the preference is already off when the job reads it.
        app.getSharedPreferences("Pref", 0).edit().putBoolean("alarm", false).commit();
        TestApp.upload("DylandPROS", "/watch?v=NewUpload01", "Brand new video");

        runScheduledJob();
        assertEquals(25, TestApp.videos().size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void withTheServerDownNothingIsStoredAndNothingThrown() throws Exception {
        // Stopped before any launch, so every request through the proxy port fails to connect.
        TestApp.server.stop();

        TestApp.launch(null);
        // Also calls the refresh function directly with the app's string resources, so that path
        // meets the failure too.
        RefreshFunctionKt.insertRefreshVideos(app.getString(R.string.urll), app.getString(R.string.channel1));
        runScheduledJob();

        assertEquals(0, TestApp.videos().size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** What Play services does when the job's window comes; the job says its work goes on, and the test waits for its end. */
    private static void runScheduledJob() throws InterruptedException {
        // Cleared first so the wait below counts only this run's jobFinished call.
        GooglePlayDriver.finished.clear();
        BackgrService service = Robolectric.buildService(BackgrService.class).create().get();
        // The first scheduled job is the launch's check; true means the service ends its work
        // later, from another thread.
        assertTrue(service.onStartJob(GooglePlayDriver.scheduled.get(0)));
        TestApp.waitFor(() -> GooglePlayDriver.finished.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

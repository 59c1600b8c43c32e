/*
 * Checks MainActivity's own behaviour after a first launch against the channel server: the tabs it
 * builds and the one it selects from the intent, the job it schedules, the floating menu with its
 * three buttons, and the back press. Results are read from the activity's views and fields, from
 * the "Pref" SharedPreferences, and from Robolectric's record of started activities and toasts.
 */
package com.dalrevia.youtubegameindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobTrigger;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ExternalResource server = TestApp.channelServer();

    @Test
    public void startShowsNineTabsOnTheRequestedOneAndSchedulesTheCheck() throws InterruptedException {
        // The tabId extra picks the tab that is shown at start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabId", 3);
        MainActivity activity = TestApp.firstLaunch(intent).get();

        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pagerContainer)).getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Eight channel tabs, then the Bookmarks tab.
        assertEquals(9, tabs.getTabCount());
        assertEquals("MiawAug", tabs.getTabAt(0).getText());
        assertEquals("Rendy Rangers", tabs.getTabAt(7).getText());
        assertEquals("Bookmarks", tabs.getTabAt(8).getText());
        assertEquals(3, tabs.getSelectedTabPosition());

        // A single launch leaves exactly one job with the scheduler.
        assertEquals(1, GooglePlayDriver.scheduled.size());
        Job job = GooglePlayDriver.scheduled.get(0);
        assertSame(BackgrService.class, job.getService());
        // The window runs from 1790 to 1800 seconds after scheduling, the last ten seconds of half
        // an hour.
        assertEquals(new JobTrigger(30 * 60 - 10, 30 * 60), job.getTrigger());
    }

    @Test
    public void fabOpensAndClosesTheMenu() throws InterruptedException {
        MainActivity activity = TestApp.firstLaunch(null).get();

        activity.fab.performClick();
        for (int id : new int[] {R.id.fab1, R.id.fab2, R.id.fab3, R.id.txt1, R.id.txt2, R.id.txt3}) {
            // assertSame holds only if every one of the six views carries the activity's one
            // shared open animation.
            assertSame(activity.fab_open, activity.findViewById(id).getAnimation());
        }
        assertTrue(activity.fab1.isClickable() && activity.fab2.isClickable() && activity.fab3.isClickable());

        // A second click on the main button closes the menu again.
        activity.fab.performClick();
        for (int id : new int[] {R.id.fab1, R.id.fab2, R.id.fab3, R.id.txt1, R.id.txt2, R.id.txt3}) {
            assertSame(activity.fab_close, activity.findViewById(id).getAnimation());
        }
        assertFalse(activity.fab1.isClickable() || activity.fab2.isClickable() || activity.fab3.isClickable());
    }

    @Test
    public void fab1TurnsNotificationsOffAndOn() throws InterruptedException {
        MainActivity activity = TestApp.firstLaunch(null).get();
        assertIcon(R.drawable.ic_notifications_active_black_24dp, activity.fab1);

        activity.fab.performClick();
        activity.fab1.performClick();
        // The default passed is true, so this holds only if the click wrote false; the later check
        // passes false as its default for the same reason.
        assertFalse(activity.getSharedPreferences("Pref", 0).getBoolean("alarm", true));
        assertIcon(R.drawable.ic_notifications_off_black_24dp, activity.fab1);
        assertEquals("Alarm Off", ShadowToast.getTextOfLatestToast());
        // Choosing an action closes the menu as well.
        assertFalse(activity.isFabOpen());
        // A new launch reads the stored preference and starts with the off icon.
        assertIcon(R.drawable.ic_notifications_off_black_24dp, TestApp.launch(null).get().fab1);

        activity.fab.performClick();
        activity.fab1.performClick();
        assertTrue(activity.getSharedPreferences("Pref", 0).getBoolean("alarm", false));
        assertIcon(R.drawable.ic_notifications_active_black_24dp, activity.fab1);
        assertEquals("Alarm On", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fab2SharesTheStoreLink() throws InterruptedException {
        MainActivity activity = TestApp.firstLaunch(null).get();

        activity.fab.performClick();
        activity.fab2.performClick();
        // fab2 starts a chooser that wraps the share intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalrevia.youtubegameindia", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fab3OpensTheStorePage() throws InterruptedException {
        MainActivity activity = TestApp.firstLaunch(null).get();

        activity.fab.performClick();
        activity.fab3.performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is opened through the market scheme.
        assertEquals("market://details?id=com.dalrevia.youtubegameindia", rate.getDataString());
    }

    @Test
    public void backPressShowsTheInterstitialWhoseClosingFinishes() throws InterruptedException {
        MainActivity activity = TestApp.firstLaunch(null).get();
        assertTrue(activity.mInterstitialAd.getAdListener() instanceof OnBackPressedAdListener);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void assertIcon(int drawable, FloatingActionButton fab) {
        // Drawables have no useful equality, so the icon is identified by the resource id it was
        // created from.
        assertEquals(drawable, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }
}

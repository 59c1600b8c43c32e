package com.dalrevia.youtubegameindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobTrigger;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws IOException {
        TestApp.startServer();
    }

    @After
    public void stopServer() {
        TestApp.server.stop();
    }

    @Test
    public void startShowsNineTabsOnTheRequestedOneAndSchedulesTheCheck() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabId", 3);
        MainActivity activity = TestApp.firstLaunch(intent).get();

        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pagerContainer)).getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(9, tabs.getTabCount());
        assertEquals("MiawAug", tabs.getTabAt(0).getText());
        assertEquals("Rendy Rangers", tabs.getTabAt(7).getText());
        assertEquals("Bookmarks", tabs.getTabAt(8).getText());
        assertEquals(3, tabs.getSelectedTabPosition());

        assertEquals(1, GooglePlayDriver.scheduled.size());
        Job job = GooglePlayDriver.scheduled.get(0);
        assertSame(BackgrService.class, job.getService());
        assertEquals(new JobTrigger(30 * 60 - 10, 30 * 60), job.getTrigger());
    }
}

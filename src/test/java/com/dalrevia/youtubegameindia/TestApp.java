package com.dalrevia.youtubegameindia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import channelserver.ChannelServer;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the parts around the app for the tests and the start command: the channel server, with a copy of
 * stubs/channels.tsv, as the app's HTTP proxy; the launch (the system creates the manifest's content provider
 * before the activity); waiting for the app's background work; a tab's list.
 */
final class TestApp {
    static ChannelServer server;
    static File data;

    static void startServer() throws IOException {
        data = File.createTempFile("channels", ".tsv");
        data.deleteOnExit();
        Files.copy(new File("stubs/channels.tsv").toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new ChannelServer(data, 0).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** For a test class: the server runs during each test. */
    static ExternalResource channelServer() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startServer();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The first launch, until its fetch has stored the 24 short links of the data file. */
    static ActivityController<MainActivity> firstLaunch(Intent intent) throws InterruptedException {
        ActivityController<MainActivity> controller = launch(intent);
        waitFor(() -> videos().size() == 24);
        return controller;
    }

    /** A new upload: a line at the top of the channel's page. */
    static void upload(String channelPath, String link, String title) throws IOException {
        String line = "/c/" + channelPath + "/videos\t" + link + "\t" + title + "\t10:00\t\n";
        Files.write(data.toPath(), (line + new String(Files.readAllBytes(data.toPath()))).getBytes());
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<Videos> videos() {
        return Realm.getDefaultInstance().where(Videos.class).findAll();
    }

    static List<Videos> videos(String channel) {
        return Realm.getDefaultInstance().where(Videos.class).equalTo("channel", channel).findAll();
    }

    static List<BookMarkVideos> bookmarks() {
        return Realm.getDefaultInstance().where(BookMarkVideos.class).findAll();
    }

    /** The list of the tab at that position, once the pager has made it. */
    static ListView list(MainActivity activity, int tab) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerContainer + ":" + tab);
        return page.getView().findViewById(R.id.listView);
    }

    /** The text of one of a row's TextViews. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

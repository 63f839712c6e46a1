/*
 * Runs a host app's whole flow once under Robolectric against a local AdServer, printing each
 * listener event and what the server received. It fills the config with the server's events URL,
 * points Api at the server and gets a Controller from FactoryImpl. It then caches, shows, clicks
 * and dismisses, advancing the main looper between steps, because the controller posts its work
 * there while the server answers on other threads.
 */
package com.tellerix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tellerix.external.Controller;
import com.tellerix.internal.FactoryImpl;
import com.tellerix.model.Data;
import com.tellerix.networking.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.AdServer;

/**
 * Does a host app's part against the SDK stand-ins and the ad server replacement in stubs/, and
 * prints each event. Not a test: run it with mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    // AdMob's first unit has an empty key, so it falls back to its second unit.
    private static final String CONFIG = """
            {"config": {"cacheTimeout": 3, "eventListener": "%s", "networks": [
              {"id": "1", "name": "admob", "key": "admob-app",
               "units": [{"id": "11", "key": ""}, {"id": "12", "key": "admob-unit"}]},
              {"id": "2", "name": "mopub", "key": "mopub-app", "units": [{"id": "21", "key": "mopub-unit"}]},
              {"id": "3", "name": "smaato", "key": "1001", "units": [{"id": "31", "key": "2001"}]}]}}
            """;

    /**
     * Latest event the listener heard; await polls it. It starts empty, so no event name matches
     * before the first call.
     */
    private volatile String last = "";

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        // The config's eventListener has to be the server's events URL so that event posts land in
        // server.events.
        String json = String.format(CONFIG, server.eventsUrl());
        server.setConfig(json);
        // Must come before cache, since select goes through Api's service.
        Api.setBaseUrl(server.url());

        Controller controller = new FactoryImpl().getController(new Gson().fromJson(json, Data.class));
        controller.setListener(new Controller.Listener() {
            public void initSuccess() { print("initSuccess"); }
            public void initFailure() { print("initFailure"); }
            // Parses the same JSON again, so the controller rebuilds its adapters from an
            // identical config.
            public void initUpdate() {
                print("initUpdate: handing fresh Data to updateData");
                controller.updateData(new Gson().fromJson(json, Data.class));
            }
            public void onAdLoaded() { print("onAdLoaded"); }
            public void onAdOpened() { print("onAdOpened"); }
            public void onAdClicked() { print("onAdClicked"); }
            public void onAdClosed() { print("onAdClosed"); }
            public void onAdFailed(Throwable t) { print("onAdFailed: " + t.getMessage()); }
        });

        controller.cache(Robolectric.buildActivity(Activity.class).setup().get());
        // Moves the looper clock 4 seconds, past the config's 3-second cacheTimeout, so the
        // controller goes on to ask the server to select.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        await("onAdLoaded");
        controller.show();
        // Runs the posted show so the dialog exists before it is fetched.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await("onAdOpened");
        // The ad's view is the first child of the dialog's content frame, and clicking it fires
        // the click callback.
        System.out.println("user clicks the ad");
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        await("onAdClicked");
        System.out.println("user dismisses the ad");
        dialog.dismiss();
        await("onAdClosed");
        // Waits up to about a second (100 rounds of 10 ms) for the close event, which is posted
        // without waiting and arrives on a server thread.
        for (int i = 0; i < 100 && server.events.isEmpty(); i++) {
            Thread.sleep(10);
        }

        System.out.println("server received select: " + server.selects);
        System.out.println("server received shown: " + server.shown);
        System.out.println("server received click: " + server.clicks);
        System.out.println("server received events: " + server.events);
        // Frees the server's port.
        server.stop();
    }

    private void print(String event) {
        System.out.println("listener: " + event);
        last = event;
    }

    /** Runs the main looper until the listener hears the event; the server answers on other threads. */
    private void await(String event) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. It returns without error even if the event
        // never comes, and it compares only the latest event heard.
        for (int i = 0; i < 500 && !last.equals(event); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

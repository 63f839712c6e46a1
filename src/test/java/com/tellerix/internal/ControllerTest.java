/*
 * Drives controllers made by FactoryImpl under Robolectric against a local AdServer, and checks
 * what the listener hears and what the server receives. Each test starts a server that holds the
 * three-network config and points Api at it; start then builds a controller. cacheRound loads and
 * runs the looper clock past cacheTimeout so the controller selects, and showClickClose plays the
 * user's part. The server answers on its own threads while the controllers post to the main
 * looper, so waitFor alternates between running the looper and sleeping until its condition holds.
 */
package com.tellerix.internal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tellerix.external.Controller;
import com.tellerix.model.ApiResponse;
import com.tellerix.model.Data;
import com.tellerix.model.Empty;
import com.tellerix.networking.Api;
import com.tellerix.networking.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /**
     * cacheTimeout in seconds for every config built here; cacheRound idles one second past it.
     */
    private static final int TIMEOUT = 5;
    // AdMob's first unit has an empty key, so its second unit loads.
    private static final String ADMOB = network("1", "admob", "admob-app", "11:", "12:admob-unit");
    private static final String MOPUB = network("2", "mopub", "mopub-app", "21:mopub-unit");
    private static final String SMAATO = network("3", "smaato", "1001", "31:2001");
    /**
     * A network name that no adapter matches, so a config made of only this network fails init.
     */
    private static final String UNKNOWN = network("9", "unknown", "key", "91:unit");

    /**
     * Synchronized because the listener adds to it while the test reads it. count also locks it,
     * since Collections.frequency iterates and a synchronized list needs a lock held while
     * iterating.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private AdServer server;
    private Controller controller;
    private Controller.Listener listener;

    /**
     * Builds one network's JSON, where each unit is "id:key". The split uses limit -1 so that a
     * trailing empty key is kept: "11:" gives id 11 and key "". Without -1 the empty part is
     * dropped and parts[1] throws.
     */
    static String network(String id, String name, String key, String... units) {
        List<String> list = new ArrayList<>();
        for (String unit : units) {
            String[] parts = unit.split(":", -1);
            list.add(String.format("{\"id\":\"%s\",\"key\":\"%s\"}", parts[0], parts[1]));
        }
        return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"key\":\"%s\",\"units\":[%s]}", id, name, key,
                String.join(",", list));
    }

    /**
     * Wraps the networks in Data JSON whose eventListener is this server's events URL, so events
     * reach server.events.
     */
    private String config(String... networks) {
        return String.format("{\"config\":{\"cacheTimeout\":%d,\"eventListener\":\"%s\",\"networks\":[%s]}}",
                TIMEOUT, server.eventsUrl(), String.join(",", networks));
    }

    private Data data(String config) {
        return new Gson().fromJson(config, Data.class);
    }

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        server.setConfig(config(ADMOB, MOPUB, SMAATO));
        // Must precede start, since select and the reports go through Api.
        Api.setBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh controller and a listener that records event names in heard. Idling
     * afterwards runs the init result the controller posts, so heard already holds initSuccess or
     * initFailure when start returns.
     */
    private void start(String config) {
        controller = new FactoryImpl().getController(data(config));
        listener = new Controller.Listener() {
            public void initSuccess() { heard.add("initSuccess"); }
            public void initFailure() { heard.add("initFailure"); }
            public void initUpdate() { heard.add("initUpdate"); }
            public void onAdLoaded() { heard.add("onAdLoaded"); }
            public void onAdOpened() { heard.add("onAdOpened"); }
            public void onAdClicked() { heard.add("onAdClicked"); }
            public void onAdClosed() { heard.add("onAdClosed"); }
            public void onAdFailed(Throwable t) { heard.add("onAdFailed"); }
        };
        controller.setListener(listener);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms give the server about 5 seconds. The final assert fails the test if
        // the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private int count(String event) {
        synchronized (heard) {
            return Collections.frequency(heard, event);
        }
    }

    /**
     * Matches on the JSON text of the events, so "\"code\":8" finds any event with code 8.
     */
    private boolean eventSent(String event) {
        return server.events.toString().contains(event);
    }

    /** One cache() round: loads, then the looper's clock runs past the timeout. */
    private void cacheRound() {
        // Uses a fresh Activity each round. idleFor then moves the looper clock TIMEOUT + 1 = 6
        // seconds, past the timeout, so the controller selects among the units that loaded.
        controller.cache(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(TIMEOUT + 1));
    }

    /** show(), then the user clicks the ad's view and dismisses it. */
    private void showClickClose(int unitId) throws InterruptedException {
        // Counts are taken before show, so each wait looks for one more than before and the helper
        // works in any round.
        int opened = count("onAdOpened");
        int shown = server.shown.size();
        int clicks = server.clicks.size();
        controller.show();
        shadowOf(getMainLooper()).idle();
        // This is the ad's dialog only because show was idled just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> server.shown.size() > shown && count("onAdOpened") > opened);
        // This round's shown report sits at index shown, the list size before show, and its unitId
        // must be the expected unit.
        assertEquals(unitId, server.shown.get(shown).get("unitId").getAsInt());
        // The latest Api request carried the Sdk-Version header "1".
        assertEquals("1", server.sdkVersion);

        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Comparing clicks with the opened count works because opens and clicks come in pairs:
        // after n rounds each count is n.
        waitFor(() -> server.clicks.size() > clicks && count("onAdClicked") > opened);
        assertEquals(unitId, server.clicks.get(clicks).get("unitId").getAsInt());

        dialog.dismiss();
        // Closing must post event code 1 with the message "ad closed", as well as call onAdClosed.
        waitFor(() -> eventSent("{\"code\":1,\"message\":\"ad closed\"}") && count("onAdClosed") > opened);
    }

    /**
     * Known networks give initSuccess. After heard is cleared, a config with only an unknown name
     * gives initFailure and nothing else.
     */
    @Test
    public void initSucceedsWithKnownNetworksAndFailsWithoutThem() {
        start(config(ADMOB, MOPUB, SMAATO));
        assertTrue(heard.contains("initSuccess"));
        heard.clear();
        start(config(UNKNOWN));
        assertEquals("[initFailure]", heard.toString());
    }

    @Test
    public void updateDataReportsInitForTheNewAdapters() throws Exception {
        start(config(ADMOB, MOPUB, SMAATO));
        heard.clear();
        // updateData reports init again for the new adapters: the unknown network alone fails,
        // then SMAATO alone succeeds.
        controller.updateData(data(config(UNKNOWN)));
        shadowOf(getMainLooper()).idle();
        assertEquals("[initFailure]", heard.toString());
        controller.updateData(data(config(SMAATO)));
        shadowOf(getMainLooper()).idle();
        assertEquals("[initFailure, initSuccess]", heard.toString());

        // Data handed in mid-round ends that round: only the next round selects.
        controller.cache(Robolectric.buildActivity(Activity.class).setup().get());
        controller.updateData(data(config(SMAATO)));
        shadowOf(getMainLooper()).idle();
        cacheRound();
        waitFor(() -> count("onAdLoaded") == 1);
        // Waits 200 ms more and idles again, so a late load or select from the ended round would
        // show up as a second count.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, count("onAdLoaded"));
        assertEquals(1, server.selects.size());
    }

    @Test
    public void apiCallbackSortsAnswersByCode() {
        List<String> sorted = new ArrayList<>();
        ApiCallback<Empty> callback = new ApiCallback<Empty>() {
            protected void handleSuccess(ApiResponse<Empty> response, Response raw) { sorted.add("success"); }
            public void onSdkInit() { sorted.add("init"); }
            public void onFailure(Call<ApiResponse<Empty>> call, Throwable t) { sorted.add(t.getMessage()); }
        };
        // A 2xx goes to handleSuccess, a 401 to onSdkInit, and a 500 to onFailure with a message
        // naming the code. The Call passed in is null because these handlers don't read it.
        callback.onResponse(null, Response.success(new ApiResponse<>()));
        callback.onResponse(null, Response.error(401, ResponseBody.create(null, "")));
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertEquals(3, sorted.size());
        assertEquals("success", sorted.get(0));
        assertEquals("init", sorted.get(1));
        assertTrue(sorted.get(2).contains("500"));
    }

    @Test
    public void cacheSelectsTheLoadedUnitsFallingBackToTheNextUnit() throws Exception {
        start(config(ADMOB, MOPUB, SMAATO));
        cacheRound();
        waitFor(() -> count("onAdLoaded") == 1);
        List<String> ids = new ArrayList<>();
        // The select body lists the loaded units. That is 12, because unit 11's empty key fails,
        // plus 21 and 31. The ids are sorted so the order the units loaded in doesn't matter.
        server.selects.get(0).getAsJsonArray("ids").forEach(id -> ids.add(id.getAsString()));
        Collections.sort(ids);
        assertEquals("[12, 21, 31]", ids.toString());

        // A listener set again keeps the cached ad.
        controller.setListener(listener);
        shadowOf(getMainLooper()).idle();
        // With an ad already cached, cache reports onAdLoaded again at once without sending a
        // second select.
        controller.cache(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(getMainLooper()).idle();
        assertEquals(2, count("onAdLoaded"));
        assertEquals(1, server.selects.size());
    }

    @Test
    public void eachNetworkShowsReportsAndCloses() throws Exception {
        start(config(ADMOB, MOPUB, SMAATO));
        // Each round rotates which network the server lists first. Select returns network ids in
        // config order and the first is shown, so the rounds show units 12, 21 and 31 in turn.
        String[][] orders = {{ADMOB, MOPUB, SMAATO}, {MOPUB, SMAATO, ADMOB}, {SMAATO, ADMOB, MOPUB}};
        int[] units = {12, 21, 31};
        for (int i = 0; i < orders.length; i++) {
            server.setConfig(config(orders[i]));
            cacheRound();
            // Copied into an effectively final local for the lambda; the loaded count grows by one
            // each round.
            int loaded = i + 1;
            waitFor(() -> count("onAdLoaded") == loaded);
            showClickClose(units[i]);
        }
    }

    @Test
    public void nothingLoadedBeforeTheTimeoutFails() throws Exception {
        // AdMob with only an empty-keyed unit loads nothing, so when the timeout passes event code
        // 8 is posted, onAdFailed fires and no select is sent.
        start(config(network("1", "admob", "admob-app", "11:")));
        cacheRound();
        waitFor(() -> eventSent("\"code\":8") && count("onAdFailed") == 1);
        assertTrue(server.selects.isEmpty());
    }

    @Test
    public void selectWithTheServerGoneFailsAndShowDoesNothing() throws Exception {
        start(config(ADMOB, MOPUB, SMAATO));
        // With the server stopped, select fails on the network, so onAdFailed fires and show then
        // opens no dialog.
        server.stop();
        cacheRound();
        waitFor(() -> count("onAdFailed") == 1);
        controller.show();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(heard.contains("onAdOpened"));
    }

    @Test
    public void unknownUnitAsksForInitAndNewDataRunsThroughTheNewNetworks() throws Exception {
        start(config(ADMOB, MOPUB, SMAATO));
        // Unit 41 is unknown to the current controller. Once this config is on the server, select
        // finds ids 12, 21 and 31 in no network and answers 401, so the listener hears initUpdate
        // instead of onAdLoaded.
        String fresh = config(network("4", "mopub", "mopub-app", "41:new-unit"));
        server.setConfig(fresh);
        cacheRound();
        waitFor(() -> heard.contains("initUpdate"));
        assertFalse(heard.contains("onAdLoaded"));

        // Handing the same config to updateData builds a MoPub adapter for unit 41, which the next
        // round loads, selects and shows.
        controller.updateData(data(fresh));
        cacheRound();
        waitFor(() -> count("onAdLoaded") == 1);
        showClickClose(41);
    }

    @Test
    public void smaatoWithABadKeyIsReportedAndTheOthersStillShow() throws Exception {
        // Smaato's key is not a number, so that adapter posts event code 9, while AdMob's unit 12
        // still loads and shows.
        start(config(network("3", "smaato", "not-a-number", "31:2001"), ADMOB, MOPUB));
        cacheRound();
        waitFor(() -> count("onAdLoaded") == 1 && eventSent("\"code\":9"));
        showClickClose(12);
    }
}

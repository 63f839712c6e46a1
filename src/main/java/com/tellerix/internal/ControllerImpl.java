/*
 * Drives ad-caching rounds across the configured networks and shows the chosen ad. cache() starts
 * a round in which every adapter loads and each hit hands its unit id to the barrier. When the
 * barrier's timeout fires it either refuses (no hits) or passes the ids to a select request, whose
 * answer is stored in mSelected and marks the ad CACHED. show() then plays the first network of
 * that selection through its adapter. Adapter events are reported to the server and relayed to the
 * listener on the main thread.
 */
package com.tellerix.internal;

import android.app.Activity;

import com.tellerix.external.Controller;
import com.tellerix.internal.adapter.Adapter;
import com.tellerix.internal.adapter.AdmobAdapter;
import com.tellerix.internal.adapter.BaseAdapter;
import com.tellerix.internal.adapter.MopubAdapter;
import com.tellerix.internal.adapter.SmaatoAdapter;
import com.tellerix.model.ApiResponse;
import com.tellerix.model.Config;
import com.tellerix.model.Data;
import com.tellerix.model.Empty;
import com.tellerix.model.Network;
import com.tellerix.model.ReportEvent;
import com.tellerix.model.Select;
import com.tellerix.networking.Api;
import com.tellerix.networking.ApiCallback;
import com.tellerix.networking.DynamicApi;
import com.tellerix.networking.Params;
import com.tellerix.networking.requests.ReportClickRequest;
import com.tellerix.networking.requests.ReportShownRequest;
import com.tellerix.networking.requests.SelectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ControllerImpl extends BaseController {
    private Select mSelected;
    private final HashMap<String, Adapter> mAdapters;
    private final Barrier mBarrier;

    /**
     * cacheTimeout is in seconds (the Barrier turns 5 into 5000 ms) and sizes every later round;
     * buildAdapters posts the init result before any listener can be set.
     */
    ControllerImpl(Data data) {
        Config config = data.getConfig();
        mAdapters = new HashMap<>();
        mBarrier = new Barrier(config.cacheTimeout, mBarrierCallback);
        // Setup params
        Params.setSdkVersion(null, String.valueOf(1));
        // Update the events endpoint
        DynamicApi.updateEndpoint(config.eventListener);
        // Build adapters
        buildAdapters(config);
    }

    /**
     * A round in progress swallows repeat calls, and a cached ad is replayed to the listener
     * instead of reloading. Any other state (IDLE, READY, SHOWING) starts a round, but only when
     * given an Activity; otherwise nothing happens and the state stays.
     */
    @Override
    public void cache(Object activity) {
        switch (getState()) {
            case State.CACHING:
                break;
            case State.CACHED:
                appExecutors.mainThread().execute(handleCached());
                break;
            default:
                if (null != activity && activity instanceof Activity) {
                    setState(State.CACHING);
                    // turnOn empties the barrier's id list and arms its timeout before any adapter
                    // starts, so hits reported during the loop are kept.
                    mBarrier.turnOn();
                    for (Adapter adapter : mAdapters.values()) {
                        adapter.cache((Activity) activity);
                    }
                }
                break;
        }
    }

    @Override
    public void show() {
        if (isCached()) {
            // An id with no built adapter resets to IDLE so cache() can run again, and is reported
            // instead of shown.
            final String networkId = mSelected.networks.get(0);
            if (mAdapters.containsKey(networkId)) {
                // Nothing shown moves SHOWING back; closed() only notifies, and the next cache()
                // starts over through the default branch.
                setState(State.SHOWING);
                mAdapters.get(networkId).show();
            } else {
                setState(State.IDLE);
                ReportEvent.sendReport(2, String.format("Bad %s network id", networkId));
            }
        }
    }

    @Override
    public void setListener(Listener listener) {
        addListener(listener);
        // The listener may arrive after the constructor posted its init result, so success is
        // announced again when any adapter exists; a failure is not repeated.
        if (mAdapters.size() > 0) {
            appExecutors.mainThread().execute(handleInitSuccess());
        }
    }

    @Override
    public void updateData(Data data) {
        for (Adapter adapter : mAdapters.values()) {
            adapter.clear();
        }
        mAdapters.clear();
        // The old adapters' round and cached ad go with them.
        mBarrier.turnOff();
        setState(State.IDLE);
        buildAdapters(data.getConfig());
    }

    /**
     * Names other than the three handled are skipped, and a repeated network id keeps only the
     * last adapter built for it.
     */
    private void buildAdapters(Config config) {
        for (Network network : config.networks) {
            switch (network.name) {
                case "admob":
                    mAdapters.put(network.id, new AdmobAdapter(network, mAdapterCallback));
                    break;
                case "mopub":
                    mAdapters.put(network.id, new MopubAdapter(network, mAdapterCallback));
                    break;
                case "smaato":
                    mAdapters.put(network.id, new SmaatoAdapter(network, mAdapterCallback));
                    break;
            }
        }
        appExecutors.mainThread().execute(mAdapters.size() > 0 ? handleInitSuccess() : handleInitFailure());
    }

    /**
     * A callback for adapters handling.
     */
    private BaseAdapter.Callback mAdapterCallback = new BaseAdapter.Callback() {
        @Override
        public void found(String unitId) {
            mBarrier.prepared(unitId);
        }

        // Barrier.kicked has an empty body, so a miss never ends the round early; it closes only
        // when the timeout fires.
        @Override
        public void notFound() {
            mBarrier.kicked();
        }

        @Override
        public void clicked(String unitId) {
            // Unit ids arrive as strings but are sent as integers, so each must parse as a decimal
            // int; the server's answer is ignored and the listener is told at once.
            ReportClickRequest clickRequest = new ReportClickRequest(Integer.valueOf(unitId));
            Api.reportClick(clickRequest).enqueue(new ApiCallback<Empty>() {
                @Override
                protected void handleSuccess(ApiResponse<Empty> response, Response raw) {

                }
            });
            appExecutors.mainThread().execute(handleClicked());
        }

        @Override
        public void opened(String unitId, String shown) {
            ReportShownRequest reportRequest = new ReportShownRequest(Integer.valueOf(unitId), Integer.valueOf(shown));
            Api.reportShown(reportRequest).enqueue(new ApiCallback<Empty>() {
                @Override
                protected void handleSuccess(ApiResponse<Empty> response, Response raw) {

                }
            });
            appExecutors.mainThread().execute(handleShown());
        }

        @Override
        public void closed(String unitId) {
            ReportEvent.sendReport(1, "ad closed");
            appExecutors.mainThread().execute(handleCanceled());
        }
    };

    /**
     * A callback for barrier handling.
     */
    private Barrier.Callback mBarrierCallback = new Barrier.Callback() {
        // Runs on the main looper when the timeout fires with at least one hit. Success stores the
        // selection and marks CACHED, failure clears it and returns to IDLE with onAdFailed, and
        // onSdkInit only relays initUpdate.
        @Override
        public void completed(List<String> unitIds) {
            List<Integer> ids = new ArrayList<>();
            for (String id : unitIds) {
                ids.add(Integer.valueOf(id));
            }
            SelectRequest selectRequest = new SelectRequest(ids);
            Api.select(selectRequest).enqueue(new ApiCallback<Select>() {
                @Override
                protected void handleSuccess(ApiResponse<Select> response, Response raw) {
                    mSelected = response.response;
                    appExecutors.mainThread().execute(handleCached());
                }

                @Override
                public void onFailure(Call<ApiResponse<Select>> call, Throwable t) {
                    mSelected = null;
                    appExecutors.mainThread().execute(handleError(t));
                }

                @Override
                public void onSdkInit() {
                    appExecutors.mainThread().execute(handleUpdate());
                }
            });
        }

        @Override
        public void refused() {
            ReportEvent.sendReport(8, "Failed no ads to show");
            appExecutors.mainThread().execute(handleError(new Throwable("Failed no ads to show")));
        }
    };
}

package com.tellerix.model;

import com.tellerix.networking.DynamicApi;

/**
 * An event for the events endpoint that the config names.
 */
public class ReportEvent {
    final int code;
    final String message;

    ReportEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Posts the event without waiting for the answer.
     */
    public static void sendReport(int code, String message) {
        DynamicApi.send(new ReportEvent(code, message));
    }
}

/*
 * Body of the shown report, written by Gson with the fields unitId and shown.
 */
package com.tellerix.networking.requests;

public class ReportShownRequest {
    final int unitId;
    final int shown;

    public ReportShownRequest(int unitId, int shown) {
        this.unitId = unitId;
        this.shown = shown;
    }
}

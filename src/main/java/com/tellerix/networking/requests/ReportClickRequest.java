/*
 * Body of the click report, written by Gson as {"unitId":12}.
 */
package com.tellerix.networking.requests;

public class ReportClickRequest {
    final int unitId;

    public ReportClickRequest(int unitId) {
        this.unitId = unitId;
    }
}

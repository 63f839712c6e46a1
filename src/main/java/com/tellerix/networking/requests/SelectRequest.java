package com.tellerix.networking.requests;

import java.util.List;

public class SelectRequest {
    /**
     * Ids of the loaded units.
     */
    final List<Integer> ids;

    public SelectRequest(List<Integer> ids) {
        this.ids = ids;
    }
}

package com.tellerix.model;

import java.util.List;

public class Config {
    /**
     * Seconds the adapters have to load before the server is asked which ad to show.
     */
    public int cacheTimeout;
    /**
     * URL of the events endpoint.
     */
    public String eventListener;
    public List<Network> networks;
}

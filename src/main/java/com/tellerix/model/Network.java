package com.tellerix.model;

import java.util.List;

public class Network {
    public String id;
    /**
     * Picks the adapter: admob, mopub or smaato.
     */
    public String name;
    public String key;
    /**
     * Tried in order until one loads.
     */
    public List<Unit> units;
}

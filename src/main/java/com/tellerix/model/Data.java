package com.tellerix.model;

/**
 * The config a host hands in, read by Gson from JSON such as {"config":{...}}.
 */
public class Data {
    private Config config;

    public Config getConfig() {
        return config;
    }
}

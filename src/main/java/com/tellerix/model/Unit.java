/*
 * One ad unit of a network's config, filled in by Gson: an id and a key.
 */
package com.tellerix.model;

public class Unit {
    public String id;
    public String key;
}

/*
 * Response type of the report calls, whose answer carries no fields that get read.
 */
package com.tellerix.model;

public class Empty {
}

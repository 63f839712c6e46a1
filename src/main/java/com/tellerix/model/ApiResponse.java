package com.tellerix.model;

/**
 * Every server answer wraps its content as {"response":...}.
 */
public class ApiResponse<T> {
    public T response;
}

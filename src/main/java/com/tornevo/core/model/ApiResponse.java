/*
 * Generic reply envelope holding an int error, a message and a payload of type T, readable only
 * through getters.
 */
package com.tornevo.core.model;

public class ApiResponse<T> {
    private int error;
    private String message;
    private T data;

    public ApiResponse() {}

    public int getError() { return error; }
    public String getMessage() { return message; }
    public T getData() { return data; }
}

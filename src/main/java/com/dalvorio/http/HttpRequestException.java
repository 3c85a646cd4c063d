/*
 * Checked exception for a failed backend or network call, carrying either a message or the
 * underlying cause.
 */
package com.dalvorio.http;

/**
 * 网络请求失败
 */
public class HttpRequestException extends Exception {
    public HttpRequestException(String message) {
        super(message);
    }

    public HttpRequestException(Throwable cause) {
        super(cause);
    }
}

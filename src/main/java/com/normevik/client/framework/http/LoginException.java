package com.normevik.client.framework.http;

/**
 * Thrown by the response converter when the server says the user is not logged in (ret -3 or 1).
 * Unchecked, so it can leave convert() without a throws clause.
 */
public class LoginException extends RuntimeException {

    public LoginException(String msg) {
        super(msg);
    }
}

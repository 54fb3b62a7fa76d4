/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.normevik.client.framework.base.basehttp.exception;

public class DefaultErrorException extends RuntimeException {

    public DefaultErrorException(String msg) {
        super(msg);
    }
}

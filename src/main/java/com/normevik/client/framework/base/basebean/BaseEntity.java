package com.normevik.client.framework.base.basebean;

/**
 * Reply of the form-encoded API: ret 0 is success, msg the server's text, data the payload.
 */
public class BaseEntity<T> {
    public int ret;
    public String msg;
    public T data;
}

/*
 * Payment outcome callback: the oid on success, a message on failure.
 */
package com.normevik.client.framework.base.baseinterface;

public interface IPayResult {

    void paySuccess(String oid);
    void payFail(String message);
}

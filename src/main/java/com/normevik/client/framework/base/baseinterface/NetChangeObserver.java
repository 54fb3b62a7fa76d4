/*
 * Callback told when the network connects, with its type, or disconnects.
 */
package com.normevik.client.framework.base.baseinterface;

import com.normevik.client.util.NetUtils;

public interface NetChangeObserver {

    void onNetConnected(NetUtils.NetType type);

    void onNetDisConnect();

}

package com.normevik.client.netty.netty;

import android.util.Log;

import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommMsgBase;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.PushCommMsg;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Subclasses handle a message by declaring a method named "on" plus its simple class name. For
 * example, PushCommMsg goes to onPushCommMsg.
 */
public class OnCliChanelEvent {
    public static final String TAG = "OnCliChanelEvent";
    private HeartBeatsClient heartBeatsClient;
    static public HashMap<String, Object> pushMap = new HashMap<String, Object>();


    /**
     * The name match ignores case and parameter types, and the first match found wins. If the
     * handler throws or cannot be called, that is logged and null is returned. Messages that are not CommMsgBase, or that find no match
     * up to this class, go to onMsg.
     */
    public Object onCommReq(Object obj) {
        if (CommMsgBase.class.isAssignableFrom(obj.getClass())) {
            String simClassName = obj.getClass().getName();
            String[] lstsimClassName = simClassName.split("\\.");
            simClassName = lstsimClassName[lstsimClassName.length - 1];
            Class currentCls = getClass();
            // 按 "on" + 消息类名 查找处理方法，从子类逐级向上直到本类
            while (true) {
                for (Method method : currentCls.getDeclaredMethods()) {

                    if (method.getName().equalsIgnoreCase("on" + simClassName)) {
                        try {
                            return method.invoke(this, new Object[]{obj});
                        } catch (Exception e) {
                            Log.e(TAG, "onCommReq: " + method.getName() + " failed", e);
                            return null;
                        }
                    }

                }
                // Stops the walk at this class by comparing full names case-insensitively.
                if (currentCls.getName().toUpperCase().equals(OnCliChanelEvent.class.getName().toUpperCase())) {
                    return onMsg(obj);
                } else {
                    currentCls = currentCls.getSuperclass();
                }
            }
        } else {
            return onMsg(obj);
        }
    }

    public void setHeartBeatsClient(HeartBeatsClient heartBeatsClient) {
        this.heartBeatsClient = heartBeatsClient;
    }

    /**
     * Needs setHeartBeatsClient to have been called first; the HeartBeatsClient constructor does
     * that.
     */
    public void onDisconnect() {
        heartBeatsClient.onStatsChanged(false);
    }

    public void reConnect() {
        heartBeatsClient.onStatsChanged(true);
    }

    protected Object onPushCommMsg(PushCommMsg pushCommMsg) {
        Log.d(TAG, "onPushCommMsg() called with: pushCommMsg = [" + pushCommMsg + "]");
        return  null;
    }

    public void onError(String msg, String desc) {
    }

    protected Object onMsg(Object obj) {return null;}
}

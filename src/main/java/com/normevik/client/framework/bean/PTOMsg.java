package com.normevik.client.framework.bean;

/**
 * A typed message whose data is a JSON text.
 */
public class PTOMsg {
    private String data;
    private int type;
    private String msg;

    public void setData(String data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

/**
 * Server reply when the service could not answer; treated like an expired login.
 */
public class FallbackDto extends BeanDto {

    private String msg;

    public static String daoname = "fallbackDao";

    @Override
    public String getDaoname(){return daoname;}

    public FallbackDto(){}

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

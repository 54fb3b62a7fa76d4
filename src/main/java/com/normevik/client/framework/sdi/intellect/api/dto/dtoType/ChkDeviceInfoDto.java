package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

/**
 * Result of a device check: the device id and its state.
 */
public class ChkDeviceInfoDto extends BeanDto {

    private String devid;
    private Integer state;

    public static String daoname = "chkDeviceInfoDao";

    @Override
    public String getDaoname(){return daoname;}

    public ChkDeviceInfoDto(){}

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}

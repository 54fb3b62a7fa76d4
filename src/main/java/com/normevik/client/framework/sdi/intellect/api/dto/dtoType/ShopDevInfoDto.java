package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

/**
 * A screen of the shop: macaddress is the name it advertises over Bluetooth, spic the OSS key of
 * its picture, state 1 means activated.
 */
public class ShopDevInfoDto extends BeanDto {

    private String macaddress;
    private String spic;
    private String dmname;
    private Integer state;

    public static String daoname = "shopDevInfoDao";

    @Override
    public String getDaoname(){return daoname;}

    public ShopDevInfoDto(){}

    public String getMacaddress() {
        return macaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public String getDmname() {
        return dmname;
    }

    public void setDmname(String dmname) {
        this.dmname = dmname;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}

package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

/**
 * Activation record of a screen: the device and the shop it is registered to.
 */
public class RegisterInfoDto extends BeanDto {

    private String devid;
    private String shopname;
    private String adrress;
    private String regcity;
    private String regcountry;
    private String regcseat;
    private String regprovince;
    private String regtown;
    private String shopid;
    private String store;

    public static String daoname = "registerInfoDao";

    @Override
    public String getDaoname(){return daoname;}

    public RegisterInfoDto(){}

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getAdrress() {
        return adrress;
    }

    public void setAdrress(String adrress) {
        this.adrress = adrress;
    }

    public String getRegcity() {
        return regcity;
    }

    public void setRegcity(String regcity) {
        this.regcity = regcity;
    }

    public String getRegcountry() {
        return regcountry;
    }

    public void setRegcountry(String regcountry) {
        this.regcountry = regcountry;
    }

    public String getRegcseat() {
        return regcseat;
    }

    public void setRegcseat(String regcseat) {
        this.regcseat = regcseat;
    }

    public String getRegprovince() {
        return regprovince;
    }

    public void setRegprovince(String regprovince) {
        this.regprovince = regprovince;
    }

    public String getRegtown() {
        return regtown;
    }

    public void setRegtown(String regtown) {
        this.regtown = regtown;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }
}

/*
 * Plain bean for one version-upgrade record: private fields, each exposed through a public get/set
 * pair, plus a static dao name returned by getDaoname and a toString that prints every field. The
 * pairs follow the getX/setX naming that reflective code such as StandDto uses to find properties
 * by name.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

import java.sql.Timestamp;

/**
 * BeanDto or one of its supertypes declares the getDaoname method overridden here.
 */
public class VersionupgradeDto extends BeanDto {

    /**
     * id is a String. Numeric fields such as apptype use boxed Integer, so an unset value is null
     * rather than 0.
     */
    private String id;
    private Integer apptype;
    private Integer appid;
    private String appcode;
    private String versioncode;
    private String versioncodebefore;
    private Integer versiontype;
    private String versionbig;
    private String filename;
    private String fileupurl;
    private String apkurl;
    private String upgradetitle;
    private String upgradepoint;
    private Integer status;
    private String userid;
    /**
     * Timestamp extends java.util.Date, so code that checks for Date treats inputdate and lastdate
     * as dates.
     */
    private Timestamp inputdate;
    private Timestamp lastdate;


    /**
     * Public, static and not final: reassigning it changes what getDaoname returns for every
     * instance.
     */
    public static String daoname = "versionupgradeDao";

    @Override
    public String getDaoname(){return daoname;}

    /**
     * The public no-argument constructor keeps the class creatable through Class.newInstance.
     */
    public VersionupgradeDto(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getApptype() {
        return apptype;
    }

    public void setApptype(Integer apptype) {
        this.apptype = apptype;
    }

    public Integer getAppid() {
        return appid;
    }

    public void setAppid(Integer appid) {
        this.appid = appid;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersioncodebefore() {
        return versioncodebefore;
    }

    public void setVersioncodebefore(String versioncodebefore) {
        this.versioncodebefore = versioncodebefore;
    }

    public Integer getVersiontype() {
        return versiontype;
    }

    public void setVersiontype(Integer versiontype) {
        this.versiontype = versiontype;
    }

    public String getVersionbig() {
        return versionbig;
    }

    public void setVersionbig(String versionbig) {
        this.versionbig = versionbig;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileupurl() {
        return fileupurl;
    }

    public void setFileupurl(String fileupurl) {
        this.fileupurl = fileupurl;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public String getUpgradetitle() {
        return upgradetitle;
    }

    public void setUpgradetitle(String upgradetitle) {
        this.upgradetitle = upgradetitle;
    }

    public String getUpgradepoint() {
        return upgradepoint;
    }

    public void setUpgradepoint(String upgradepoint) {
        this.upgradepoint = upgradepoint;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public Timestamp getInputdate() {
        return inputdate;
    }

    public void setInputdate(Timestamp inputdate) {
        this.inputdate = inputdate;
    }

    public Timestamp getLastdate() {
        return lastdate;
    }

    public void setLastdate(Timestamp lastdate) {
        this.lastdate = lastdate;
    }

    /**
     * String fields print in single quotes, numbers and timestamps without them, and a null field
     * prints as null.
     */
    @Override
    public String toString() {
        return "VersionupgradeDto{" +
                "id='" + id + '\'' +
                ", apptype=" + apptype +
                ", appid=" + appid +
                ", appcode='" + appcode + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", versioncodebefore='" + versioncodebefore + '\'' +
                ", versiontype=" + versiontype +
                ", versionbig='" + versionbig + '\'' +
                ", filename='" + filename + '\'' +
                ", fileupurl='" + fileupurl + '\'' +
                ", apkurl='" + apkurl + '\'' +
                ", upgradetitle='" + upgradetitle + '\'' +
                ", upgradepoint='" + upgradepoint + '\'' +
                ", status=" + status +
                ", userid='" + userid + '\'' +
                ", inputdate=" + inputdate +
                ", lastdate=" + lastdate +
                '}';
    }
}

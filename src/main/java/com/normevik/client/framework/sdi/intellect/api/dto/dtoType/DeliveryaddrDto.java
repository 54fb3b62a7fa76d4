package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

/**
 * A delivery address of the publishing service.
 */
public class DeliveryaddrDto extends BeanDto {

    private String id;
    private String adrress;

    public static String daoname = "deliveryaddrDao";

    @Override
    public String getDaoname(){return daoname;}

    public DeliveryaddrDto(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdrress() {
        return adrress;
    }

    public void setAdrress(String adrress) {
        this.adrress = adrress;
    }
}

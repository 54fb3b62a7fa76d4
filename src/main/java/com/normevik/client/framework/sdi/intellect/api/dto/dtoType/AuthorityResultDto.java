package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

/**
 * Server reply meaning the token is missing or unknown: the login has expired.
 */
public class AuthorityResultDto extends BeanDto {

    public static String daoname = "authorityResultDao";

    @Override
    public String getDaoname(){return daoname;}

    public AuthorityResultDto(){}
}

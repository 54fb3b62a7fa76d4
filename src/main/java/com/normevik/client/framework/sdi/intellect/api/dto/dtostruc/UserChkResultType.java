package com.normevik.client.framework.sdi.intellect.api.dto.dtostruc;

/**
 * Active  表示 用户已经激活
 * Expire  表示 用户长期注册过期
 * Authority  表示 用户授权过期
 * NoAuthority  表示 用户未授权
 * Unregister  表示 用户未注册
 * Unknown  未知
 */
public enum UserChkResultType {
    Active , Expire ,
    Authority, NoAuthority ,
    Unregister, Unknown
}

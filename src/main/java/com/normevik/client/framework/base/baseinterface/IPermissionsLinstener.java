/*
 * Permission request result: one success call when all are granted, otherwise the names of the
 * denied permissions.
 */
package com.normevik.client.framework.base.baseinterface;

import java.util.List;

public interface IPermissionsLinstener {

    /** 所有请求的权限获取成功 */
    void permissionSuccess();
    /**
     * 拒绝的权限
     * @param denyList
     */
    void permissionDenied(List<String> denyList);
}

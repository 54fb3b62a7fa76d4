package com.normevik.client.framework.sdi.intellect.api.dto.dtostruc;

import java.io.Serializable;

/**
 * 所有动态类型基类
 */
public class BaseConfig implements Serializable {
}

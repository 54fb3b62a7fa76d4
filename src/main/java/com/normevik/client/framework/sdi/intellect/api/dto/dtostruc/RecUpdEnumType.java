package com.normevik.client.framework.sdi.intellect.api.dto.dtostruc;

/*
 * 记录更新操作类型
 * Add: 新增
 * Upd: 更新
 * Del: 删除
 * saveOrUpdate: 保存或更新
 * */

public enum RecUpdEnumType {
    Add,Upd,Del,saveOrUpdate
}

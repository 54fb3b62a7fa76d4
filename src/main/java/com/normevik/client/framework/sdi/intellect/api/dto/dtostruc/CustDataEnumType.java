package com.normevik.client.framework.sdi.intellect.api.dto.dtostruc;

/**
 *  DB_Dto_Base基类 BaseDto类型 数据操作枚举
 *  type = c 数据库字段性质的字符型 Types.VARCHAR
 *  type = d 数据库字段性质的日期时间型 Types.TIMESTAMP
 *  type = i 数据库字段性质的整型 Types.INTEGER
 *  type = n 数据库字段性质的数值型 Types.NUMERIC
 *  type = l 数据库字段性质的长整型 Types.BIGINT
 *  type = s 数据库字段性质的短整型 Types.SMALLINT
 *  type = r 数据库字段性质的浮点型 Types.FLOAT
 *  type = O 数据库字段性质的超长字符型 Types.LONGVARCHAR
 * */
public enum CustDataEnumType {
    c,d,i,n,l,s,r,O
}

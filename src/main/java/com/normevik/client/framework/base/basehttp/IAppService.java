/*
 * Declares a single form-encoded POST endpoint, sent to the base URL path, that emits the parsed
 * reply through an Observable.
 */
package com.normevik.client.framework.base.basehttp;

import com.normevik.client.framework.base.basebean.BaseEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IAppService  {
    @FormUrlEncoded
    @POST(".")
    Observable<BaseEntity<String>> confirm(@Field("companyId") String companyId);
}

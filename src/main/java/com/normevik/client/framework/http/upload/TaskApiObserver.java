/*
 * Parses each response body into a DTO with DtoUtils and chooses a callback by its type. A null
 * result shows a toast and calls onFail, and an authority or fallback DTO calls onFail with code
 * 1. A version-upgrade DTO calls its own onSuccess overload, and anything else is treated as a
 * ListDto and passed on with its "code" item. Transport errors arrive at onError, which shows a
 * Wi-Fi toast when the message mentions "connect" and then calls onFail.
 */
package com.normevik.client.framework.http.upload;

import com.normevik.client.R;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.AuthorityResultDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.FallbackDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.VersionupgradeDto;
import com.normevik.client.framework.sdi.intellect.util.DtoUtils;
import com.normevik.client.util.ToastUtils;

import io.reactivex.observers.DefaultObserver;

import okhttp3.ResponseBody;

/**
 * 下载订阅简单处理
 */
public abstract  class TaskApiObserver<T> extends DefaultObserver<T> {

    /**
     * Never reassigned in this class, so every failure except the authority or fallback case
     * reports code 0.
     */
    private int errorCode = 0;
    public void onComplete() {

    }

    public abstract void onSuccess(int code, ListDto listDto);
    public void onSuccess(VersionupgradeDto versionupgradeDto){}

    public abstract void onFail(int code,Throwable e);

    public void onProgress(int progress){

    }


    @Override
    public void onNext(T responseBody) {

      ListDto listDto;
      // Set once a success callback is called: an exception thrown from it is not a failed response.
      boolean answered = false;
        try {
            // string() reads the whole body at once; the cast needs T to be ResponseBody, and any
            // other type throws ClassCastException, which ends in onFail.
            Object object = DtoUtils.genDtoByJson(((ResponseBody)responseBody).string());
            if(object == null){
                ToastUtils.show(R.string.operate_fail);
                onFail(errorCode,null);
            }else if(object instanceof  AuthorityResultDto ||object instanceof FallbackDto ){
                onFail(1,null);
            }else if(object instanceof VersionupgradeDto ){
                answered = true;
                onSuccess((VersionupgradeDto) object);
            }else {
                // A DTO type not matched above fails this cast, and the catch turns that into
                // onFail.
                listDto=(ListDto)object;
                if(null == listDto) {
                    ToastUtils.show(R.string.text_no_data);
                    return;
                }
                // A missing "code" item is reported as 0; a non-Integer value throws before
                // answered is set, so it reaches onFail.
                Integer code = (Integer) listDto.getItem("code");
                answered = true;
                onSuccess(code == null ? 0 : code,listDto);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!answered) {
                onFail(errorCode,e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {

        if(e.getMessage() != null && e.getMessage().contains("connect")) {
            //网络超时
            ToastUtils.show(R.string.check_wifi);
        }

        onFail(errorCode,e);
    }

    private void onProgressChange(long currentLength, long totalLength) {
        // Multiplies before dividing, in long arithmetic, so the percentage is not truncated to
        // zero; for example 50 of 200 bytes gives 5000 / 200 = 25.
        onProgress((int) (currentLength*100 / totalLength));
    }
}

/*
 * Sends the client's HTTP calls through one shared Retrofit instance. Each public method builds a
 * request body, which is either a multipart file part, a query map or JSON made from an ordered
 * map. It then gets a proxy for one of the two nested interfaces and subscribes the caller's
 * observer. Every call runs the request on the RxJava io scheduler and delivers the result on the
 * Android main thread. The Retrofit instance lives in a static field that only the private
 * constructor sets, so getInstance must run before any call to create. Each endpoint is passed as
 * a full URL built from URL_BASE, which replaces the base URL for that request through @Url.
 */
package com.normevik.client.framework.http.upload;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.normevik.client.framework.http.DefaultUploadSubscriber;
import com.normevik.client.framework.base.basehttp.RetrofitHelp;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.RegisterInfoDto;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class RetrofitClient {
    /**
     * Stays null until the first getInstance call runs the constructor; create dereferences it
     * without a check.
     */
    private static Retrofit retrofit;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance rather than a partly published one.
     */
    private static volatile RetrofitClient mInstance;
    /**
     * Read once as the Retrofit base URL when the singleton is built, but concatenated again on
     * every call, so a later reassignment changes only the per-call URLs.
     */
    public static String URL_BASE = RetrofitHelp.URL_UP;
    public static final String TAG = RetrofitClient.class.getSimpleName();

    private RetrofitClient(){
        retrofit = new Retrofit.Builder()
                .baseUrl(URL_BASE)
                .client(OkHttpManager.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing it and replacing the static
     * retrofit twice.
     */
    public static RetrofitClient getInstance(){
        if(mInstance == null){
            synchronized (RetrofitClient.class){
                if(mInstance == null){
                    mInstance = new RetrofitClient();
                }
            }
        }
        return mInstance;
    }


    /**
     * 创建一个apiServerce
     * @param service

     * @return
     */
    private <T> T create(final Class<T> service){
        // Asks Retrofit for a new proxy of the interface on every call; nothing is cached here.
        return retrofit.create(service);
    }

    /**
     * 单文件上传
     * @param file
     * @param observer
     */
    public void upLoadFile(String url, File file, FileUploadObserver<ResponseBody> observer){



        // The same observer is given to the request body and is also subscribed to the response
        // below.
        UploadFileRequestBody fileRequestBody = new UploadFileRequestBody(file,observer);
        // The server receives the file under the multipart field name "file", with the local file
        // name as the part's file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "file",
                file.getName(),
                fileRequestBody);
        // subscribeOn puts the network work on the io scheduler; observeOn makes the observer
        // callbacks run on the main thread, where they can touch views.
        create(UpLoadFileApi.class).uploadFile(url,body)
               .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void upLoadFileWithParms(String url,File file, HashMap<String,String> map, FileUploadObserver<ResponseBody> observer){
        UploadFileRequestBody fileRequestBody = new UploadFileRequestBody(file,observer);

        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "file",
                file.getName(),
                fileRequestBody);
        create(UpLoadFileApi.class).upLoadFileWithParms(url,body,map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends only the query parameters with no file part, through the non-multipart overload of
     * UpLoadFileApi.
     */
    public void upLoadFileWithParms(String url,HashMap<String,String> map, DefaultUploadSubscriber<ResponseBody> observer){

        create(UpLoadFileApi.class).upLoadFileWithParms(url,map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void testRegister(String devId,String devType,String shopId,String shopCountry,String shopProv,String shopCity,String shopName,
                         String shopCountryType,String shopAddr,String storeId,String funcId,final TestApiObserver<ResponseBody> observer){


        RegisterInfoDto registerInfoDto = new RegisterInfoDto();
        registerInfoDto.setDevid(devId);
        registerInfoDto.setShopname(shopName);
        Log.d(TAG, "testRegister-devid.len: "+registerInfoDto.getDevid().length() );
        registerInfoDto.setAdrress(shopAddr);
        registerInfoDto.setRegcity(shopCity);
        registerInfoDto.setRegcountry(shopCountry);
        registerInfoDto.setRegcseat(shopName);
        registerInfoDto.setRegprovince(shopProv);
        registerInfoDto.setRegtown(shopCountryType);
        registerInfoDto.setShopid(shopId);
        registerInfoDto.setStore(storeId);
        // The cast needs genJsonObj to return a LinkedHashMap, whose insertion order fixes the
        // order of the JSON keys; any other map type throws ClassCastException before a request is
        // made.
        LinkedHashMap orderedObject = (LinkedHashMap) registerInfoDto.genJsonObj();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String content_view = gson.toJson(orderedObject);
        String content =  JacksonTrans.strFilter(content_view);
        Log.i("jdoe","content"+content);
        // The JSON string is sent as the raw body, so the Gson converter factory is not involved
        // in encoding it.
        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        create(testapi.class).regiseter(URL_BASE+"/api/device/device/registerDevice",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds the login JSON in a fixed key order: userid, pwd, randcode, key, and finally devtype,
     * which is always "android".
     */
    public void login(String userid,String passwd,String randCode,String devKey,final TaskApiObserver<ResponseBody> observer){


        ListDto listDto = new ListDto();
        listDto.addItem("userid",userid);
        listDto.addItem("pwd",passwd);
        listDto.addItem("randcode",randCode);
        // Logs only whether the device key is present, never its value.
        Log.d(TAG, "testlogin: key=:" + (devKey == null ? "null" : "***"));
        listDto.addItem("key",devKey);

        listDto.addItem("devtype","android");
        Log.d(TAG, "testlogin: listDto != null");

        LinkedHashMap orderedObject = (LinkedHashMap) listDto.genJsonObj();
        String content = new Gson().toJson(orderedObject);
        // The request body carries the password, so only its size is logged
        Log.i(TAG ,"content  length=" + content.length());

        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        create(testapi.class).login(URL_BASE+"/api/security/login",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取门店显示屏设备
     * @param listDto
     * @param observer
     */
    public void getStoreDevices(ListDto listDto,final TaskApiObserver<ResponseBody> observer){

        // The caller supplies the ListDto already filled, so the body is exactly the caller's
        // items in their insertion order.
        LinkedHashMap orderedObject = (LinkedHashMap) listDto.genJsonObj();
        String content = new Gson().toJson(orderedObject);
        Log.i(TAG ,"content  "+ content);
        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        create(testapi.class).getStoreDevices(URL_BASE+"/api/device/app/getShopDevinfo",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    public void checkAppUpdate(ListDto listDto, final TaskApiObserver<ResponseBody> observer){

        LinkedHashMap orderedObject = (LinkedHashMap) listDto.genJsonObj();
        String content = new Gson().toJson(orderedObject);
        Log.i(TAG ,"checkAppUpdate  "+ content);
        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        // Reuses the getStoreDevices interface method with another URL; this works because @Url
        // alone decides the endpoint and both calls send a JSON RequestBody.
        create(testapi.class).getStoreDevices(URL_BASE+"/api/controlconsole/version/versionupgrade",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 获取服务器token
     * @param observer
     */

    public void getToken(final TaskApiObserver<ResponseBody> observer){

        // Posts an empty body of zero bytes with a JSON content type.
        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),new byte[0]);
        create(testapi.class).getToken(URL_BASE+"/api/device/getSTSToken",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 检查设备信息
     * @param devId
     * @param observer
     */
    public void chkDevinfo(String devId,final TestApiObserver<ResponseBody> observer){

        ListDto listDto = new ListDto();
        listDto.addItem("devid",devId);
        LinkedHashMap orderedObject = (LinkedHashMap) listDto.genJsonObj();
        String content = new Gson().toJson(orderedObject);
        Log.i(TAG ,"content  "+ content);
        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        create(testapi.class).chkDevinfo(URL_BASE+"/api/device/app/chkDevinfo",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取远程地址
     */

    public void getDelivery(String token,final TaskApiObserver<ResponseBody> observer){

        // The body is an empty string, so the request carries only the content-type header and no
        // payload.
        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),"");
        create(testapi.class).getDelivery(URL_BASE+"/api/publish/deliveryaddr/getDeliveryaddrList",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 生成验证码
     */

    public void genRandcode(final TaskApiObserver<ResponseBody> observer){

        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),"");
        create(testapi.class).genRandcode(URL_BASE+"/api/security/genRandcode",requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Every method POSTs the given RequestBody to the absolute URL passed in, and emits the raw
     * ResponseBody for the observer to parse.
     */
    interface  testapi{
        @POST
        Observable<ResponseBody> regiseter(@Url String url,@Body RequestBody params);

        @POST
        Observable<ResponseBody> login(@Url String url,@Body RequestBody params);

        @POST
        Observable<ResponseBody> getStoreDevices(@Url String url,@Body RequestBody body);

        @POST
        Observable<ResponseBody> ss(@Url String url,@Body ListDto body);

        @POST
        Observable<ResponseBody> getToken(@Url String url,@Body RequestBody params);

        @POST
        Observable<ResponseBody> chkDevinfo(@Url String url,@Body RequestBody body);

        @POST
        Observable<ResponseBody> getDelivery(@Url String url,@Body RequestBody body);

        @POST
        Observable<ResponseBody> genRandcode(@Url String url,@Body RequestBody body);

    }

    /**
     * File endpoints. The multipart methods send the file as a form part, and any map is added to
     * the URL as a query string.
     */
    interface UpLoadFileApi{

        @Multipart
        @POST
        Observable<ResponseBody> uploadFile(@Url String url,@Part MultipartBody.Part file);

        @Multipart
        @POST
        Observable<ResponseBody> upLoadFileWithParms(@Url String url,@Part MultipartBody.Part file, @QueryMap HashMap<String, String> params);


        @POST
        Observable<ResponseBody> upLoadFileWithParms(@Url String url, @QueryMap HashMap<String, String> params);
    }
}

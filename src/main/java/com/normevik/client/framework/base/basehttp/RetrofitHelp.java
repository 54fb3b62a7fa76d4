/*
 * Builds the app's shared Retrofit instance and hands out service proxies from it. getIns lazily
 * creates one RetrofitHelp under double-checked locking. Its constructor configures an OkHttp
 * client with BaseInterceptor, a logging interceptor, 10-second timeouts and a certificate-based
 * SSL factory, then stores the Retrofit in the static mRetrofit that create reads. getOkHttpClient
 * caches a separate client with 20-second timeouts. Both paths use getSSLSocketFactory, which
 * trusts only the certificates read from the streams it is given.
 */
package com.normevik.client.framework.base.basehttp;

import android.app.Application;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.normevik.client.ClientApplication;
import com.normevik.client.framework.base.Interceptor.BaseInterceptor;
import com.normevik.client.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitHelp {
    public static final String KEY_CACHE_NAME = "cache_file";

    public static String URL_BASE = "";
    public static String URL_UP = "http://www.display-server.example";
    public static String URL_IMG = "";

    /**
     * Only the constructor assigns this, so it stays null until getIns has run once; volatile
     * makes the assignment visible to other threads.
     */
    private static volatile Retrofit mRetrofit;
    /**
     * volatile is what makes the double-checked locking in getIns publish a fully built instance
     * to other threads.
     */
    private static volatile RetrofitHelp mClient;
    private static OkHttpClient okHttpClient;

    private RetrofitHelp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.json(message);
            }
        });
        // At level NONE the interceptor passes traffic through without ever calling LogUtils.json.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        try {
            builder.addInterceptor(new BaseInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    //https 证书
                    .sslSocketFactory(getSSLSocketFactory(ClientApplication.getInstance().getAssets().open("")))
                    .retryOnConnectionFailure(true);
        } catch (IOException e) {
            // The builder calls on the receiver run before the sslSocketFactory argument is
            // evaluated. If opening the asset throws, the interceptors and timeouts are therefore
            // already set, but the SSL factory and retry setting are skipped, and the client keeps
            // OkHttp's defaults for those two.
            e.printStackTrace();
        }


        // Uses the client built above, not the one cached by getOkHttpClient.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(URL_BASE)
                .build();
    }

    public static RetrofitHelp getIns() {
        if (mClient == null) {
            synchronized (RetrofitHelp.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (mClient == null) {
                    mClient = new RetrofitHelp();
                }
            }
        }
        return mClient;
    }

    protected static <T> T create(final Class<T> service) {
        // Calling getIns first ensures the constructor has assigned mRetrofit before it is read.
        mClient = getIns();
        return mRetrofit.create(service);
    }

    public IAppService getService() {
        return create(IAppService.class);
    }

    /**
     * Cached after the first call, so later calls ignore their arguments. A call with no streams
     * keeps the system's trusted certificates.
     */
    public static OkHttpClient getOkHttpClient(Application application, InputStream... mNonbankIns) {
        if (okHttpClient == null) {
            File cacheFile = application.getExternalCacheDir();
            OkHttpClient.Builder builder = new OkHttpClient
                    .Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);
            //设置Https证书
            if (mNonbankIns != null && mNonbankIns.length > 0) {
                builder.sslSocketFactory(getSSLSocketFactory(mNonbankIns));
            }
            okHttpClient = builder.build();
        }

        return okHttpClient;
    }

    private static SSLSocketFactory getSSLSocketFactory(InputStream... mNonbankIns) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) yields an empty keystore, so only the certificates added below end up
            // trusted.
            keyStore.load(null);
            int index = 0;
            for (InputStream certInputStream : mNonbankIns) {
                // Each certificate's position becomes its alias, so three streams give the entries
                // "0", "1" and "2".
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certInputStream));
                if (certInputStream != null) {
                    try {
                        certInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // A null key manager array means no client certificate is presented; only server
            // verification changes.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any step throws, for example when a stream holds no valid X.509
        // certificate.
        return null;
    }


}

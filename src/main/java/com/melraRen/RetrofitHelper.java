/*
 * Lazily creates one Retrofit setup through the holder idiom. Loading the holder class runs the
 * private constructor once. The constructor builds the OkHttp client, configures Retrofit with the
 * base URL, a Gson converter and the RxJava3 call adapter, and creates the RetrofitService proxy
 * that DataManager uses. The client is kept in a static field so that cancelAllRequests can reach
 * its dispatcher.
 */
package com.melraRen;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <pre>
 *     desc   : 创建Retrofit
 * </pre>
 */
public class RetrofitHelper {

   public static String baseUrl = "https://api.service.example/tg_api/";


    public RetrofitService retrofitService = null;
    public static OkHttpClient client = null;

    private RetrofitHelper() {
        client = HttpsFactory.getClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        retrofitService = retrofit.create(RetrofitService.class);

    }

    public static final class RetrofitHelperHolder {
        static final RetrofitHelper retrofitHelper = new RetrofitHelper();
    }

    public static RetrofitHelper getInstance() {
        return RetrofitHelperHolder.retrofitHelper;
    }

    /**
     * Cancels every queued and running call on the shared client's dispatcher; it does nothing if
     * the client was never built.
     */
    public void cancelAllRequests() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    public RetrofitService getRetrofitService() {
        return retrofitService;
    }

}

/*
 * Lazily created singleton that caches one Retrofit per base URL. All the instances share a single
 * OkHttpClient with 15-second connect and read timeouts, Gson conversion and RxJava 2 call
 * adaptation, so they also share its connection pool.
 */
package cc.runa.rsupport.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 实例工厂，每个地址一个实例
 */
public class RetrofitFactory {

    /**
     * volatile makes double-checked locking correct, so no thread can see a partly constructed
     * instance.
     */
    private static volatile RetrofitFactory sInstance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Map<String, Retrofit> mRetrofits = new HashMap<>();

    private RetrofitFactory() {
    }

    public static RetrofitFactory getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitFactory.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * synchronized because HashMap is not thread-safe, and so that concurrent calls with the same
     * URL get one instance. The key is the string exactly as given, so URLs that differ only by a
     * trailing slash get separate entries, and Retrofit rejects a base URL whose path does not end
     * with a slash.
     */
    public synchronized Retrofit create(String baseUrl) {
        Retrofit retrofit = mRetrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mRetrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}

/*
 * Holds one lazily created Retrofit setup for the service API and runs its Rx calls. The
 * constructor sets up an OkHttp builder with 60-second timeouts, builds Retrofit with Gson
 * conversion and RxJava2 call adaptation, and creates the HttpApi proxy; changeBaseUrl repeats
 * this for another host. The toSubscribe methods run a caller's Observable on the io scheduler,
 * move delivery to the main thread and hand the events to the given subscriber.
 */
package hoyo.com.hoyo_xutils.https;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethods {

    public static final String CACHE_NAME = "HoyoServicer";

    private static final int DEFAULT_CONNECT_TIMEOUT = 60;

    private static final int DEFAULT_READ_TIMEOUT = 60;

    private static final int DEFAULT_WRITE_TIMEOUT = 60;

    private static HttpMethods INSTANCE;

    public String TAG = HttpMethods.class.getSimpleName();

    private Retrofit retrofit;
    private HttpApi httpApi;

    /**
     * Passed to retry(); at 0 an error goes straight to the subscriber and the source is never
     * resubscribed.
     */
    private int RETRY_COUNT = 0; //默认重试几次

    private OkHttpClient.Builder okHttpBuilder;

    private HttpMethods() {
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS); //超时报错
        okHttpBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        // OkHttp will not quietly retry after a connection failure, so an error reaches the Rx
        // chain after one attempt.
        okHttpBuilder.retryOnConnectionFailure(false);

        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("http://service-api.example")
                .build();
        httpApi = retrofit.create(HttpApi.class);
    }

    public static HttpMethods getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HttpMethods();
        }
        return INSTANCE;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Reuses the stored okHttpBuilder, so the timeouts stay the same; an HttpApi fetched before
     * this call still points at the old host, so callers must call getHttpApi() again. Retrofit
     * rejects a base URL whose path does not end in a slash.
     */
    public void changeBaseUrl(String Url) {
        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Url)
                .build();
        httpApi = retrofit.create(HttpApi.class);
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }

    /**
     * throttleFirst passes an item and then drops any other item within the next 2000 ms, so items
     * at 0 ms and 1500 ms yield only the first, while one at 2100 ms passes again.
     */
    public <T> void toSubscribe1(Observable<HttpResult<T>> e, OnSuccessAndFaultSub onSubscribe) {
        e.subscribeOn(Schedulers.io())
                .throttleFirst(2000, TimeUnit.MILLISECONDS)//防止重复点击
                .observeOn(AndroidSchedulers.mainThread())
                .retry(RETRY_COUNT)
                .subscribe(onSubscribe);
    }

    /**
     * Same chain as toSubscribe1, but it takes a raw Observable, so the element type is not
     * checked at compile time.
     */
    public <T> void toSubscribe(Observable o, OnSuccessAndFaultSub onSubscribe) {
        o.subscribeOn(Schedulers.io())
                .throttleFirst(2000, TimeUnit.MILLISECONDS)//防止重复点击
                .observeOn(AndroidSchedulers.mainThread())
                .retry(RETRY_COUNT)
                .subscribe(onSubscribe);
    }
}

/*
 * Hands out one shared Retrofit instance that converts with Gson. GetClient is synchronized, so
 * concurrent callers never build two instances at once. It compares the cached url with
 * userInfo.getBaseUrl() on every call.
 */
package ir.rallevan.amatisco.webService;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for userInfo.getBaseUrl(), rebuilt when the base url changes. Callbacks run on the main thread.
 */
public class APIClient {
    private static Retrofit retrofit;
    private static String url;

    public static synchronized Retrofit GetClient() {
        if (retrofit == null || !userInfo.getBaseUrl().equals(url)) {
            url = userInfo.getBaseUrl();
            // Retrofit rejects a base url whose path does not end in "/", so build throws for such
            // a value.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable r) {
                            // Each callback gets a new Handler on the main looper, so callbacks
                            // may update views directly.
                            new Handler(Looper.getMainLooper()).post(r);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}

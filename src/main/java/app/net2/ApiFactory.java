package app.net2;

import com.google.gson.Gson;

import app.api.ApiUrls;
import app.api.AsoApi;
import app.api.AuthInterceptor;
import app.api.CommonApi;
import app.api.GaoeApi;
import app.api.LoginApi;
import app.api.SignApi;
import app.api.UserApi;
import app.api.WithdrawApi;
import app.storage.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All services share one instance, built lazily in RetrofitHolder on the first create call.
 */
public class ApiFactory {

    /**
     * Accepts only interfaces that extend no other interface. Static methods are always skipped by
     * the loop over declared methods.
     */
    public static <T> T create(Class<T> service) {
        Retrofit retrofit = RetrofitHolder.retrofit;
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        return retrofit.create(service);
    }

    /**
     * The method names do not match the interfaces they return; go by the return type.
     */
    public static CommonApi createDataService() {
        return create(CommonApi.class);
    }

    public static GaoeApi createLoginService() {
        return create(GaoeApi.class);
    }

    public static LoginApi createConfigService() {
        return create(LoginApi.class);
    }

    public static SignApi getSignService() {
        return create(SignApi.class);
    }

    public static UserApi createUserService() {
        return create(UserApi.class);
    }

    public static AsoApi createDefaultService() {
        return create(AsoApi.class);
    }

    public static WithdrawApi createStatService() {
        return create(WithdrawApi.class);
    }

    public static CommonApi getConfigService() {
        return create(CommonApi.class);
    }

    public static AsoApi getAsoService() {
        return create(AsoApi.class);
    }

    public static GaoeApi getGaoeService() {
        return create(GaoeApi.class);
    }

    /**
     * The holder defers building until first use and builds exactly once.
     */
    public static class RetrofitHolder {
        public static final Retrofit retrofit = createRetrofit();
    }

    /**
     * Shared by every client built here; all messages go to LogUtils.logInfo.
     */
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtils.logInfo("" + message));

    static {
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    }


    /**
     * Builds from ApiUrls.baseUrl and throws IllegalArgumentException unless the URL ends in "/".
     */
    public static Retrofit createRetrofit() {

        String baseUrl = ApiUrls.baseUrl;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // timeouts in seconds
        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.proxy(java.net.Proxy.NO_PROXY);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.addInterceptor(new AuthInterceptor());
        clientBuilder.addInterceptor(loggingInterceptor);

        // Retrofit.Builder checks that baseUrl ends in "/" and adds the default call adapter and
        // converters after the ones given here.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(clientBuilder.build())
                .build();
    }


}

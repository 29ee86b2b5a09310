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

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import q0.c0;
import q0.y;

import u0.d0;
import u0.e0;
import u0.i0;
import u0.z;

/**
 * All services share one instance, built lazily in RetrofitHolder on the first create call.
 */
public class ApiFactory {

    /**
     * Accepts only interfaces that extend no other interface. Static methods are always skipped by
     * the loop over declared methods.
     */
    public static <T> T create(Class<T> service) {
        e0 retrofit = RetrofitHolder.retrofit;
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        if (retrofit.f) {
            z platform = z.a;
            for (Method method : service.getDeclaredMethods()) {
                if (!platform.a(method) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.a(method);
                }
            }
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new d0(retrofit, service));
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

    public static SignApi createTaskService() {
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

    /**
     * The holder defers building until first use and builds exactly once.
     */
    public static class RetrofitHolder {
        public static final e0 retrofit = createRetrofit();
    }

    /**
     * Shared by every client built here; all messages go to LogUtils.logInfo.
     */
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtils.logInfo("" + message));

    static {
        loggingInterceptor.a(HttpLoggingInterceptor.Level.BODY);
    }


    /**
     * Builds from ApiUrls.baseUrl and throws IllegalArgumentException unless the URL ends in "/".
     */
    public static e0 createRetrofit() {

        z mPlatform = z.a;
        List converterFactories = new ArrayList<>();
        List adapterFactories = new ArrayList<>();

        String baseUrl = ApiUrls.baseUrl;
        i0.a(baseUrl, "baseUrl == null");


        y.a urlBuilder = new y.a();
        urlBuilder.a(null, baseUrl);
        y httpUrl = urlBuilder.a();


        i0.a(httpUrl, "baseUrl == null");

        List<String> pathSegments = httpUrl.f_4;
        // Only the last path segment is checked; a URL ending in "/" leaves it empty.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }

        u0.j0.a.g callAdapterFactory = new u0.j0.a.g(null, false);

        i0.a(callAdapterFactory, "factory == null");
        adapterFactories.add(callAdapterFactory);


        Gson mGson = new Gson();
        u0.k0.a.a converterFactory = new u0.k0.a.a(mGson);

        i0.a(converterFactory, "factory == null");
        converterFactories.add(converterFactory);

        c0.b clientBuilder = new c0.b();
        // timeouts in seconds
        clientBuilder.a(15L, TimeUnit.SECONDS);
        clientBuilder.b(20L, TimeUnit.SECONDS);
        clientBuilder.c(20L, TimeUnit.SECONDS);
        clientBuilder.b = java.net.Proxy.NO_PROXY;
        clientBuilder.w = true;
        clientBuilder.a(new AuthInterceptor());
        clientBuilder.a(loggingInterceptor);
        c0 mCallFactory = new c0(clientBuilder);

        i0.a(mCallFactory, "client == null");

        i0.a(mCallFactory, "factory == null");

        if (httpUrl == null) {
            throw new IllegalStateException("Base URL required.");
        }
        Executor mCallbackExecutor = mPlatform.a();

        // Make a defensive copy of the adapters and add the default call adapter.
        List adapterFactories0 = new ArrayList<>(adapterFactories);
        adapterFactories0.addAll(mPlatform.a(mCallbackExecutor));

        // Make a defensive copy of the converters.
        int converterFactoriesSize = converterFactories.size();
        // The leading 1 in the capacity is for the u0.a entry, which is added ahead of the
        // factories listed above.
        List converterFactories0 =
                new ArrayList<>(1 + converterFactoriesSize + mPlatform.c());

        converterFactories0.add(new u0.a());
        converterFactories0.addAll(converterFactories);
        converterFactories0.addAll(mPlatform.b());


        List mUnmodifiableConverterFactories = Collections.unmodifiableList(converterFactories0);
        List mUnmodifiableAdapterFactories = Collections.unmodifiableList(adapterFactories0);
        return new e0(mCallFactory, httpUrl,
                mUnmodifiableConverterFactories,
                mUnmodifiableAdapterFactories,
                mCallbackExecutor, false);
    }


}

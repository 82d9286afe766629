/*
 * Builds the Retrofit instances for this app's backend and hands out API proxies from whichever
 * one fits the current state. Four fixed base URLs share one OkHttpClient and converter chain; a
 * custom host, when set, overrides them, otherwise the build channel, SIM country and an intl
 * resource flag decide. The custom host and a web host are persisted through CacheStore and
 * restored in the constructor, and fetchRecommendHost can replace both from a server reply.
 * createApi adds a per-user interceptor on a fresh client for each proxy. A single instance is
 * reached through the SingletonHolder Companion.
 */
package io.moreless.tide2.api;

import android.content.Context;

import com.squareup.moshi.Json;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.R;
import io.moreless.tide2.app.ApplicationHolder;
import io.moreless.tide2.download.HttpClientProvider;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.network.interceptor.UserIdInterceptor;
import io.moreless.tide2.preferences.AppPreferences;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.KovenantApi;

import app.net.call.ResponseHelper;
import app.net.convert.BodyDiscardConverter;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import prefs.delegate.CacheStore;

public final class TideServices {
    /**
     * Built with TideServicesCtor, which reaches the private constructor through the marker
     * overload.
     */
    public static final SingletonHolder Companion = new SingletonHolder(null);

    /** The holder's services, in the static forms callers use: getInstance(context), get(context), getInstance(). */
    public static TideServices getInstance(Context context) {
        return Companion.get(context);
    }

    public static TideServices get(Context context) {
        return Companion.get(context);
    }

    public static TideServices getInstance() {
        return Companion.getInstance();
    }
    private final String TAG;
    private final OkHttpClient httpClient;
    /**
     * Null whenever customHost is empty; otherwise a copy of defaultApi pointing at customHost.
     * Only setCustomHost changes it.
     */
    private Retrofit customRetrofit;
    /**
     * The other three Retrofits are copies of this one that differ only in base URL, so all share
     * its client and converters.
     */
    private final Retrofit defaultApi;
    private final Retrofit cdnApi;
    private final Retrofit dapiCdnApi;
    private final Retrofit dapiApi;
    private final Context context;
    /**
     * An empty string means no custom host.
     */
    private String customHost;
    /**
     * An empty string makes getWebHost fall back to a string resource.
     */
    private String webHost;

    private TideServices(Context context) {
        TAG = "TideServices";
        this.context = context;
        this.customHost = "";
        this.webHost = "";
        this.httpClient = HttpClientProvider.instance.get(context);
        // Retrofit consults converter factories in the order they are added, so
        // ResponseConverterFactory sees each response type before Moshi does.
        this.defaultApi = new Retrofit.Builder().addConverterFactory(ResponseConverterFactory.INSTANCE).addConverterFactory(MoshiConverterFactory.create(JsonConfig.INSTANCE.getMoshi())).client(this.httpClient).baseUrl("https://api.main.example/").build();
        // newBuilder keeps the client and converter factories and only the base URL is replaced.
        this.cdnApi = this.defaultApi.newBuilder().baseUrl("https://api.cdn.example/").build();
        this.dapiCdnApi = this.defaultApi.newBuilder().baseUrl("https://dapi.cdn.example/").build();
        this.dapiApi = this.defaultApi.newBuilder().baseUrl("https://dapi.main.example/").build();
        // Restores the last saved custom host; setCustomHost also writes it back, so the stored
        // value is rewritten unchanged at startup. A stored empty string leaves customRetrofit
        // null.
        setCustomHost(CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getRemoteHost()));
        saveWebHost(CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getWebHost()));
    }

    /**
     * The marker is ignored; this overload lets TideServicesCtor construct the class from outside.
     */
    public TideServices(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    // A custom host wins; otherwise the server is chosen by channel and region.
    private final Retrofit resolveApi() {
        Retrofit retrofit;
        if (this.customRetrofit != null) {
            retrofit = this.customRetrofit;
        } else if (MarketChannel.INSTANCE.checkSecondary(this.context)) {
            // Secondary-channel builds use the dapi hosts: any SIM country other than "CN" gets
            // dapiCdnApi, "CN" gets dapiApi.
            retrofit = !Intrinsics.areEqual(CommonUtils.INSTANCE.getSimCountry(this.context), "CN") ? this.dapiCdnApi : this.dapiApi;
        } else {
            // Every other build takes cdnApi when isIntlServer holds, else defaultApi.
            retrofit = this.isIntlServer() ? this.cdnApi : this.defaultApi;
        }
        return retrofit;
    }

    private final boolean isIntlServer() {
        // Both conditions must hold, so a "CN" SIM keeps defaultApi even when the resource flag is
        // true.
        return this.context.getResources().getBoolean(R.bool.value_intl_api_server) && !Intrinsics.areEqual(CommonUtils.INSTANCE.getSimCountry(this.context), "CN");
    }

    public final <T> T getApi(Class<T> service) {
        // The Retrofit is resolved at each call, so a proxy made before setCustomHost keeps its
        // old base URL; get a new proxy to follow a host change.
        return this.resolveApi().create(service);
    }

    public final String getCustomHost() {
        return this.customHost;
    }

    public final String getWebHost() {
        String host;
        // A non-empty saved or fetched web host wins; otherwise the resource is picked by debug
        // build.
        if (this.webHost.length() > 0) {
            host = this.webHost;
        } else {
            int resId;
            if (MarketChannel.INSTANCE.isDebugBuild()) {
                resId = R.string.debug_tide_web_host;
            } else {
                resId = R.string.tide_web_host;
            }

            host = this.context.getString(resId);
        }

        return host;
    }

    public final <T> T createApi(Class<T> service) {
        // Uses the current user's id from TideUserManager.
        return this.createApi(service, TideUserManager.Companion.get(this.context).getUserId());
    }

    public final <T> T createApi(final Class<T> service, String userId) {
        // A new client and Retrofit are built on every call; newBuilder keeps the existing
        // client's settings and interceptors and adds UserIdInterceptor after them.
        OkHttpClient client = this.httpClient.newBuilder().addInterceptor(new UserIdInterceptor(userId)).build();
        // Copies the resolved Retrofit so base URL and converters match getApi, replacing only the
        // client.
        Retrofit.Builder builder = this.resolveApi().newBuilder();
        builder.client(client);
        Retrofit retrofit = builder.build();
        return retrofit.create(service);
    }

    /**
     * Runs the request through KovenantApi.task; failures are only logged and leave the current hosts
     * unchanged.
     */
    public final void fetchRecommendHost() {
        Log.i(this.TAG, "getRecommendHost() called");

        // The work run by KovenantApi.task; Function0.invoke cannot declare checked exceptions,
        // hence the rethrow below.
        final class FetchHostTask extends Lambda implements Function0 {
            FetchHostTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                try {
                this.fetchHost();
                } catch (java.io.IOException e) {
                    // The request's IOException leaves the task unchanged, so the failure callback logs it.
                    throw sneakyThrow(e);
                }
                return Unit.INSTANCE;
            }

            /**
             * T is erased, so the compiler treats the throw as unchecked while the original
             * exception is thrown unchanged; the RuntimeException return is never produced.
             */
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            public final void fetchHost() throws java.io.IOException {
                // If execute or requireBody throws, the two setters below are skipped and both
                // hosts stay as they were. The request itself goes through the currently resolved
                // host.
                RecommendHost host = ResponseHelper.requireBody(TideServices.this.getApi(AppApi.class).getRecommendHost().execute());
                // An empty host yields "" from getBaseUrl, which clears the custom host and
                // returns selection to channel and region.
                TideServices.this.setCustomHost(host.getBaseUrl());
                // Saved verbatim; an empty value restores the resource fallback in getWebHost.
                TideServices.this.saveWebHost(host.getWebHost());
                Log.i(TideServices.this.TAG, "getRecommendHost() called " + host);
            }

        }

        // Receives the task's error and only logs it.
        final class FailureCallback extends Lambda implements Function1 {
            FailureCallback() {
                super(1);
            }

            @Override
            public Object invoke(final Object error) {
                this.logFailure((Exception) error);
                return Unit.INSTANCE;
            }

            public final void logFailure(Exception error) {
                Log.i(TideServices.this.TAG, "getRecommendHost() failed with " + error);
            }

        }

        // Returns at once; the fetch and any failure log happen within the Kovenant task.
        KovenantApi.task(new FetchHostTask()).fail(new FailureCallback());
    }

    /**
     * No check on the value: an empty string is stored and persisted like any other.
     */
    private final void saveWebHost(String host) {
        this.webHost = host;
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(this.context), AppPreferences.INSTANCE.getWebHost(), this.webHost);
    }

    public final void clearCustomHost() {
        // The empty string is persisted too, so the cleared state survives a restart.
        this.setCustomHost("");
    }

    public final void setCustomHost(String host) {
        this.customHost = host;
        // Retrofit's baseUrl rejects strings that are not HTTP URLs or whose path lacks a trailing
        // "/"; getBaseUrl's output has that form.
        if (this.customHost.length() > 0) {
            Retrofit.Builder builder = this.defaultApi.newBuilder();
            builder.baseUrl(this.customHost);
            this.customRetrofit = builder.build();
        } else {
            this.customRetrofit = null;
        }

        // Persisting after the Retrofit is built keeps the stored value in step with the one in
        // use.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(this.context), AppPreferences.INSTANCE.getRemoteHost(), this.customHost);
    }

    /**
     * Registered first on defaultApi and carried into every copy, so it is asked before Moshi for
     * each response type.
     */
    private static final class ResponseConverterFactory extends Converter.Factory {
        public static final ResponseConverterFactory INSTANCE = new ResponseConverterFactory();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Unit bodies are mapped by BodyDiscardConverter; returning super defers every
            // other type to the next factory.
            return type == Unit.class ? BodyDiscardConverter.INSTANCE : super.responseBodyConverter(type, annotations, retrofit);
        }
    }

    /**
     * Moshi-decoded reply of the recommend-host request, shaped as a value class with copy,
     * equals, hashCode and toString.
     */
    public static final class RecommendHost {
        @Json(
                name = "host"
        )
        private final String host;
        /**
         * Its JSON name cf_country comes from the constructor parameter's annotation; here it
         * feeds only toString, equals and hashCode.
         */
        private final String cfCountry;
        @Json(
                name = "web_host"
        )
        private final String webHost;

        public final String getWebHost() {
            return this.webHost;
        }

        public final String getBaseUrl() {
            return this.host.length() == 0 ? "" : "https://" + this.host + "/";
        }

        public RecommendHost(String host, @Json(name = "cf_country") String cfCountry, String webHost) {
            super();
            this.host = host;
            this.cfCountry = cfCountry;
            this.webHost = webHost;
        }

        /**
         * Mask bits 1, 2 and 4 replace host, cfCountry and webHost with "". Example: mask 5
         * empties host and webHost and keeps cfCountry.
         */
        public RecommendHost(String host, String cfCountry, String webHost, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? "" : host, (mask & 2) != 0 ? "" : cfCountry, (mask & 4) != 0 ? "" : webHost);
        }

        public RecommendHost() {
            // Mask 7 sets all three fields to "".
            this((String) null, (String) null, (String) null, 7, (DefaultConstructorMarker) null);
        }

        /**
         * Unlike the mask constructor, copy has no defaults: all three values must be given.
         */
        public final RecommendHost copy(String host, @Json(name = "cf_country") String cfCountry, String webHost) {
            return new RecommendHost(host, cfCountry, webHost);
        }

        @Override
        public String toString() {
            return "RecommendHost(host=" + this.host + ", cf_country=" + this.cfCountry + ", web_host=" + this.webHost + ")";
        }

        @Override
        public int hashCode() {
            // Computes ((hash(host) * 31) + hash(cfCountry)) * 31 + hash(webHost), with null
            // counted as 0; three empty strings give 0.
            String value = this.host;
            int hostHash = (value != null ? value.hashCode() : 0) * 31;
            value = this.cfCountry;
            int countryHash = ((value != null ? value.hashCode() : 0) + hostHash) * 31;
            String webHostValue = this.webHost;
            return countryHash + (webHostValue != null ? webHostValue.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            // Identity returns true at once; otherwise all three fields must match, compared
            // null-safely by Intrinsics.areEqual.
            if (this != other) {
                if (other instanceof RecommendHost) {
                    RecommendHost that = (RecommendHost) other;
                    if (Intrinsics.areEqual(this.host, that.host) && Intrinsics.areEqual(this.cfCountry, that.cfCountry) && Intrinsics.areEqual(this.webHost, that.webHost)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Hands TideServicesCtor to ApplicationHolder as the way to build the instance from a Context.
     */
    public static final class SingletonHolder extends ApplicationHolder<TideServices> {
        private SingletonHolder() {
            super(TideServicesCtor.INSTANCE);
        }

        /**
         * The marker is ignored; the Companion initializer passes null.
         */
        public SingletonHolder(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Builds a new Retrofit service on every call. Each service uses the endpoint entry that the
 * lazily loaded ApiConfig gives for it, plus a request interceptor that fits that endpoint. The
 * config is read from ApiPersistor on first use and held in one static field. getApiConfig and
 * clear both lock on the class, so two racing first calls do not both read the store. persistApis
 * writes the new list and only then drops the held config, so the next getter reads what was just
 * stored. No client, adapter or service is kept between calls: each getter opens a new
 * OkHttpClient with its own timeouts.
 */
package com.galvimex.and.foxsports.internal.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.io.service.AkamaiService;
import com.galvimex.and.foxsports.io.service.AppboySubscriptionService;
import com.galvimex.and.foxsports.io.service.BrightcoveService;
import com.galvimex.and.foxsports.io.service.ConfigService;
import com.galvimex.and.foxsports.io.service.ContentService;
import com.galvimex.and.foxsports.io.service.CouplerService;
import com.galvimex.and.foxsports.io.service.LiveFyreService;
import com.galvimex.and.foxsports.io.service.LiveNewsService;
import com.galvimex.and.foxsports.io.service.MigrationService;
import com.galvimex.and.foxsports.io.service.NotificationSubscriptionService;
import com.galvimex.and.foxsports.io.service.PasswordService;
import com.galvimex.and.foxsports.io.service.PlistaService;
import com.galvimex.and.foxsports.io.service.PollingService;
import com.galvimex.and.foxsports.io.service.PreferenceService;
import com.galvimex.and.foxsports.io.service.QuoteService;
import com.galvimex.and.foxsports.io.service.ScribbleService;
import com.galvimex.and.foxsports.io.service.SoundCloudService;
import com.galvimex.and.foxsports.io.service.SpredfastService;
import com.galvimex.and.foxsports.io.service.StatsService;
import com.galvimex.and.foxsports.io.service.StoriesService;
import com.galvimex.and.foxsports.io.service.TVGuideService;
import com.galvimex.and.foxsports.io.service.VideosService;
import com.galvimex.and.foxsports.io.service.VotingService;
import com.galvimex.and.foxsports.model.Api;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Hands out the Retrofit services, each built on the stored {@link Api} of its label with the
 * matching authenticator. The stored config is read once and kept until {@link #clear(Context)}
 * or {@link #persistApis(Context, ArrayList)}.
 */
public final class ApiManager {

    /**
     * The vote request carries an empty JSON object as its body.
     */
    public static final VoteBody VOTE_BODY = new VoteBody();

    /**
     * The config held in memory. Null means it has not been read yet or was cleared, and the next
     * getApiConfig call reads it again. It is only touched inside the two synchronized methods.
     */
    private static ApiConfig sApiConfig;

    /**
     * No instances: every member is static.
     */
    private ApiManager() {
    }

    public static class VoteBody {
    }

    /**
     * Reads the store at most once between clears. Because the method is synchronized, a second
     * caller waits and then gets the instance the first one loaded.
     */
    private static synchronized ApiConfig getApiConfig(Context context) {
        if (sApiConfig == null) {
            sApiConfig = ApiPersistor.getApiConfig(context);
        }
        return sApiConfig;
    }

    public static ArrayList<Api> getApis(Context context) {
        return getApiConfig(context).getAll();
    }

    /**
     * Throws when a required label is missing, and then keeps what was stored before.
     */
    public static void persistApis(Context context, ArrayList<Api> apis) {
        // Saving comes first. If saveApis throws, clear is never reached and the config held in
        // memory stays as well, so storage and memory keep matching.
        ApiPersistor.saveApis(context, apis);
        clear(context);
    }

    /**
     * Forgets the config read, so that the next call reads the stored config again.
     */
    public static synchronized void clear(Context context) {
        // Only the static field is reset. Services already handed out keep the endpoint they were
        // built with, since getService fixes the URL when it builds the adapter.
        sApiConfig = null;
    }

    public static String getImagesBaseUrl(Context context) {
        return getApiConfig(context).getImageApi().getUrl();
    }

    public static String getImagesTeamsBaseUrl(Context context) {
        // Team logos have an entry of their own, separate from the general images base URL.
        return getApiConfig(context).getTeamsImageApi().getUrl();
    }

    public static String getImagesStatsBaseUrl(Context context) {
        // Stats images are served from the media entry's URL.
        return getApiConfig(context).getMediaApi().getUrl();
    }

    public static String getStoriesVersion(Context context) {
        return getApiConfig(context).getStoriesApi().getVersion();
    }

    public static Api getSoundCloudApi(Context context) {
        return getApiConfig(context).getSoundCloudApi();
    }

    public static StatsService getStatsService(Context context) {
        Api api = getApiConfig(context).getStatsApi();
        // Each call builds its own ApiAuthenticator from the stats entry.
        return getService(api, StatsService.class, new ApiAuthenticator(api), 0);
    }

    public static QuoteService getQuoteService(Context context) {
        // Quotes share the stats entry, so they go to the same host and get the same kind of
        // authenticator as StatsService.
        Api api = getApiConfig(context).getStatsApi();
        return getService(api, QuoteService.class, new ApiAuthenticator(api), 0);
    }

    public static VideosService getVideosService(Context context) {
        Api api = getApiConfig(context).getVideosApi();
        return getService(api, VideosService.class, new ApiAuthenticator(api), 0);
    }

    public static ContentService getContentService(Context context) {
        Api api = getApiConfig(context).getContentApi();
        return getService(api, ContentService.class, new ApiAuthenticator(api), 0);
    }

    public static StoriesService getStoriesService(Context context) {
        Api api = getApiConfig(context).getStoriesApi();
        return getService(api, StoriesService.class, new ApiAuthenticator(api), 0);
    }

    public static TVGuideService getTVGuideService(Context context) {
        Api api = getApiConfig(context).getTvGuideApi();
        return getService(api, TVGuideService.class, new ApiAuthenticator(api), 0);
    }

    /**
     * Video tokens are given to the signed-in user, whose token goes with each request.
     */
    public static AkamaiService getAkamaiService(Context context) {
        Api api = getApiConfig(context).getVideoTokenApi();
        // The token is read once, here, when the service is built. A service built before the user
        // signed in does not pick up a later token; a new call to this method reads the current
        // one.
        return getService(api, AkamaiService.class, new BlazeAuthenticator(AccountManager.getToken(context)), 0);
    }

    public static BrightcoveService getBrightcoveService(Context context) {
        Api api = getApiConfig(context).getBrightcoveApi();
        return getService(api, BrightcoveService.class, new ApiAuthenticator(api), 0);
    }

    public static LiveNewsService getLiveNewsService(Context context) {
        Api api = getApiConfig(context).getLiveNewsApi();
        // This authenticator gets only the key value of the live news entry, not the whole entry.
        return getService(api, LiveNewsService.class, new LiveNewsAuthenticator(api.getKeyValue()), 0);
    }

    /**
     * @param timeoutSeconds read timeout of the comments request, 0 for the default one
     */
    public static LiveFyreService getLiveFyreService(Context context, int timeoutSeconds) {
        Api api = getApiConfig(context).getLiveFyreApi();
        // Any value of 0 or below falls back to the 60 second read timeout in getService. For
        // example, 15 gives a 15 second read timeout.
        return getService(api, LiveFyreService.class, new ApiAuthenticator(api), timeoutSeconds);
    }

    /**
     * Plista has no entry in the config: its host and keys are the app's own settings.
     */
    public static PlistaService getPlistaService(Context context) {
        // Built on the spot from string resources, so the held config and clear() have no effect
        // on it.
        Api api = new Api("plista", context.getString(R.string.plista_api_base_url));
        return getService(api, PlistaService.class, new PlistaAuthenticator(
                context.getString(R.string.plista_public_key), context.getString(R.string.plista_widget_name)), 0);
    }

    public static ScribbleService getScribbleService(Context context) {
        Api api = getApiConfig(context).getScribbleApi();
        // The Scribble authenticator takes both the key value and the key label of its entry.
        return getService(api, ScribbleService.class, new ScribbleAuthenticator(api.getKeyValue(), api.getKeyLabel()), 0);
    }

    public static SoundCloudService getSoundCloudService(Context context) {
        Api api = getApiConfig(context).getSoundCloudApi();
        return getService(api, SoundCloudService.class, new ApiAuthenticator(api), 0);
    }

    public static SpredfastService getSpredfastService(Context context) {
        Api api = getApiConfig(context).getSpredfastApi();
        return getService(api, SpredfastService.class, new ApiAuthenticator(api), 0);
    }

    public static PollingService getPollingService(Context context) {
        Api api = getApiConfig(context).getPollingApi();
        return getService(api, PollingService.class, new ApiAuthenticator(api), 0);
    }

    public static VotingService getVotingService(Context context) {
        Api api = getApiConfig(context).getVotingApi();
        return getService(api, VotingService.class, new ApiAuthenticator(api), 0);
    }

    /**
     * @return null when the config has no coupler entry
     */
    @Nullable
    public static CouplerService getCouplerService(Context context) {
        Api api = getApiConfig(context).getCouplerApi();
        // The null check comes before getService, which would otherwise call getUrl on a missing
        // entry.
        return api == null ? null : getService(api, CouplerService.class, new ApiAuthenticator(api), 0);
    }

    public static PreferenceService getPreferenceService(Context context) {
        Api api = getApiConfig(context).getUserPreferencesApi();
        return getService(api, PreferenceService.class, new ApiAuthenticator(api), 0);
    }

    public static NotificationSubscriptionService getNotificationSubscriptionService(Context context) {
        Api api = getApiConfig(context).getSubscriptionApi();
        return getService(api, NotificationSubscriptionService.class, new ApiAuthenticator(api), 0);
    }

    public static ConfigService getConfigService(Context context) {
        Api api = getApiConfig(context).getConfigApi();
        return getService(api, ConfigService.class, new ApiAuthenticator(api), 0);
    }

    public static MigrationService getMigrationService(Context context) {
        Api api = getApiConfig(context).getMigrateApi();
        return getService(api, MigrationService.class, new ApiAuthenticator(api), 0);
    }

    public static AppboySubscriptionService getAppboySubscriptionService(Context context) {
        Api api = getApiConfig(context).getAppboySubscriptionApi();
        return getService(api, AppboySubscriptionService.class, new ApiAuthenticator(api), 0);
    }

    public static PasswordService getRetrievingPasswordService(Context context) {
        Api api = getApiConfig(context).getPasswordApi();
        return getService(api, PasswordService.class, new ApiAuthenticator(api), 0);
    }

    /**
     * Connect and write timeouts are fixed at one minute. The read timeout is readTimeoutSeconds
     * when positive and 60 seconds otherwise: 20 gives 20 s, while 0 or -1 give 60 s. The endpoint
     * URL is read from the entry once, here. Retrofit runs the interceptor before every request it
     * sends, and the log level NONE keeps requests and responses out of the log.
     */
    private static <T> T getService(Api api, Class<T> service, RequestInterceptor interceptor,
                                    int readTimeoutSeconds) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(1, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(1, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(readTimeoutSeconds > 0 ? readTimeoutSeconds : 60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(api.getUrl())
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(interceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        // Retrofit returns a proxy that implements the service interface; calling its methods
        // sends requests through the adapter built above.
        return restAdapter.create(service);
    }
}

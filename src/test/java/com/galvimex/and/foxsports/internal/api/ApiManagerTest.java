/*
 * Checks ApiManager against the stub server's config answer. fetchConfig reads that answer through
 * a plain RestAdapter, PREPARE_FOR_OFFLINE and InitRxParser, and the tests persist its Api list,
 * then call the quote and stats services and the image base URL that ApiManager builds from the
 * stored hosts. setUp starts the stub, clears stored APIs and inits the offline cache, so each
 * test starts with no stored config; tearDown stops the stub, which the cache test has already
 * stopped once.
 */
package com.galvimex.and.foxsports.internal.api;

import android.content.Context;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.io.rx.InitRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.RetrofitRxOffliner;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.InitService;
import com.galvimex.and.foxsports.model.Api;
import com.galvimex.and.foxsports.model.InitConfig;
import com.galvimex.and.foxsports.model.quote.Quote;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import retrofit.RestAdapter;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The config answer, read by InitRxParser and stored through ApiManager, names the host of each
 * service; the offline cache answers for a host that is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private Context mContext;

    @Before
    public void setUp() {
        BackendServer.start();
        mContext = RuntimeEnvironment.getApplication();
        // Clears the stored APIs, so getApis starts empty as checked at 597.
        ApiManager.clear(mContext);
        RetrofitRxOffliner.initInstance(mContext, false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private InitConfig fetchConfig() {
        // The config endpoint comes from string resources, not ApiManager, since no config is
        // stored yet.
        InitService initService = new RestAdapter.Builder()
                .setEndpoint(mContext.getString(R.string.config_api_base_url)).build().create(InitService.class);
        // toBlocking().first() blocks until the first parsed config arrives.
        return initService.getInit(mContext.getString(R.string.config_api_id), mContext.getString(R.string.config_api_key))
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(InitRxParser.PARSE_INIT_CONFIG)
                .toBlocking().first();
    }

    private ArrayList<StatsMatch> liveMatches() {
        // The stats service comes from ApiManager, so it works only after persistApis has stored a
        // config.
        return ApiManager.getStatsService(mContext).getLiveMatches("sport=afl;sport=league;")
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCHES)
                .toBlocking().first();
    }

    @Test
    public void storedConfigHandsOutEachServiceAtItsHost() {
        assertTrue(ApiManager.getApis(mContext).isEmpty());
        ApiManager.persistApis(mContext, fetchConfig().getApis());

        assertFalse(ApiManager.getApis(mContext).isEmpty());
        Quote quote = ApiManager.getQuoteService(mContext).getQuote().toBlocking().first();
        assertNotNull(quote.getMessage());
        ArrayList<StatsMatch> matches = liveMatches();
        assertFalse(matches.isEmpty());
        // The images host points at the local stub server.
        assertTrue(ApiManager.getImagesBaseUrl(mContext).startsWith("http://localhost:"));
    }

    @Test
    public void configWithoutARequiredApiIsRefusedAndTheStoredOneKept() {
        ArrayList<Api> apis = fetchConfig().getApis();
        ApiManager.persistApis(mContext, apis);
        int stored = ApiManager.getApis(mContext).size();

        ArrayList<Api> withoutStats = new ArrayList<>();
        for (Api api : apis) {
            // Keeps every API except the one labelled statsAPI.
            if (!"statsAPI".equals(api.getLabel())) {
                withoutStats.add(api);
            }
        }
        // Storing the config without it must throw IllegalStateException; if the call returns, the
        // test fails.
        try {
            ApiManager.persistApis(mContext, withoutStats);
            fail("a config without the stats api was stored");
        } catch (IllegalStateException expected) {
            // the earlier config stays
        }
        // The count read after clear still matches the one stored before the refused call.
        ApiManager.clear(mContext);
        assertEquals(stored, ApiManager.getApis(mContext).size());
    }

    @Test
    public void lastAnswerIsServedFromTheCacheWhenTheHostIsGone() throws InterruptedException {
        ApiManager.persistApis(mContext, fetchConfig().getApis());
        int online = liveMatches().size();
        // At least one live match is needed, or an empty offline answer would match too.
        assertTrue(online > 0);
        BackendServer.stop();
        // The answer is written to the cache by its worker thread.
        ArrayList<StatsMatch> offline = liveMatches();
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, until the cached answer
        // arrives.
        for (int i = 0; i < 100 && offline.isEmpty(); i++) {
            Thread.sleep(50);
            offline = liveMatches();
        }
        // The offline answer has as many matches as the last online one.
        assertEquals(online, offline.size());
    }
}

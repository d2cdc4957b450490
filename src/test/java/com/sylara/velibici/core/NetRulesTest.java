/*
 * Tests CachedFetcher and AvailabilityManager against an OkHttp MockWebServer, whose URL is put
 * into velibici.baseUrl before each test. fetch runs one CachedFetcher, records each callback in
 * calls, and idles the main looper until onComplete. Each response carries an ETag built from the
 * body's hash, so a revalidation can be answered with 304. The availability test queues three
 * responses that are used in order, and checks what is posted, the pending flag and the
 * last-update time for each contract id.
 */
package com.sylara.velibici.core;

import android.app.Application;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.AvailabilityUpdated;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.net.CachedFetcher;
import com.sylara.velibici.core.net.NetworkClient;
import com.sylara.velibici.core.net.request.ContractService;
import com.sylara.velibici.core.util.ApplicationHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CachedFetcher's paths and AvailabilityManager's filter, pending ids and timestamps. It runs on a
 * plain application, so no start-up request reaches the mock server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetRulesTest {

    private MockWebServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The URL is set before the reset so that singletons created afterwards see this test's
        // server.
        System.setProperty("velibici.baseUrl", server.url("/").toString());
        TestSupport.reset();
        ApplicationHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Pooled connections are dropped before shutdown so none carries over into the next test.
        com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
        server.shutdown();
        TestSupport.reset();
    }

    private MockResponse json(String body, String cacheControl) {
        // The tag is quoted as HTTP requires, and equal bodies get equal tags.
        return new MockResponse().setBody(body).setHeader("Cache-Control", cacheControl).setHeader("ETag", "\"" + body.hashCode() + "\"");
    }

    private void fetch() throws Exception {
        // A one-element array lets the anonymous class set the flag.
        final boolean[] done = {false};
        new CachedFetcher<List<Contract>>() {
            @Override
            protected Call<List<Contract>> createCall(String cacheControl) {
                return NetworkClient.getInstance().getService(ContractService.class).list(cacheControl);
            }

            @Override
            protected void onLoadStart() {
                calls.add("start");
            }

            @Override
            protected void onResult(List<Contract> result, boolean fromCache, long receivedMillis) {
                calls.add((fromCache ? "cache:" : "network:") + result.size());
            }

            @Override
            protected void onNotModified() {
                calls.add("304");
            }

            @Override
            protected void onError() {
                calls.add("error");
            }

            @Override
            protected void onComplete() {
                done[0] = true;
            }
        }.load();
        TestSupport.idleUntil(() -> done[0]);
    }

    @Test
    public void freshCacheAnswersAlone() throws Exception {
        // max-age of 3600 keeps the first answer fresh, so the second fetch is served from cache
        // with no onLoadStart and no request, and the request count stays at 1.
        server.enqueue(json("[{\"id\":\"a\"}]", "public, max-age=3600"));
        fetch();
        fetch();
        assertEquals("[start, network:1, cache:1]", calls.toString());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void staleCacheIsShownThenReplacedOrKeptOn304() throws Exception {
        // max-age of 0 makes every cached answer stale. Each later fetch shows the cache first,
        // then starts a network load: the second gets network:2, and the third gets the 304 with
        // no result call.
        server.enqueue(json("[{\"id\":\"a\"}]", "public, max-age=0"));
        server.enqueue(json("[{\"id\":\"a\"},{\"id\":\"b\"}]", "public, max-age=0"));
        server.enqueue(new MockResponse().setResponseCode(304));
        fetch();
        fetch();
        fetch();
        assertEquals("[start, network:1, cache:1, start, network:2, cache:2, start, 304]", calls.toString());
    }

    @Test
    public void networkFailureEndsWithError() throws Exception {
        // A dropped connection gives start then error, with no result.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        fetch();
        assertEquals("[start, error]", calls.toString());
    }

    @Test
    public void availabilityPostsOnlyChangesAndKeepsTheNewestTime() throws Exception {
        final List<List<Availability>> posted = new ArrayList<>();
        EventBus.getInstance().subscribe(AvailabilityUpdated.class, new EventBus.Subscriber<AvailabilityUpdated>() {
            @Override
            public void onEvent(AvailabilityUpdated event) {
                posted.add(event.availabilities);
            }
        });
        final AvailabilityManager manager = AvailabilityManager.getInstance();
        // The third entry has no id and is filtered out, leaving two availabilities posted.
        String first = "[{\"id\":\"s1\",\"available_bikes\":1},{\"id\":\"s2\",\"available_bikes\":2},{\"available_bikes\":9}]";
        server.enqueue(json(first, "public, max-age=0"));
        // Only s2 changes (from 2 to 5), so the second post holds s2 alone.
        server.enqueue(json("[{\"id\":\"s1\",\"available_bikes\":1},{\"id\":\"s2\",\"available_bikes\":5}]", "public, max-age=0"));
        // This third response makes the later fetchFresh("d") fail.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        manager.fetchFresh("c");
        // The id is pending as soon as the call returns, before the looper has run.
        assertTrue(manager.isPending("c"));
        TestSupport.idleUntil(() -> !manager.isPending("c"));
        assertEquals(1, posted.size());
        assertEquals(2, posted.get(0).size());
        long freshTime = manager.getLastUpdate("c");

        manager.fetchFresh("c");
        TestSupport.idleUntil(() -> !manager.isPending("c"));
        assertEquals(2, posted.size());
        assertEquals("s2", posted.get(1).get(0).id);
        assertEquals(1, posted.get(1).size());
        long secondTime = manager.getLastUpdate("c");
        assertTrue(secondTime >= freshTime);

        // A cached answer, received before, does not move the time back.
        manager.fetchCached("c");
        TestSupport.idleUntil(() -> !manager.isPending("c"));
        assertEquals(secondTime, manager.getLastUpdate("c"));
        assertEquals(2, server.getRequestCount());

        // A failed request stores nothing and is no longer pending.
        manager.fetchFresh("d");
        TestSupport.idleUntil(() -> !manager.isPending("d"));
        // An id with nothing stored reports 0.
        assertEquals(0, manager.getLastUpdate("d"));
        assertFalse(manager.isPending("d"));
    }
}

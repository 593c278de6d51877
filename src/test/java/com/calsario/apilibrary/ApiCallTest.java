/*
 * Tests the two POST helpers of ApiCall against a local MockWebServer. Each test queues a canned
 * status, makes the call, then checks the recorded request's method, path, Content-Type and body.
 * It also checks the string the callback writes into a blocking queue. The server is started
 * before each test and shut down after, and the queue lets a test wait up to five seconds for the
 * asynchronous callback.
 */
package com.calsario.apilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calsario.apilibrary.Interfaces.CustomCallback;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * The callback may run on another thread, so the test reads outcomes with a timed poll. If no
     * outcome arrives in time, poll returns null and the equality check fails.
     */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    private final CustomCallback callback = new CustomCallback() {
        @Override
        public void onResponse(Call<?> call, Response<?> response, int requestCode) {
            // The outcome joins the HTTP status and the caller's request code, so status 201 with
            // request code 7 becomes "onResponse 201 7".
            outcomes.add("onResponse " + response.code() + " " + requestCode);
        }

        @Override
        public void onFailure(Call<?> call, Throwable t, int requestCode) {
            outcomes.add("onFailure " + requestCode);
        }
    };
    private String url;

    @Before
    public void setUp() throws IOException {
        server.start();
        // The base URL ends in "/api/", so appending "users" gives the path /api/users.
        url = server.url("/api/").toString();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Waits up to five seconds for the next recorded request, then compares it with the expected
     * request line, header and body.
     */
    private void request(String line, String contentType, String body) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(line, request.getMethod() + " " + request.getPath());
        // A null expected value means the request must carry no Content-Type header at all.
        assertEquals(contentType, request.getHeader("Content-Type"));
        assertEquals(body, request.getBody().readUtf8());
    }

    @Test
    public void postDataWithBodyPostsJsonAndForwardsTheStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201));
        JsonObject json = new JsonObject();
        json.addProperty("name", "calsario");

        new ApiCall().postDataWithBody(json, callback, url + "users", 7);

        request("POST /api/users", "application/json", "{\"name\":\"calsario\"}");
        assertEquals("onResponse 201 7", outcomes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void postDataWithBodySendsTextUnderTheJsonHeaderAndForwardsErrors() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        // A String body is sent unchanged, yet still carries the JSON content type.
        new ApiCall().postDataWithBody("plain text", callback, url, 8);

        request("POST /api/", "application/json", "plain text");
        assertEquals("onResponse 500 8", outcomes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void postDataWithBodyRejectsOtherBodyTypes() {
        try {
            // An Integer body is rejected before anything is sent, so the server records zero
            // requests.
            new ApiCall().postDataWithBody(42, callback, url, 9);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(0, server.getRequestCount());
        }
    }

    @Test
    public void postDataWithoutBodyPostsNothingAndForwardsSuccess() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));

        new ApiCall().postDataWithoutBody(callback, url + "ping", 3);

        // Without a body, no Content-Type header is sent and the body is empty.
        request("POST /api/ping", null, "");
        assertEquals("onResponse 200 3", outcomes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void postDataWithoutBodyForwardsErrorsAndReportsFailures() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));

        new ApiCall().postDataWithoutBody(callback, url, 4);

        // An error status such as 404 still reaches onResponse; it does not go to onFailure.
        assertEquals("onResponse 404 4", outcomes.poll(5, TimeUnit.SECONDS));

        // Once the server is shut down, the next call cannot connect, so it ends in onFailure with
        // request code 5.
        server.shutdown();
        new ApiCall().postDataWithoutBody(callback, url, 5);
        assertEquals("onFailure 5", outcomes.poll(5, TimeUnit.SECONDS));
    }
}

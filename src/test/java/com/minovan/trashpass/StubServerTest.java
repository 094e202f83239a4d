package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.StubServer;

/** The replacement server's rule that the live-route screens rest on: trucks follow the route's times and the clock. */
public class StubServerTest {
    private final OkHttpClient client = new OkHttpClient();

    @Test
    public void theTruckStandsAtTheLastNodeWhoseTimeHasPassed() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            String account = new JSONObject(call(server.url() + "/appRegV2", "{\"email\":\"clock@device.example\"}")).getString("iAccount");
            String token = new JSONObject(call(server.url() + "/authV2",
                    "{\"internalid\":\"" + account + "\",\"action\":\"auth\"}")).getString("token");
            String latest = server.url() + "/WcfVTGMPub.aspx/auth/vt/today/latest/q?acde=" + token + "&irti=";

            server.clock = Clock.fixed(Instant.parse("2026-12-17T16:30:00Z"), ZoneOffset.UTC); // a Thursday
            JSONObject r1 = new JSONArray(call(latest + "R1", null)).getJSONObject(0);
            assertEquals("N104", r1.getString("internal_node_id"));
            assertEquals("25.0285", r1.getJSONArray("detail").getJSONObject(0).getString("latitude"));
            assertEquals("", new JSONArray(call(latest + "R2", null)).getJSONObject(0).getString("internal_node_id")); // no run on Thursdays

            server.clock = Clock.fixed(Instant.parse("2026-12-17T06:59:00Z"), ZoneOffset.UTC);
            JSONObject early = new JSONArray(call(latest + "R1", null)).getJSONObject(0);
            assertEquals("", early.getString("internal_node_id"));
            assertEquals("25.0262", early.getJSONArray("detail").getJSONObject(0).getString("latitude")); // waits at the start
        } finally {
            server.stop();
        }
    }

    private String call(String url, String post) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (post != null) request.post(RequestBody.create(post.getBytes("UTF-8")));
        return client.newCall(request.build()).execute().body().string();
    }
}

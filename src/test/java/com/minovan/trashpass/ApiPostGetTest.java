/*
 * Checks the three calls a new device makes against the stub server: GetRegister yields an account
 * id, GetAuthResp turns an auth object naming that account into a token, and GetSync returns the
 * device's record. The second test sets the stub's emptyAnswers counter to show how many empty
 * replies one call tolerates.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiPostGetTest {

    @Test
    public void registerAuthAndSyncReachTheServerThroughTheSetting() throws Exception {
        TestHost.server();
        String signUp = new JSONObject().put("username", "垃圾通").put("email", "api@device.example")
                .put("regapp", "recycle").put("telno", "0911000001").put("platform", "AN").toString();
        JSONObject first = new JSONObject(Api_Post_Get.GetRegister(signUp, "push-api"));
        assertEquals("OK", first.getString("rs"));
        String account = first.getString("iAccount");

        String authObject = new JSONObject().put("username", "垃圾通").put("regapp", "recycle")
                .put("internalid", account).put("action", "auth").toString();
        // The token is both returned and written under "auth" into the preferences passed in,
        // which the next two asserts check.
        String token = Api_Post_Get.GetAuthResp(authObject, "push-api", TestHost.prefs());
        assertFalse(token.isEmpty());
        assertEquals(token, TestHost.prefs().getString("auth", null));

        JSONObject sync = new JSONArray(Api_Post_Get.GetSync(account, "push-api", "0911000001")).getJSONObject(0);
        assertEquals("", sync.getString("return_message"));
        // The device id is the account id with an "MD" prefix, so account 42 would sync as MD42.
        assertEquals("MD" + account, sync.getString("internal_md_id"));
    }

    @Test
    public void emptyBodiesAreRetriedUpToThreeAttempts() throws Exception {
        StubServer server = TestHost.server();
        String signUp = new JSONObject().put("email", "empty@device.example").toString();
        // Two empty replies still leave a third attempt, which succeeds.
        server.emptyAnswers = 2;
        assertEquals("OK", new JSONObject(Api_Post_Get.GetRegister(signUp, "push-api")).getString("rs"));

        server.emptyAnswers = 3;
        assertEquals("", Api_Post_Get.GetRegister(signUp, "push-api"));
        server.emptyAnswers = 3;
        // The counter ending at 0 shows GetSync used up all three empty replies and still gave
        // back an empty string rather than trying again.
        assertEquals("", Api_Post_Get.GetSync("0", "push-api", "0911000001"));
        assertEquals(0, server.emptyAnswers);
    }
}

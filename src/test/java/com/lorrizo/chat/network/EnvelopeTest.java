/*
 * Runs the app's password login three times through a BaseObserver and records, in order, which of
 * its three callbacks fires: a success, a rejected password, and an unreachable host. Each call
 * appends one line to the shared seen list, and the assertions read that list right after the
 * third call. The test points RetrofitClient at a dead address and rebuilds the service, and
 * restoreHost undoes both after every test.
 */
package com.lorrizo.chat.network;

import static org.junit.Assert.assertEquals;

import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.data.response.LoginResponse;
import com.lorrizo.chat.util.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The envelope as BaseObserver unwraps it, against the backend stand-in, through the app's own NetworkApi. */
@RunWith(AppTestRunner.class)
public class EnvelopeTest {
    private final List<String> seen = new ArrayList<>();

    @After
    public void restoreHost() {
        // Puts back the real host and rebuilds the service after each test, the same pairing the
        // test uses when it switches hosts, so later tests do not inherit the dead address.
        RetrofitClient.baseUrl = NetworkApi.HOST_URL;
        RetrofitClient.resetApiService();
    }

    private void login(String password) {
        Map<String, String> map = new HashMap<>();
        map.put("user", "13800000003");
        // The password goes out only as its SignUtil digest under upwd; the test expects 123456 to
        // be accepted for this phone and 654321 to be refused.
        map.put("upwd", SignUtil.digest(password.getBytes()));
        RetrofitClient.getApiService().passwordLogin(map).subscribe(new BaseObserver<LoginResponse>() {
            @Override
            protected void onSuccess(LoginResponse response) {
                seen.add("success " + response.getUsers());
            }

            @Override
            protected void onFailure(String message) {
                seen.add("failure " + message);
            }

            @Override
            public void onNetworkFailure() {
                seen.add("network");
            }
        });
    }

    @Test
    public void statusCodesReachTheirCallbacks() {
        login("123456");
        login("654321");
        // Nothing listens on port 1 of the loopback address, so the request cannot connect and
        // should land in onNetworkFailure rather than onFailure.
        RetrofitClient.baseUrl = "http://127.0.0.1:1/";
        RetrofitClient.resetApiService();
        login("123456");
        assertEquals(3, seen.size());
        assertEquals("success 10003", seen.get(0));
        // Only checks that the failure carries some non-empty message, not its wording.
        assertEquals(true, seen.get(1).startsWith("failure ") && seen.get(1).length() > "failure ".length());
        assertEquals("network", seen.get(2));
    }
}

package com.galtaria.anif.plus;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ApiService.Response;
import com.galtaria.anif.plus.ApiService.WebServices;
import com.galtaria.anif.plus.ObjectsClasses.CitiesObject;
import com.galtaria.anif.plus.ObjectsClasses.RegionStoresObject;
import com.galtaria.anif.plus.model.Region;
import com.galtaria.anif.plus.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Calls reach the stand-in and come back, and ApiService answers its callback once, later, on every path.
 * That an "ok": false answer reaches the screen's message is shown through the login form in
 * LoginJobsTest (wrong password).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private static final String CONNECTION_ERROR = "خطا در برقراری ارتباط با سرور";

    /** What the fake network answers next: a body, or null for a network error. */
    private volatile String answer;

    @Test
    public void webServicesAndApiServiceCallsComeBackWithTheSentCitysRegions() {
        Host.prepare();
        List<String> web = new ArrayList<>();
        new WebServices(RuntimeEnvironment.getApplication()).getTehranRegions(2, new Response.ReceivedRegion() {
            @Override
            public void OnReceivedRegion(List<Region> list) {
                for (Region r : list) {
                    web.add(r.getCityId() + ":" + r.getName());
                }
            }

            @Override
            public void OnReceivedErrorRegion() {
                web.add("error");
            }
        });
        List<String> api = new ArrayList<>();
        new ApiService(RuntimeEnvironment.getApplication()).getRegions("1", list -> {
            for (RegionStoresObject r : list) {
                api.add(r.getCityID() + ":" + r.getStoreName());
            }
        });
        assertTrue(Host.until(() -> !web.isEmpty() && !api.isEmpty()));
        assertEquals("[2:گوهردشت, 2:عظیمیه]", web.toString());
        assertEquals("[1:ونک, 1:تجریش, 1:انقلاب]", api.toString());
    }

    @Test
    public void everyAnswerReachesTheCallbackOnceAndLater() throws Exception {
        Host.prepare();
        fakeNetwork();
        ApiService api = new ApiService(RuntimeEnvironment.getApplication());
        assertEquals("[true, پیام]", verify(api, "{\"ok\":true,\"message\":\"پیام\"}"));
        assertEquals("[false, کد وارد شده صحیح نیست]", verify(api, "{\"ok\":false,\"message\":\"کد وارد شده صحیح نیست\"}"));
        assertEquals("[false, " + CONNECTION_ERROR + "]", verify(api, "<html>error</html>"));
        assertEquals("[false, " + CONNECTION_ERROR + "]", verify(api, "{\"message\":\"no ok\"}"));
        assertEquals("[false, " + CONNECTION_ERROR + "]", verify(api, null));

        answer = "{\"ok\":true,\"result\":{\"id\":1}}";
        List<List<CitiesObject>> cities = new ArrayList<>();
        api.getCities(cities::add);
        assertTrue(cities.isEmpty());
        assertTrue(Host.until(() -> !cities.isEmpty()));
        Host.idle(200);
        assertEquals(1, cities.size());
        assertTrue(cities.get(0).isEmpty());
    }

    /** verifyPhone against the given answer; the callback's arguments as "[isVerified, message]". */
    private String verify(ApiService api, String body) {
        answer = body;
        List<Object> heard = new ArrayList<>();
        api.verifyPhone("09120000000", "12345", (ok, message) -> {
            heard.add(ok);
            heard.add(message);
        });
        assertTrue(heard.isEmpty());
        assertTrue(Host.until(() -> !heard.isEmpty()));
        Host.idle(200);
        return heard.toString();
    }

    /** Gives the app's request queue a network that answers `answer` (or fails) instead of the stand-in. */
    private void fakeNetwork() throws Exception {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(com.android.volley.Request<?> request, java.util.Map<String, String> headers)
                    throws IOException {
                if (answer == null) {
                    throw new IOException("no route");
                }
                return new HttpResponse(200, Collections.emptyList(), answer.getBytes(StandardCharsets.UTF_8));
            }
        }), 1);
        queue.start();
        Field field = MyApplication.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        field.set(MyApplication.getPermission(), queue);
    }
}

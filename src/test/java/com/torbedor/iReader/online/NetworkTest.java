/*
 * Exercises the app's HTTP paths against a StandInServer started and stopped around each test:
 * Retrofit requests, RequestUtil.onGetData, StoreHttpRequest and URL.resolve. Answers arrive
 * asynchronously, so each test gives a callback that stores its result in an AtomicReference and
 * then polls with waitFor until the reference is set. The system property torbedor.server decides
 * where URL.resolve sends requests, and two tests change it: one restores server.baseUrl in a
 * finally block, the other clears it as its last step.
 */
package com.torbedor.iReader.online;

import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.fee.request.BookDetailRequest;
import app.fee.request.FeeInfoRequest;
import http.StoreHttpRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torbedor.iReader.TestWait.waitFor;

/**
 * The HTTP layer against the running stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Any stored value ends the wait, including a Throwable from onFailure, which then fails at
     * the caller's cast instead of leaving the test waiting.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        waitFor(() -> ref.get() != null);
        return ref.get();
    }

    /**
     * A response stores its parsed body and a failure stores the Throwable. The thread assertion
     * throws inside the callback, so a response delivered off the main looper leaves ref unset.
     */
    private static <T> Callback<T> into(AtomicReference<Object> ref) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                ref.set(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                ref.set(t);
            }
        };
    }

    @Test
    public void retrofitCallsParseTheServersAnswerAndItsError() throws Exception {
        AtomicReference<Object> quote = new AtomicReference<>();
        new FeeInfoRequest().requestChapterFee("12", "5", null).enqueue(into(quote));
        // The response body wraps a Result whose body field holds the FeeResultBean; min picks the
        // voucher that comes first in the vouchers' natural ordering.
        FeeResultBean fee = (FeeResultBean) ((Result<?>) await(quote)).body;
        assertEquals(10, fee.fee_info.price);
        assertEquals(server.state.coins, fee.fee_info.coin_balance);
        assertEquals("CP-80", Collections.min(fee.voucher_list).key);

        // With no coins and no vouchers left on the server, buying a chapter yields a Result that
        // is not ok and carries the server's message.
        server.state.coins = 0;
        server.state.vouchers = 0;
        AtomicReference<Object> refused = new AtomicReference<>();
        new BookDetailRequest().buyChapter("12", "6", null).enqueue(into(refused));
        Result<?> result = (Result<?>) await(refused);
        assertFalse(result.isOk());
        assertEquals("insufficient balance", result.msg);
    }

    @Test
    public void requestUtilHandsTheBodyToTheParsers() throws Exception {
        AtomicReference<Object> charges = new AtomicReference<>();
        RequestUtil.onGetData(false, true, "https://api.bookstore.example/account/charge?source=recharge",
                (success, status, response) -> charges.set(status == 5 ? response : status));
        JSONObject body = new JSONObject((String) await(charges)).getJSONObject("body");
        ChargeBean first = ChargeBean.parse(body.getJSONArray("items").getJSONObject(0));
        assertEquals("coin_100", first.mFeeID);
        assertEquals("first_recharge", first.mGifts.get(0).mName);
    }

    @Test
    public void failedConnectionIsStatusZero() throws Exception {
        int port;
        // Binding port 0 picks a free loopback port, and closing the socket releases it, so
        // nothing is expected to be listening there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("torbedor.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
        AtomicReference<Object> answer = new AtomicReference<>();
        RequestUtil.onGetData(false, true, "https://api.store.example/user/fid",
                (success, status, response) -> answer.set(success ? "success" : status));
        try {
            // A refused connection is reported with status 0; the finally block restores the
            // server's baseUrl whether or not the assertion passes.
            assertEquals(0, await(answer));
        } finally {
            System.setProperty("torbedor.server", server.baseUrl);
        }
    }

    @Test
    public void theSettingSendsTheCodesOwnUrlHere() throws Exception {
        String url = "https://api.store.example/store/book/detail?book_id=12&with_chapters=0&with_comments=5&need_reply=1";
        // resolve replaces the scheme and host with server.baseUrl and keeps path and query; a URL
        // that has only a query gets it appended to baseUrl directly.
        assertEquals(server.baseUrl + "/store/book/detail?book_id=12&with_chapters=0&with_comments=5&need_reply=1",
                URL.resolve(url));
        assertEquals(server.baseUrl + "?a=1", URL.resolve("http://service.example?a=1"));

        AtomicReference<Object> answer = new AtomicReference<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Client", URL.getClientInfo());
        // StoreHttpRequest gets the unresolved URL plus the client-info header, and its status-5
        // answer is parsed as the server's book detail, so this request is sent to the server as
        // well.
        new StoreHttpRequest((event, data) -> answer.set(event == 5 ? data : event)).get(url, headers);
        BookDetailBean detail = DeepLinkHandler.parseBookDetail((String) await(answer));
        assertEquals("The Silent River", detail.mFullName);

        // Once the property is cleared, resolve returns URLs unchanged.
        System.clearProperty("torbedor.server");
        assertEquals(url, URL.resolve(url));
    }
}

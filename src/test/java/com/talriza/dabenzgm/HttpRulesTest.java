/*
 * Checks how AbsCallBack turns a reply into the result code passed to callBack and which toast it
 * shows, and how RequestUtil reads a body's data field. Tests repoint RequestUtil by setting the
 * mall.base_url system property before calling getRetrofitService, and set it back to the stub
 * server at the end.
 */
package com.talriza.dabenzgm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.http.response.BaseResponse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Response;

/** AbsCallBack's result codes and toasts, and RequestUtil's BaseData adapter. */
public class HttpRulesTest extends MallTestBase {

    /**
     * Enqueues the call and waits until callBack stores a code; Integer.MIN_VALUE marks that no
     * call has come yet, and the one-slot array lets the anonymous class write the code.
     */
    private static <T extends BaseResponse> int code(Call<T> call) {
        int[] code = {Integer.MIN_VALUE};
        call.enqueue(new AbsCallBack<T>() {
            @Override
            public void callBack(Call<T> c, Response<T> response, int resultCode) {
                code[0] = resultCode;
            }
        });
        waitFor(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    @Test
    public void callBackPassesBodyCodeHttpStatusOrFailure() throws IOException {
        // Success gives body code 200 and no toast; a stale token gives body code 20001 with the
        // re-login toast.
        assertEquals(200, code(RequestUtil.getRetrofitService().index()));
        assertNull(toast());
        assertEquals(20001, code(RequestUtil.getRetrofitService().userInfo("stale")));
        assertEquals("登录已失效，请重新登录", toast());

        // A path the server lacks returns HTTP 404, passed on as the code, with the status text as
        // the toast.
        System.setProperty("mall.base_url", server.baseUrl() + "none/");
        assertEquals(404, code(RequestUtil.getRetrofitService().index()));
        assertEquals("Not Found", toast());

        // Binding port 0 and closing the socket yields a port with nothing listening, so the call
        // cannot connect and gets RequestUtil.FAILURE with the network toast.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("mall.base_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertEquals(RequestUtil.FAILURE, code(RequestUtil.getRetrofitService().index()));
        assertEquals("网络异常，请检查是否联网", toast());
        System.setProperty("mall.base_url", server.baseUrl());
    }

    @Test
    public void baseDataOfNonObjectJsonIsNull() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Echoes the XX-Token header as the raw data value, so each call picks its own JSON.
            byte[] body = ("{\"code\":200,\"data\":" + ex.getRequestHeaders().getFirst("XX-Token") + "}").getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        System.setProperty("mall.base_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        RetrofitService service = RequestUtil.getRetrofitService();
        // An array as data reads as null instead of failing, while an object is parsed normally.
        assertNull(service.userInfo("[]").execute().body().getData());
        assertEquals("13800000000", service.userInfo("{\"mobile\":\"13800000000\"}").execute().body().getData().getMobile());
        http.stop(0);
        System.setProperty("mall.base_url", server.baseUrl());
    }
}

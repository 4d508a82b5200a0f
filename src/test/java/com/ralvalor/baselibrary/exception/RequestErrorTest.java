/*
 * Plain JUnit tests, without Robolectric, of BaseObserver and ExceptionEngine. Screen is a fake
 * IBaseView that logs loading and error calls as strings. Observers subscribe to just, empty and
 * error sources, which run synchronously, so the log is complete when subscribe returns. The
 * handleException tests map each kind of exception to a code and a message and check that the
 * original is kept as the cause.
 */
package com.ralvalor.baselibrary.exception;

import com.google.gson.JsonParseException;
import com.ralvalor.baselibrary.base.BaseObserver;
import com.ralvalor.baselibrary.base.IBaseView;

import org.json.JSONException;
import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.*;

public class RequestErrorTest {

    /** A screen that writes down what a request asks of it. */
    static class Screen implements IBaseView {
        /**
         * Entries read "show msg key", "hide key" or "error code keyPath"; error keeps the last
         * exception so tests can check it is the same instance.
         */
        final List<String> calls = new ArrayList<>();
        MomentsBaseException error;

        public void showLoading(String msg, String key) {
            calls.add("show " + msg + " " + key);
        }

        public void hideLoading(String key) {
            calls.add("hide " + key);
        }

        public void showError(MomentsBaseException ex) {
            calls.add("error " + ex.code + " " + ex.keyPath);
            error = ex;
        }

        /**
         * Toasts are not logged, so no test here checks them.
         */
        public void showToast(String msg) {
        }
    }

    @Test
    public void observerShowsLoadingUntilTheFirstItemOrTheEnd() {
        Screen screen = new Screen();
        // An observer given a message and a key shows loading on subscribe and hides it again,
        // both for one item and for an empty source.
        Observable.just("moments").subscribe(new BaseObserver<>(screen, "加载中", "moment/list"));
        assertEquals(Arrays.asList("show 加载中 moment/list", "hide moment/list"), screen.calls);

        screen.calls.clear();
        Observable.empty().subscribe(new BaseObserver<>(screen, "加载中", "moment/list"));
        assertEquals(Arrays.asList("show 加载中 moment/list", "hide moment/list"), screen.calls);

        screen.calls.clear();
        // Built with false, the observer shows no loading at all, so nothing is logged.
        Observable.just("moments").subscribe(new BaseObserver<>(screen, false));
        assertTrue(screen.calls.isEmpty());
    }

    @Test
    public void observerHidesLoadingAndReportsErrorsUnderItsRequestPath() {
        Screen screen = new Screen();
        Observable.error(new IOException("断开")).subscribe(new BaseObserver<>(screen, "加载中", "moment/publish"));
        // Loading is hidden before the error is reported. The IOException becomes code 1000 under
        // the observer's key path and keeps its own message "断开".
        assertEquals(Arrays.asList("show 加载中 moment/publish", "hide moment/publish", "error 1000 moment/publish"), screen.calls);
        assertEquals("断开", screen.error.errorMessage);

        MomentsBaseException mapped = ExceptionEngine.handleException(new ConnectException());
        // An exception that is already mapped reaches the screen as the same instance, and its key
        // path reads DEFAULT after passing through this observer.
        Observable.error(mapped).subscribe(new BaseObserver<>(screen, false));
        assertSame(mapped, screen.error);
        assertEquals("DEFAULT", mapped.keyPath);
    }

    @Test
    public void handleExceptionMapsEachKind() {
        // Each row is the input, the expected code and the expected message. HTTP 502 gives 1003;
        // server code 10003 gets a fixed message instead of the server's text, while 40001 keeps
        // the server's text.
        Object[][] cases = {
                {new HttpException(Response.error(502, ResponseBody.create(null, ""))), 1003, "网络连接错误"},
                {new ServerException(10003, "server says"), 10003, "没有该分类评论权限"},
                {new ServerException(40001, "会话失效，请重新登录"), 40001, "会话失效，请重新登录"},
                {new JsonParseException("bad"), 1001, "数据解析异常"},
                {new JSONException("bad"), 1001, "数据解析异常"},
                {new ParseException("bad", 0), 1001, "数据解析异常"},
                {new ConnectException(), 1002, "与服务器建立连接失败"},
                {new SocketTimeoutException(), 1004, "网络连接超时"},
                {new IllegalStateException(), 1000, "未知错误"},
        };
        for (Object[] c : cases) {
            MomentsBaseException ex = ExceptionEngine.handleException((Throwable) c[0]);
            assertEquals(c[1], ex.code);
            assertEquals(c[2], ex.errorMessage);
            assertSame(c[0], ex.getCause());
        }
    }

    @Test
    public void listedServerCodesGetTheirOwnFixedMessage() {
        // Eleven codes must give eleven messages that differ from the server's text and from one
        // another.
        int[] listed = {2000, 10000, 10001, 10002, 10003, 10004, 10005, 20000, 20001, 20002, 20003};
        List<String> messages = new ArrayList<>();
        for (int code : listed) {
            String message = ExceptionEngine.handleException(new ServerException(code, "server says")).errorMessage;
            assertNotEquals("server says", message);
            assertFalse(messages.contains(message));
            messages.add(message);
        }
    }
}

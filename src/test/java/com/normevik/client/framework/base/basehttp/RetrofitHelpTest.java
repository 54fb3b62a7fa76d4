/*
 * Starts a display server before each test and stops it after it. The test points RetrofitHelp at
 * that server and calls confirm before and after logging in, then checks how each ret value in the
 * answer becomes either a BaseEntity or a typed exception. The ret 1 case is fed straight into the
 * CustomGsonConverterFactory converter, because the server never answers with it.
 */
package com.normevik.client.framework.base.basehttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.normevik.client.TestSupport;
import com.normevik.client.framework.base.basebean.BaseEntity;
import com.normevik.client.framework.base.basehttp.exception.DefaultErrorException;
import com.normevik.client.framework.http.LoginException;
import com.normevik.client.util.ConstStaticUtils;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/** The other HTTP stack (RetrofitHelp, IAppService, CustomGsonConverterFactory's ret rules). */
@RunWith(RobolectricTestRunner.class)
public class RetrofitHelpTest {
    private DisplayServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmAnswersByRet() throws Exception {
        // Sets the base URL before the service is fetched, so the calls below go to this test's
        // server.
        RetrofitHelp.URL_BASE = server.httpUrl();
        IAppService service = RetrofitHelp.getIns().getService();
        // ret -3: no token yet
        assertEquals("请登录", assertThrows(LoginException.class,
                () -> service.confirm("S001").blockingFirst()).getMessage());

        // Once logged in as demo, confirm for S001 gets ret 0, and the company name arrives as
        // data.
        TestSupport.login(server, "demo", "demo123");
        BaseEntity<String> ok = service.confirm("S001").blockingFirst();
        assertEquals(0, ok.ret);
        assertEquals("Nanshan Store", ok.data);
        // ret -1: the server's own message
        assertEquals("unknown company S404", assertThrows(DefaultErrorException.class,
                () -> service.confirm("S404").blockingFirst()).getMessage());

        // ret 1, which the display server never sends
        Converter<ResponseBody, ?> converter = CustomGsonConverterFactory.create()
                .responseBodyConverter(BaseEntity.class, new Annotation[0], null);
        // The body carries its own msg, "bind". The converter answers ret 1 with a LoginException
        // whose message is WEIXIN_TO_BIND_PHONE, not with that msg.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"ret\":1,\"msg\":\"bind\"}");
        assertEquals(ConstStaticUtils.WEIXIN_TO_BIND_PHONE,
                assertThrows(LoginException.class, () -> converter.convert(body)).getMessage());
    }
}

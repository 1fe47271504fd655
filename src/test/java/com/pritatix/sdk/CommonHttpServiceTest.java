package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;

import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class CommonHttpServiceTest extends SdkTestBase {

    private <T> T request(Consumer<Callable<T>> call) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private String sendCode(String phone) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", CommonHttpService.LOGIN_SEND_CODE);
        BaseBean sent = this.<BaseBean>request(c -> CommonHttpService.sendPhoneCode(activity, params, true, c));
        assertEquals("0", sent.getStatus());
        return server.codes.get(phone);
    }

    @Test
    public void sendsCode() throws Exception {
        assertEquals(6, sendCode("13800000001").length());
    }
}

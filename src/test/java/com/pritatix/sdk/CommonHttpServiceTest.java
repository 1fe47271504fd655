/*
 * Tests CommonHttpService's requests against the server object and activity the base class
 * provides, reading results through the callable each request takes. request passes a callable
 * that stores the answer and waits until it is non-null. Many tests chain calls: sendCode gets a
 * code from server.codes for a later request, and the server's users map is checked after writes.
 * ShadowDialog shows whether a progress dialog appeared, and answerWith makes chosen paths give
 * empty, null or non-JSON answers, to check the toasts.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.bean.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.bean.NoticeBean;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.DesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubs.StandInServer;

public class CommonHttpServiceTest extends SdkTestBase {

    /**
     * The AtomicReference lets the callable, which may run on another thread, publish the answer
     * to the waiting test.
     */
    private <T> T request(Consumer<Callable<T>> call) {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(answer::set);
        // A request that never calls back, or calls back with null, never meets this condition.
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Fixes T to BaseBean so that the lambda's callable type can be inferred.
     */
    private BaseBean base(Consumer<Callable<BaseBean>> call) {
        return request(call);
    }

    /**
     * Fixes T to NewBaseBean<UserBean> for the login-style requests.
     */
    private NewBaseBean<UserBean> user(Consumer<Callable<NewBaseBean<UserBean>>> call) {
        return request(call);
    }

    /**
     * The phone and purpose type that the send-code requests take.
     */
    private Map<String, String> codeParams(String phone, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        return params;
    }

    /** Sends a code and gives the code the stand-in prints for the phone. */
    private String sendCode(String phone) {
        // The send must succeed with "0" before the code is read from the server's record.
        assertEquals("0", base(c -> CommonHttpService.sendPhoneCode(activity, codeParams(phone, "BIND"), true, c)).getStatus());
        return server.codes.get(phone);
    }

    @Test
    public void sendPhoneCodeShowsProgressWhileItRuns() throws Exception {
        AtomicReference<BaseBean> answer = new AtomicReference<>();
        // Calls without request so that the dialog can be checked while the call is still running.
        CommonHttpService.sendPhoneCode(activity, codeParams("13800000001", "LOGIN"), true, answer::set);
        // True right after the call returns, which shows that the progress dialog opens before the
        // answer arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> answer.get() != null);
        assertEquals("0", answer.get().getStatus());
        // The same dialog is closed once the callable has run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server stored a six-character code for the phone.
        assertEquals(6, server.codes.get("13800000001").length());
    }

    @Test
    public void sendPhoneMtCode() throws Exception {
        NewBaseBean<MtCodeBean> answer = request(c -> CommonHttpService.sendPhoneMtCode(activity,
                codeParams("13800000002", CommonHttpService.LOGIN_MT_SEND_CODE), true, c));
        // The MT send answers with a numeric status and data that names the SMS type.
        assertEquals(CommonHttpService.NEW_STATUS_SUCCESS, answer.getStatus());
        assertEquals(CommonHttpService.SMS_TYPE_MT, answer.getData().getSmsType());
        assertTrue(server.codes.containsKey("13800000002"));
    }

    @Test
    public void phoneCodeLoginNeedsTheSentCodeAndSendsTheDeviceMmid() throws Exception {
        String phone = "13800000003";
        String code = sendCode(phone);
        // Picks a code that cannot match the sent one: "000000", or "1" when the sent code happens
        // to be "000000". The expected status is 10002.
        assertEquals(10002, user(c -> CommonHttpService.phoneCodeLogin(activity, phone, "000000".equals(code) ? "1" : "000000", "1", c)).getStatus());
        NewBaseBean<UserBean> login = user(c -> CommonHttpService.phoneCodeLogin(activity, phone, code, "1", c));
        assertEquals(0, login.getStatus());
        assertEquals(phone, login.getData().getUsername());
        assertEquals("1001", login.getData().getGame());
        // getMmid returns the saved id for this phone, so the values match only if the login sent
        // that stored id.
        assertEquals(PritatixUserManager.getInstance().getMmid(activity, phone), server.users.get(phone).get("mmid"));
    }

    @Test
    public void verifyJiyanLoginFallsBackToTheBackupServersThenToasts() throws Exception {
        assertEquals("13800000004", user(c -> CommonHttpService.verifyJiyanLogin(activity, "13800000004", "CM", "a", c)).getData().getUsername());

        // With the main login path answering null, the request has to go to the second server.
        answerWith(CommonHttpService.VERIFY_JIYAN_LOGIN_URL, null);
        // A second server on port 18382, which the backup login URL settings presumably point to.
        StandInServer backup = new StandInServer(18382);
        try {
            assertEquals(0, user(c -> CommonHttpService.verifyJiyanLogin(activity, "13800000005", "CM", "a", c)).getStatus());
            // The user appears on the second server, which shows that it served the login.
            assertTrue(backup.users.containsKey("13800000005"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port open for later
            // tests.
            backup.stop();
        }
        // With both servers unavailable, the callable must not run; it throws if called. Only the
        // toast is expected, with the same text that HttpUtils gives for a request with no answer.
        CommonHttpService.verifyJiyanLogin(activity, "13800000005", "CM", "a", c -> { throw new AssertionError(); });
        assertToast("网络请求异常，请稍后重试");
    }

    @Test
    public void userPasswordAndGuestUpgrade() throws Exception {
        String phone = "13800000006";
        // "10010" means no such user yet; after the guest bind the same check gives "0".
        assertEquals("10010", base(c -> CommonHttpService.checkUserExists(activity, phone, c)).getStatus());
        String sid = "guest-sid";
        String bindCode = sendCode(phone);
        NewBaseBean<UserBean> bound = user(c -> CommonHttpService.guestBindAccount(activity, phone, sid, bindCode, c));
        assertEquals(phone, bound.getData().getUsername());
        assertEquals("0", base(c -> CommonHttpService.checkUserExists(activity, phone, c)).getStatus());

        String code = sendCode(phone);
        assertEquals("0", base(c -> CommonHttpService.setPwd(activity, phone, "secret1", code, "t", c)).getStatus());
        // DES/ECB is deterministic, so encrypting the same password here gives exactly the stored
        // value.
        assertEquals(DesUtil.encrypt("secret1"), server.users.get(phone).get("password"));
        // A wrong code, "x", gives "10002", and a freshly sent code then succeeds.
        assertEquals("10002", base(c -> CommonHttpService.resetPwdByPhone(activity, phone, "secret2", phone, "x", c)).getStatus());
        String resetCode = sendCode(phone);
        assertEquals("0", base(c -> CommonHttpService.resetPwdByPhone(activity, phone, "secret2", phone, resetCode, c)).getStatus());
        assertEquals(DesUtil.encrypt("secret2"), server.users.get(phone).get("password"));

        String upgrade = "13800000007";
        String upgradeCode = sendCode(upgrade);
        // Upgrading a guest with an ID card stores the card on the new phone's record.
        assertEquals(0, user(c -> CommonHttpService.guestBindIdcard(activity, upgrade, sid, upgradeCode, "110101199001010011", "张三", c)).getStatus());
        assertEquals("110101199001010011", server.users.get(upgrade).get("idCard"));
    }

    @Test
    public void phoneBindShowsInBindStatusWithoutProgress() throws Exception {
        assertEquals("0", base(c -> CommonHttpService.getPhoneBindStatus(activity, "guest1", c)).getStatus());
        // Null means no dialog has been shown during this test, so the status query runs without a
        // progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        String phone = "13800000008";
        String code = sendCode(phone);
        assertEquals("0", base(c -> CommonHttpService.bindPhone(activity, "guest1", phone, code, c)).getStatus());
        // After a bind, the status query reports STATUS_HAVE_BINGED instead of "0".
        assertEquals(CommonHttpService.STATUS_HAVE_BINGED, base(c -> CommonHttpService.getPhoneBindStatus(activity, "guest1", c)).getStatus());
    }

    @Test
    public void idCardBindRebindAndBindNew() throws Exception {
        String phone = "13800000009";
        String card = "110101199001010022";
        assertEquals("0", base(c -> CommonHttpService.getIdcardBindStatus(activity, "guest2", c)).getStatus());
        String code = sendCode(phone);
        assertEquals("0", base(c -> CommonHttpService.bindIdCard(activity, "guest2", card, "李四", phone, code, false, c)).getStatus());
        assertEquals(CommonHttpService.STATUS_HAVE_BINGED, base(c -> CommonHttpService.getIdcardBindStatus(activity, "guest2", c)).getStatus());
        // With the last flag false, a second bind is refused with STATUS_HAVE_BINGED.
        assertEquals(CommonHttpService.STATUS_HAVE_BINGED, base(c -> CommonHttpService.bindIdCard(activity, "guest2", card, "李四", phone, code, false, c)).getStatus());
        // With the flag true, the bind replaces the stored card with the new number.
        assertEquals("0", base(c -> CommonHttpService.bindIdCard(activity, "guest2", "110101199001010033", "李四", phone, code, true, c)).getStatus());
        assertEquals("110101199001010033", server.users.get("guest2").get("idCard"));

        // bindIdCardNew binds for a fresh guest without a send-code step.
        assertEquals("0", base(c -> CommonHttpService.bindIdCardNew(activity, "guest3", "s", card, "王五", "t", c)).getStatus());
        assertEquals(card, server.users.get("guest3").get("idCard"));
    }

    @Test
    public void getNotice() throws Exception {
        NewBaseBean<NoticeBean> notice = request(c -> CommonHttpService.getNotice(activity, "player1", c));
        // The notice text contains the game value 1001 and the player name passed in.
        assertEquals("游戏1001公告", notice.getData().getTitle());
        assertEquals("欢迎你，player1", notice.getData().getContent());
    }

    @Test
    public void emptyDroppedAndUnparseableAnswersToastAndSkipTheCallable() throws Exception {
        // Any call to this callable throws AssertionError.
        Callable<BaseBean> fail = c -> { throw new AssertionError(); };
        answerWith("/sdk/user/check_user_exists", "");
        CommonHttpService.checkUserExists(activity, "u", fail);
        assertToast("网络异常，请检查网络后重试：-1001");

        answerWith("/sdk/phone/bind", null);
        CommonHttpService.bindPhone(activity, "u", "1", "1", fail);
        assertToast("网络请求异常，请稍后重试");

        answerWith(CommonHttpService.GET_SDK_NOTICE_URL, "<html>");
        CommonHttpService.getNotice(activity, "u", c -> { throw new AssertionError(); });
        assertToast("数据格式错误");
    }
}

package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ActivateDialog;
import com.pritatix.sdk.view.PaywallDialog;
import com.pritatix.sdk.view.RedeemResultDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogsTest extends SdkTestBase {
    /**
     * The money field is shown divided by 100: 600 becomes "6.0元支持" on the pay button.
     */
    private static final String ORDER = "{\"money\":600,\"titleText\":\"解锁完整版\",\"contentText\":\"全部关卡\",\"orderId\":\"o1\"}";
    /**
     * Each string handed to the paywall callback, in arrival order; assertResult parses entry i as
     * JSON.
     */
    private final List<Object> results = new ArrayList<>();

    @After
    public void clearStack() {
        DialogStack.getInstance().clear();
        server.paid = false;
    }

    private Dialog paywall(String data) {
        // The dialog is only recorded by Robolectric once the looper runs, so wait for it; the
        // latest dialog is the paywall only if nothing else opened after the push.
        DialogStack.getInstance().push(new PaywallDialog(activity).setData(data).setCallback(results::add).create(), activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Dialog dialog, String id) {
        // Ids are resolved by name at run time, so a missing name or a wrong view type surfaces
        // only when the test runs, not at compile time.
        return (T) dialog.findViewById(ResUtil.getResId(activity, "id", id));
    }

    private void assertResult(int index, String status, String message) {
        // Entries are cast to String, so the callback must deliver JSON text carrying status and
        // resultMsg keys.
        Map<?, ?> result = JsonUtil.getInstance().fromJson((String) results.get(index), Map.class);
        assertEquals(status, result.get("status"));
        assertEquals(message, result.get("resultMsg"));
    }

    private void assertEmoji(Dialog result, String drawable) {
        // Checks which drawable resource the result image was built from, not the bitmap.
        assertEquals(ResUtil.getResId(activity, "drawable", drawable),
                shadowOf(this.<ImageView>view(result, "redeem_result_img").getDrawable()).getCreatedFromResId());
    }

    private String text(Dialog dialog, String id) {
        return this.<TextView>view(dialog, id).getText().toString();
    }

    @Test
    public void paywallShowsTheOrderAndPayIsAnsweredUnpaid() {
        Dialog dialog = paywall(ORDER);
        assertEquals("解锁完整版", text(dialog, "paywall_title_text"));
        assertEquals("全部关卡", text(dialog, "paywall_content_text"));
        assertEquals("6.0元支持", text(dialog, "paywall_pay_btn"));
        // The server answers unpaid by default, and the dialog closes even though the pay failed.
        click(view(dialog, "paywall_pay_btn"));
        waitFor(() -> !results.isEmpty());
        assertResult(0, "-1", "订单o1未支付");
        assertFalse(dialog.isShowing());

        server.paid = true;
        // The first paywall is gone, so a fresh one is needed to pay again once paid is set.
        click(view(paywall(ORDER), "paywall_pay_btn"));
        waitFor(() -> results.size() > 1);
        assertResult(1, "0", "支付成功");
    }

    @Test
    public void payWithoutDataFailsAndCloseCancels() {
        Dialog dialog = paywall(null);
        // Without order data the failure is reported at once, with no request, so no wait is
        // needed before checking index 0.
        click(view(dialog, "paywall_pay_btn"));
        assertResult(0, "-1", "支付失败");
        click(view(dialog, "close_iv"));
        // The cancel result arrives only after more main-looper work, hence the extra idle.
        shadowOf(activity.getMainLooper()).idle();
        assertResult(1, "2", "取消支付");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void redeemCodeIsRefusedAndTheResultGoesBackToTheCodeEntry() {
        // With no order data the redeem link only shows a toast; the stack is cleared so the next
        // paywall starts fresh.
        click(view(paywall(null), "paywall_use_redeem_code"));
        assertToast("参数缺失");
        DialogStack.getInstance().clear();

        Dialog paywall = paywall(ORDER);
        click(view(paywall, "paywall_use_redeem_code"));
        // Opening the redeem dialog hides the paywall beneath it.
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertFalse(paywall.isShowing());
        // An empty code is refused locally with a toast.
        click(view(redeem, "redeem_code_submit"));
        assertToast("请输入兑换码");

        this.<TextView>view(redeem, "redeem_code_edit").setText("CODE1");
        click(view(redeem, "redeem_code_submit"));
        // The failed redeem opens a new result dialog that replaces the code entry.
        waitFor(() -> ShadowDialog.getLatestDialog() != redeem);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("激活失败", text(result, "redeem_result_text"));
        assertEquals("兑换码CODE1无效", text(result, "redeem_result_msg"));
        assertEmoji(result, "lt_redeem_emoji_fail");
        assertFalse(redeem.isShowing());

        // Closing unwinds one level at a time: result, then code entry, then the paywall, and the
        // pay callback is never called on this path.
        click(view(result, "iv_close"));
        assertFalse(result.isShowing());
        assertTrue(redeem.isShowing());
        click(view(redeem, "close_iv"));
        assertTrue(paywall.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void redeemResultShowsSuccessAndRunsTheBackListener() {
        List<View> backs = new ArrayList<>();
        // The message "x" is not shown; success shows fixed texts.
        DialogStack.getInstance().push(new RedeemResultDialog(activity).setPayResult(true, "x").setBackListener(backs::add).create(), activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("激活成功", text(result, "redeem_result_text"));
        assertEquals("已解锁游戏全部内容", text(result, "redeem_result_msg"));
        assertEmoji(result, "lt_redeem_emoji_success");
        click(view(result, "iv_close"));
        assertEquals(1, backs.size());
    }

    @Test
    public void activateIsRefusedAndCloseReachesTheGameLogin() {
        List<String> logins = new ArrayList<>();
        IPritaTixCallback game = new IPritaTixCallback() {
            public void loginCallBack(String s) { logins.add(s); }
            public void loginOutCallBack(String s) { }
            public void payCallBack(String s) { }
            public void quitCallBack(String s) { }
        };
        PritatixSDK.getInstance().init(activity, game);
        ActivateDialog activate = new ActivateDialog(activity, game);
        UserBean user = new UserBean();
        user.setUsername("player1");
        activate.setUserBean(user);
        activate.showActivatePage();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        click(view(dialog, "lt_common_submit"));
        assertToast("请输入激活码");
        this.<TextView>view(dialog, "lt_activate_edit").setText("KEY-1");
        click(view(dialog, "lt_common_submit"));
        assertToast("激活码无效");
        // The first PlugManager log line shows the activation request that went out.
        assertTrue(ShadowLog.getLogsForTag("PlugManager").get(0).msg.contains("token_activate"));

        click(view(dialog, "lt_common_close"));
        assertFalse(dialog.isShowing());
        // Closing reports status 2 to the game's loginCallBack, together with the username set
        // earlier.
        assertTrue(logins.get(0).contains("\"status\":\"2\"") && logins.get(0).contains("\"username\":\"player1\""));

        // A dialog with no user set still reports status 2 on close.
        new ActivateDialog(activity, game).showActivatePage();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        click(view(ShadowDialog.getLatestDialog(), "lt_common_close"));
        assertTrue(logins.get(1).contains("\"status\":\"2\""));
    }
}

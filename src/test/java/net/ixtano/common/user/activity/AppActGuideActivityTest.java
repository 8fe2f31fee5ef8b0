/*
 * Walks the VIP activation guide through each way in (Main's menu and a VIP skin) and each action
 * on its screen, against the vendor stub, which records every user-server request with its submit
 * field. asked and text are package-level static helpers that other tests can reuse. answer waits
 * for a result dialog other than the last one, because the progress dialog shown during a request
 * is itself an AlertDialog. open builds the guide and waits for its status line, which is filled
 * in after the recommend_info request.
 */
package net.ixtano.common.user.activity;

import static net.ixtano.testing.Host.toast;
import static net.ixtano.testing.Host.nextStarted;
import static net.ixtano.testing.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.user.RecommendInfo;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.PrefsHelper;
import net.ixtano.hinet.ui.Main;
import net.ixtano.hinet.ui.SkinChooser;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.VendorServer;

/** The VIP activation guide and its ways in; the user server stand-in refuses everything. */
@RunWith(RobolectricTestRunner.class)
public class AppActGuideActivityTest {
    /**
     * The device id set on the telephony shadow in setUp; it is expected on screen and in request
     * fields.
     */
    static final String IMEI = "860000000123456";
    private VendorServer server;
    private Application app;
    private AppActGuideActivity guide;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
    }

    /** The named field of each request for this user-server operation. */
    static String asked(VendorServer server, String submit, String field) {
        synchronized (server) {
            // Gives the named field of each matching request, in request order, e.g. "[query,
            // submit]" for the two order requests; a request without the field shows null.
            return server.requests.stream().filter(r -> submit.equals(r.fields.get("submit")))
                    .map(r -> r.fields.get(field)).collect(Collectors.toList()).toString();
        }
    }


    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The answer dialog that replaced the progress dialog, other than the one before. */
    private static AlertDialog answer(Dialog before) throws Exception {
        // latest != before skips the previous answer, which may still be the latest dialog.
        // ProgressDialog is ruled out because it extends AlertDialog. isShowing confirms the
        // dialog is actually on screen.
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest instanceof AlertDialog && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Title and message joined by one space, the form every dialog assertion uses.
        return shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage();
    }

    /** As GuideClickListener and Main's Check-help start it; waits for its status. */
    private void open() throws Exception {
        guide = Robolectric.buildActivity(AppActGuideActivity.class).setup().get();
        waitFor(() -> text(guide, R.id.vip_status).length() > 0);
    }

    @Test
    public void checkHelpInMainsMenuOpensGuideOrTheVipScreens() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Class<?>[] expected = {AppActGuideActivity.class, AppActSuccess1Activity.class, AppActSuccess2Activity.class};
        Intent started = null;
        // Three rounds: a user who is not VIP reaches the guide, a saved empty username reaches
        // AppActSuccess1Activity, and "vipuser" reaches AppActSuccess2Activity.
        for (int i = 0; i < expected.length; i++) {
            if (i > 0) {
                // only a test's own call makes the user VIP
                CloudUserApi.saveVipUsername(app, i == 1 ? "" : "vipuser");
            }
            // Releasing the menu key opens Main's popup menu, and the loop below clicks the row
            // titled with the check-help string.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            ViewGroup items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.items);
            for (int j = 0; j < items.getChildCount(); j++) {
                TextView title = items.getChildAt(j).findViewById(R.id.title);
                if (main.getString(R.string.checkhelp).equals(title.getText().toString())) {
                    items.getChildAt(j).performClick();
                }
            }
            started = nextStarted();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
        }
        // The intent from the last round builds the second success screen, which shows the device
        // id and the saved username.
        Activity success2 = Robolectric.buildActivity(AppActSuccess2Activity.class, started).setup().get();
        assertEquals(IMEI + " vipuser", text(success2, R.id.device_id_info) + " " + text(success2, R.id.vip_username));
        success2.findViewById(R.id.open_discuss).performClick();
        assertEquals("http://bbs.forum.example", shadowOf(success2).getNextStartedActivity().getDataString());
        // Main's start-up requests (the splash ad and its image, the user's status) reach the server
        // in this test, not in the next one that counts its own
        waitFor(() -> {
            synchronized (server) {
                // Image requests are recognised by a .png path, and every other request by its
                // submit field.
                return server.requests.stream().map(r -> r.path.endsWith(".png") ? "image" : r.fields.get("submit"))
                        .collect(Collectors.toSet()).containsAll(Arrays.asList("splashAD", "image", "activate", "recommend_info"));
            }
        });
    }

    @Test
    public void vipSkinLeadsToGuideUntilUserIsVip() throws Exception {
        SkinChooser chooser = Robolectric.buildActivity(SkinChooser.class).setup().get();
        ListView list = chooser.getListView();
        // Row 3 of the skin list is the VIP skin. Its button opens a dialog whose positive button
        // starts the guide.
        list.getAdapter().getView(3, null, list).findViewById(android.R.id.button1).performClick();
        Dialog guideDialog = ShadowDialog.getLatestDialog();
        guideDialog.findViewById(android.R.id.button1).performClick();
        assertEquals(AppActGuideActivity.class.getName(), nextStarted().getComponent().getClassName());

        // only a test's own call makes the user VIP: the skin then downloads
        CloudUserApi.saveVipUsername(app, "vipuser");
        list.getAdapter().getView(3, null, list).findViewById(android.R.id.button1).performClick();
        // For a VIP user no new dialog appears; the latest is still the earlier one, and the skin
        // zip is requested instead.
        assertEquals(guideDialog, ShadowDialog.getLatestDialog());
        waitFor(() -> {
            synchronized (server) {
                return server.requests.stream().anyMatch(r -> r.path.endsWith("/skin/skin_dark.zip"));
            }
        });
    }

    @Test
    public void showsImeiAndStatusFromServerThenSharesOwnCode() throws Exception {
        open();
        assertEquals(IMEI, text(guide, R.id.device_id_info));
        // The stub's answer gives 72 hours, 0 recommended and code 123456, and it is cached in
        // preferences under recommend_info.
        assertEquals("在72小时内推荐3位好友即可成为VIP，已推荐0位，您的推荐码：123456", text(guide, R.id.vip_status));
        assertTrue(text(guide, R.id.check_vip_status).endsWith("推荐期剩余：72小时"));
        assertEquals("[" + IMEI + "]", asked(server, "recommend_info", "imei"));
        assertEquals("123456", RecommendInfo.parse(new PrefsHelper(app).getString("recommend_info", "")).recommendingId);

        guide.findViewById(R.id.check_vip).performClick();
        // check_vip starts a chooser, and the intent wrapped in its EXTRA_INTENT carries the same
        // share text in EXTRA_TEXT and in sms_body.
        Intent share = shadowOf(guide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = "我在用这款流量管理软件，安装后72小时内填写我的推荐码123456，就能帮我开通VIP！";
        assertEquals(text + " " + text, share.getStringExtra(Intent.EXTRA_TEXT) + " " + share.getStringExtra("sms_body"));
    }

    @Test
    public void withoutServerShowsCacheOrSaysWhy() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network and no cache, the status shows the no-info tip and check_vip only
        // shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        assertEquals(app.getString(R.string.tip_no_info_no_network), text(guide, R.id.check_vip_status));
        guide.findViewById(R.id.check_vip).performClick();
        assertEquals(app.getString(R.string.app_check_vip_status_failed), toast());

        // cached: one recommendation counted, already recommended by someone
        RecommendInfo cached = RecommendInfo.parse("{\"recommendId\":\"654321\",\"recommendingId\":\"123456\","
                + "\"regTime\":\"2024-01-01\",\"timeOutValue\":7200000}");
        new PrefsHelper(app).putString("recommend_info", cached.toString());
        open();
        assertEquals("在2小时内推荐3位好友即可成为VIP，已推荐1位，您的推荐码：123456", text(guide, R.id.vip_status));
        assertEquals("注册时间：2024-01-01，推荐期剩余：2小时，推荐人：654321", text(guide, R.id.check_vip_status));
        // A cached recommender id hides the field for entering a recommender's code.
        assertEquals(View.GONE, guide.queryInput.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(mobile);
        // The network is back, but with no device id and an empty cache the guide refuses locally.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        new PrefsHelper(app).putString("recommend_info", "");
        open();
        assertEquals(app.getString(R.string.tip_no_device), text(guide, R.id.vip_status));
        guide.findViewById(R.id.bind_account).performClick();
        assertEquals(app.getString(R.string.tip_no_device), toast());
        // None of the three opens or the bind tap sent any request to the stub.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void recommenderCodeIsCheckedThenRefusedByServer() throws Exception {
        open();
        // An empty input and the user's own code are both rejected with a toast before any
        // request; only 654321 is sent.
        guide.findViewById(R.id.query_recommend_btn).performClick();
        assertEquals(app.getString(R.string.recommend_tip_no_input), toast());
        guide.queryInput.setText("123456");
        guide.findViewById(R.id.query_recommend_btn).performClick();
        assertEquals(app.getString(R.string.recommend_tip_cannot_recommend_yourself), toast());
        guide.queryInput.setText("654321");
        guide.findViewById(R.id.query_recommend_btn).performClick();
        // The test waits for the progress dialog to close before it checks the request and the
        // refusal toast.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[654321]", asked(server, "recommend", "recommend_id"));
        assertEquals(app.getString(R.string.recommend_tip_not_activated), toast());
    }

    @Test
    public void activationByImeiIsRefused() throws Exception {
        open();
        guide.findViewById(R.id.bind_account).performClick();
        // null because no answer dialog has been shown before this one.
        AlertDialog dialog = answer(null);
        assertEquals("提示 激活失败：本机未开通VIP", message(dialog));
        assertEquals("[" + IMEI + "]", asked(server, "activate", "imei"));
        // Dismissing the failure leaves the guide open, and the user is still not VIP.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(guide.isFinishing());
        assertFalse(CloudUserApi.isVip(app));
    }

    @Test
    public void vipOrderIsQueriedThenSubmittedAndRefused() throws Exception {
        open();
        // With no username and password, the tap shows the verify-input toast and sends no
        // request.
        guide.findViewById(R.id.apply_vip).performClick();
        assertEquals(app.getString(R.string.verify_input), toast());
        ((EditText) guide.findViewById(R.id.username)).setText("user1");
        ((EditText) guide.findViewById(R.id.password)).setText("secret");
        guide.findViewById(R.id.apply_vip).performClick();
        AlertDialog quote = answer(null);
        // The order query reports that 10 is needed against a balance of 0; the positive button
        // submits the order anyway.
        assertEquals("开通VIP 余额不足：开通VIP需要10，您的余额为0。确定提交开通申请吗？", message(quote));

        quote.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passing the quote dialog makes sure the refusal found is a new dialog.
        AlertDialog refusal = answer(quote);
        assertEquals("开通失败 开通失败：余额不足", message(refusal));
        assertEquals("[query, submit]", asked(server, "order", "action"));
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A refused order starts no activity.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(CloudUserApi.isVip(app));
    }

    @Test
    public void registerFormOpensAndItsAccountFillsTheOrderForm() throws Exception {
        open();
        guide.findViewById(R.id.register_now).performClick();
        // The register form is started for a result, and the username and password it returns are
        // copied into the guide's order form.
        Intent register = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(AppRegisterActivity.class.getName(), register.getComponent().getClassName());
        shadowOf(guide).receiveResult(register, Activity.RESULT_OK,
                new Intent().putExtra("username", "user1").putExtra("password", "secret"));
        assertEquals("user1 secret", text(guide, R.id.username) + " " + text(guide, R.id.password));
    }
}

/*
 * Tests the login screen for a VIP user who has no account, and the register form that screen
 * opens. Each test clicks through the screens against the stub server that Host.setUp returns.
 * Each test then checks the toasts shown, the requests the server received, and whether a VIP
 * username was saved. The text, asked and IMEI helpers come from AppActGuideActivityTest.
 */
package net.ixtano.common.user.activity;

import static net.ixtano.testing.Host.toast;
import static net.ixtano.testing.Host.waitFor;
import static net.ixtano.common.user.activity.AppActGuideActivityTest.IMEI;
import static net.ixtano.common.user.activity.AppActGuideActivityTest.asked;
import static net.ixtano.common.user.activity.AppActGuideActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.R;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.VendorServer;

/** The login screen for a VIP without an account (as Main's Check-help opens it), and its register form. */
@RunWith(RobolectricTestRunner.class)
public class AppActSuccess1ActivityTest {
    /**
     * Stub server from Host.setUp; asked() reads the requests it received to check what a click
     * sent.
     */
    private VendorServer server;
    private Application app;
    private AppActSuccess1Activity success1;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        // The device id is set before the activity is built because the screen shows it when it is
        // created.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        // Starts with no saved VIP username, so the last check of the login test can show that a
        // refusal stores nothing.
        CloudUserApi.saveVipUsername(app, "");
        success1 = Robolectric.buildActivity(AppActSuccess1Activity.class).setup().get();
    }

    /**
     * The id must name an EditText, or the cast throws ClassCastException.
     */
    private static void fill(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void loginIsCheckedThenRefusedByServer() throws Exception {
        assertEquals(IMEI, text(success1, R.id.device_id_info));
        // With both fields empty the click only toasts verify_input, so the bind request below is
        // the only one the server sees.
        success1.findViewById(R.id.log_complete_user).performClick();
        assertEquals(app.getString(R.string.verify_input), toast());
        fill(success1, R.id.username, "user1");
        fill(success1, R.id.password, "secret");
        success1.findViewById(R.id.log_complete_user).performClick();
        // The first toast was verify_input; the second comes once the server's answer arrives off
        // the main thread.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("绑定账号失败：用户名或密码错误", toast());
        assertEquals("[user1]", asked(server, "bind", "username"));
        assertNull(shadowOf(success1).getNextStartedActivity());
        assertEquals("", CloudUserApi.getVipUsername(app));
    }

    @Test
    public void registerFormChecksInOrderAndServerRefuses() throws Exception {
        success1.findViewById(R.id.register_now).performClick();
        // The register form is started for a result, and the same intent is used later with
        // receiveResult to hand back an account.
        Intent form = shadowOf(success1).getNextStartedActivityForResult().intent;
        AppRegisterActivity register = Robolectric.buildActivity(AppRegisterActivity.class, form).setup().get();
        // Each row gives username, password, confirm, email and the expected toast. Each row gets
        // past the checks before it, so the checks are reached in order. A username of one space
        // counts as missing, and an email without '@' is rejected as badly formed.
        String[][] steps = {{" ", "p", "p", "", "请输入用户名和密码"}, {"user1", "p", "q", "", "两次输入的密码不一致"},
                {"user1", "p", "p", " ", "请输入邮箱"}, {"user1", "p", "p", "a.example", "邮箱格式不正确"}};
        for (String[] step : steps) {
            fill(register, R.id.username, step[0]);
            fill(register, R.id.password, step[1]);
            fill(register, R.id.confirm_password, step[2]);
            fill(register, R.id.email, step[3]);
            register.findViewById(R.id.register).performClick();
            assertEquals(step[4], toast());
        }
        fill(register, R.id.email, "a@mail.example");
        register.findViewById(R.id.register).performClick();
        // Four toasts from the local checks, plus the server's answer, make five.
        waitFor(() -> ShadowToast.shownToastCount() == 5);
        assertEquals("注册失败：暂停注册", toast());
        assertEquals("[a@mail.example]", asked(server, "register", "email"));
        // A refusal keeps the form open; only the cancel button finishes it.
        assertFalse(register.isFinishing());
        register.findViewById(R.id.cancel_register).performClick();
        assertTrue(register.isFinishing());

        // an account the form hands back fills the login form
        shadowOf(success1).receiveResult(form, Activity.RESULT_OK,
                new Intent().putExtra("username", "user1").putExtra("password", "secret"));
        assertEquals("user1", text(success1, R.id.username));
        assertEquals("注册成功", toast());
    }
}

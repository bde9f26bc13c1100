/*
 * Checks how ActivityCallback routes server result codes. A Recorder subclass logs each onSuccess,
 * showError and onRetry call as text in calls, and tests compare that list in order. setUp resets
 * the SDK, stores an app config, builds a plain activity and zeroes the static retryCount by
 * reflection. That count spans the process, so it must be cleared between tests. The last two
 * tests use the Reply model to check JsonMapper's reading and writing.
 */
package app.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.data.bean.LoginInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.widget.MessageDialog;
import sdk.account.AccountManager;
import sdk.impl.GamePage;

/** J20: each server result code reaches onSuccess, showError or a retry. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCallbackTest {
    private Activity activity;
    /**
     * Entries read "kind code message", in call order.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * What getVerifiedResponse returns for a 3001 reply; null until a test sets it.
     */
    private String verified;

    private final class Recorder extends ActivityCallback<Envelope> {
        Recorder() {
            // activity must already be built by setUp before a Recorder is made.
            super(activity);
        }

        @Override
        public void showError(int errCode, String message) {
            calls.add("error " + errCode + " " + message);
        }

        @Override
        public void onSuccess(Envelope data) {
            calls.add("success " + data.getCode() + " " + data.getMsg());
        }

        @Override
        public void onRetry() {
            calls.add("retry");
        }

        @Override
        public String getVerifiedResponse(Envelope response) {
            return verified;
        }
    }

    @Before
    public void setUp() throws Exception {
        GamePage.resetSdk();
        AccountManager.saveAppConfig(false, "app1", "key1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // retryCount is static, so it is set on null. Left alone, retries used by an earlier test
        // would shrink this test's allowance.
        Field retries = ActivityCallback.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        retries.setInt(null, 0);
    }

    /**
     * Fields are set directly, with no parsing involved.
     */
    private static Envelope envelope(int code, String msg) {
        Envelope envelope = new Envelope();
        envelope.code = code;
        envelope.msg = msg;
        return envelope;
    }

    private String text(int id) {
        return activity.getString(id);
    }

    @Test
    public void successAndErrorCodes() {
        Recorder callback = new Recorder();
        // Each code comes with message m<code>. Codes 0, 3002, 1302, 2101 and 2102 reach
        // onSuccess. 4010, 4012 and 1301 reach showError with their own code, and 4010 with an
        // empty message. The rest, 9999 included, reach showError with code 0.
        for (int code : new int[]{0, 3002, 1302, 2101, 2102, 2001, 5001, 5006, 1001, 1002, 4010, 4012, 1301, 9999}) {
            callback.onResponse(envelope(code, "m" + code));
        }
        // An empty message on an unhandled code becomes the unknown-error string. A transport
        // error becomes the connect-failed string.
        callback.onResponse(envelope(9999, ""));
        callback.onError(new IOException("reset"));
        assertEquals(Arrays.asList("success 0 m0", "success 3002 m3002", "success 1302 m1302", "success 2101 m2101",
                "success 2102 m2102", "error 0 m2001", "error 0 m5001", "error 0 m5006", "error 0 m1001", "error 0 m1002",
                "error 4010 ", "error 4012 m4012", "error 1301 m1301", "error 0 m9999",
                "error 0 " + text(app.resources.StringResourceIds.mumu_sdk_unknown_error),
                "error 0 " + text(app.resources.StringResourceIds.mumu_sdk_login_error_connect_server_fialed)), calls);
    }

    /** 3001: the verified reply replaces the envelope; no verified reply means not verified. */
    @Test
    public void verificationReplacesReply() {
        verified = "{\"code\":0,\"msg\":\"verified\"}";
        new Recorder().onResponse(envelope(3001, "verify"));
        // An empty verified reply gives showError with the verify-cancel text.
        verified = "";
        new Recorder().onResponse(envelope(3001, "verify"));
        assertEquals(Arrays.asList("success 0 verified",
                "error 0 " + text(app.resources.StringResourceIds.mumu_sdk_webview_verify_cancel_confirm)), calls);
    }

    /** 1007/1008: a new client id, then a retry; at most three retries in the process. */
    @Test
    public void clientIdRejectedRetriesWithNewId() {
        String clientId = AccountManager.getInstance().getClientId();
        // Four rejections in a row: retry, retry, retry, then the error, since setUp zeroed the
        // count.
        for (int i = 0; i < 4; i++) {
            new Recorder().onResponse(envelope(1007, "m1007"));
        }
        // The client id is replaced.
        assertNotEquals(clientId, AccountManager.getInstance().getClientId());
        assertEquals(Arrays.asList("retry", "retry", "retry", "error 0 m1007"), calls);
    }

    /** 4001: the session is gone; confirming the message logs out and opens the login screen. */
    @Test
    public void expiredSessionLogsOutOnConfirm() {
        LoginInfo info = new LoginInfo();
        info.setUid(7);
        info.setToken("t7");
        info.setLogin(true);
        // A logged-in user with a token, which the 4001 handling must clear.
        AccountManager.getInstance().setCurrentLogin(info);

        new Recorder().onResponse(envelope(4001, "登录已失效"));
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();

        // No valid login is left.
        assertNull(AccountManager.getInstance().getValidLogin());
        // The next activity started from this one is the login screen.
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reply model as the SDK's are, with private exposed fields. */
    public static class Reply {
        /**
         * Covers a String, a boxed Integer, a primitive int, a concrete ArrayList and an interface
         * List.
         */
        @Expose @SerializedName("name") private String name;
        @Expose @SerializedName("count") private Integer count;
        @Expose @SerializedName("size") private int size;
        @Expose @SerializedName("ids") private ArrayList<Long> ids;
        @Expose @SerializedName("tags") private List<String> tags;
    }

    /** JsonMapper reads each kind of field, and a null or unfitting value leaves the other keys read. */
    @Test
    public void replyFieldsOfEveryKindAreRead() {
        // The number 5 is read into name as "5", and 2.0 into the int size as 2. The null tags
        // leaves that field unset while the other keys are still read.
        Reply reply = JsonMapper.fromJson("{\"ids\":[1,2],\"tags\":null,\"name\":5,\"count\":7,\"size\":2.0}", Reply.class);
        assertEquals(Arrays.asList(1L, 2L), reply.ids);
        assertEquals("5", reply.name);
        assertEquals(Integer.valueOf(7), reply.count);
        assertEquals(2, reply.size);
        // A present tags array is read into the List.
        assertEquals(Arrays.asList("a"), JsonMapper.<Reply>fromJson("{\"tags\":[\"a\"]}", Reply.class).tags);
    }

    /** JsonMapper writes private fields, a null list as "", and reads that back. */
    @Test
    public void replyWrittenAndReadBack() throws Exception {
        Reply reply = new Reply();
        reply.name = "n";
        // Only name is set, so ids and tags are null when written.
        String json = JsonMapper.toJsonString(reply);
        // The null tags list is written as an empty string.
        assertEquals("", new JSONObject(json).getString("tags"));
        Reply back = JsonMapper.fromJson(json, Reply.class);
        assertEquals("n", back.name);
        // The empty string read back leaves tags null.
        assertNull(back.tags);
    }
}

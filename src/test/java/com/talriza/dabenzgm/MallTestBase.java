package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.dabenzgm.entity.UserInfo;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.http.response.LoginData;
import com.talriza.dabenzgm.utils.SpUtil;

import java.util.function.BooleanSupplier;

import mallstub.HostSetup;
import mallstub.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test gets a fresh mall stand-in; replies arrive on OkHttp threads and run on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {
    protected static final String PASSWORD = "secret1";
    protected MallServer server;

    @Before
    public void startServer() {
        server = HostSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The text of the latest toast, from utilcode's own view or a plain one. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The calls in flight. OkHttp names its thread after the call while it runs one, and hands the
     * reply on before it drops the name. The stand-in answers under its own lock, so a test holding
     * it keeps the replies back.
     */
    protected static long inFlight() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("OkHttp http")).count();
    }

    /** Waits until no call is in flight, running the replies on the main looper. */
    protected static void settle() {
        waitFor(() -> inFlight() == 0);
        idle();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the activity that from just started, checking that it is of the given type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Registers a user at the server and signs in as the app does after a login. */
    protected UserInfo signIn(String mobile) {
        try {
            RetrofitService service = RequestUtil.getRetrofitService();
            service.getVerifCode(mobile).execute();
            service.register(mobile, PASSWORD, "", server.code(mobile)).execute();
            LoginData data = service.login(mobile, PASSWORD, "android").execute().body().getData();
            SpUtil.putUser(RuntimeEnvironment.getApplication(), data.getUser());
            SpUtil.putToken(RuntimeEnvironment.getApplication(), data.getToken());
            return data.getUser();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

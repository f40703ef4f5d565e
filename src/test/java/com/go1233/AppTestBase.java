package com.go1233;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.common.CommonData;
import com.go1233.setting.http.LoginBiz;
import com.go1233.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    /**
     * Screens of earlier tests are never destroyed, so a loading animation left running there (its
     * AsyncTask loops until its screen clears it, e.g. a web page that never finishes loading under
     * Robolectric) would hold the app-wide serial AsyncTask queue: each test gets a queue of its own.
     */
    @Before
    public void ownAsyncTaskQueue() throws Exception {
        Constructor<?> queue = Class.forName("android.os.AsyncTask$SerialExecutor").getDeclaredConstructor();
        queue.setAccessible(true);
        AsyncTask.setDefaultExecutor((Executor) queue.newInstance());
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("go1233.server", server.base());
    }

    @After
    public void stopServer() throws Exception {
        // answers still on their way are handled here, not by the next test's fresh app
        waitFor(AppTestBase::answered);
        EMChatManager.getInstance().logout();
        server.stop();
        System.clearProperty("go1233.server");
        // the next test's App starts from fresh preferences
        resetStatic("com.go1233.db.DaoSharedPreferences", "sInstance");
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        CommonData.map.clear();
    }

    private static void resetStatic(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs the seeded user in through the app's own LoginBiz. */
    protected static void login() throws Exception {
        login("13800000001");
    }

    /** Logs a seeded user in (password 123456) through the app's own LoginBiz. */
    protected static void login(String mobile) throws Exception {
        final boolean[] done = {false};
        new LoginBiz(RuntimeEnvironment.getApplication(), new LoginBiz.OnLoginListener() {
            public void onLoginOk(User user, int isThird) { done[0] = true; }
            public void onLoginFail(String msg, int code) { }
        }).requestNormal(mobile, "123456", new ArrayList<SignField>());
        waitFor(() -> done[0]);
    }

    /** What a pull from the top of a list does. */
    protected static void pullToRefresh(SwipeRefreshLayout view) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /** Sets up the screen that the given one started last, checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        shadowOf(from).getNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** True once no request is in flight and every answer has been handled on the main thread. */
    protected static boolean answered() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().startsWith("com.chinaj.library.http.HttpManager"))
                    return false;
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The texts of the visible text views under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

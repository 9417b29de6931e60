/*
 * Base for the Robolectric tests. Before each test it clears the mInstance fields of ShareManage,
 * LoginManage and AppConfig by reflection, so every test gets fresh singletons, and then builds
 * and sets up MainActivity. Subclasses read the page through web() and the latest toast through
 * toast(), and run queued main-looper work with idle() or waitFor(). serve() starts a local HTTP
 * server that stopServer shuts after each test, and fakeWechat swaps a component's WeChat API for
 * a proxy that records requests.
 */
package com.telvolio.webapp;

import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.uiconfig.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does, each test with new singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;
    private HttpServer server;

    @Before
    public void startApp() throws Exception {
        // Clearing comes before setup, so nothing the new activity asks for is a singleton still
        // holding the previous test's activity.
        for (Class<?> type : new Class<?>[]{ShareManage.class, LoginManage.class, AppConfig.class}) {
            // The fields are static, so the target object passed to set is null.
            field(type, "mInstance").set(null, null);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Destroys the activity and starts a new one, as on rotation. */
    protected void recreate() {
        // The old instance is destroyed, so activity must be read again; controller follows the
        // new one, so a later recreate still works.
        activity = controller.recreate().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected ShadowWebView web() {
        // The cast assumes the current fragment's root view is the WebView.
        return shadowOf((WebView) activity.getCurrentFragment().getView());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        // Robolectric's paused looper runs posted work only when told to; idle runs everything
        // that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 seconds), running the looper each time so
        // that results posted from other threads are delivered.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }

    /** Serves the menu icon at /pic.png (404 elsewhere) from 127.0.0.1; returns the server's address. */
    protected String serve() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/menu_icon.png"));
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
            // A length of -1 means no body, which suits the 404; only the empty array is written
            // then.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? png : new byte[0]);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Gives the component a WeChat SDK that finds WeChat installed; returns the requests it is sent. */
    protected static List<BaseReq> fakeWechat(WechatComponent component) throws Exception {
        // Copy-on-write, because requests can be added off the test thread while waitFor reads the
        // size.
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        field(WechatComponent.class, "api").set(component, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Every boolean method answers true, so the component sees WeChat as installed
                    // and its calls as accepted; all other calls return null.
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        return sent;
    }
}

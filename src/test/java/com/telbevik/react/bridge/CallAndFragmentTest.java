/*
 * Checks two bridge features: the MCRNCall module, which starts a service that reports phone call
 * states to JavaScript, and MCReactFragment, which hosts a React component inside a native
 * activity and emits lifecycle and result events tagged with its view id. Each test first calls
 * AppTestSupport.reset(). Emitted events are read back through JavaScript.sent in the order they
 * were sent.
 */
package com.telbevik.react.bridge;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.react.bridge.activity.BaseActivity;
import com.telbevik.react.bridge.activity.MCReactActivity;
import com.telbevik.react.bridge.fragment.MCReactFragment;
import com.telbevik.react.bridge.service.PhoneListenService;
import com.telbevik.react.bridge.utils.AppManagerUtils;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.AppTestSupport.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static com.zalrelin.crm.AppTestSupport.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallAndFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void callEnableStartsListenerThatSendsCallState() {
        MCReactActivity page = AppTestSupport.startReactPage("B-CRM", "home", "{}").get();
        // Both phone permissions are granted before enable is called, so the path tested is the
        // one with permissions in place.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);

        TestPromise promise = new TestPromise();
        js("MCRNCall", "enable", promise);
        // Waits until the promise has settled before its value is read.
        AppTestSupport.idleUntil(() -> promise.settled);
        assertEquals("开启电话监听权限", promise.value);
        // Starting a service is only recorded, so the test takes the intent and builds the service
        // itself below.
        Intent service = shadowOf(page).getNextStartedService();
        assertEquals(PhoneListenService.class.getName(), service.getComponent().getClassName());

        ServiceController<PhoneListenService> controller = Robolectric.buildService(PhoneListenService.class, service).create();
        TelephonyManager telephony = page.getSystemService(TelephonyManager.class);
        // Ringing then off-hook must come out as Incoming then Connected, in that order.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        AppTestSupport.idle();
        List<Object> states = JavaScript.sent("emit", "callStateChange");
        assertEquals("Incoming", ((ReadableMap) states.get(0)).getString("state"));
        assertEquals("Connected", ((ReadableMap) states.get(1)).getString("state"));

        // disable stops the same service; the controller is then destroyed to end its lifecycle.
        js("MCRNCall", "disable");
        assertEquals(PhoneListenService.class.getName(), shadowOf(page).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void fragmentShowsComponentInNativePageAndGetsResults() {
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        // Arguments are host activity, component, path, query JSON and the view id that tags the
        // events checked below.
        MCReactFragment fragment = MCReactFragment.newInstance(host.get(), "B-CRM", "card", "{\"id\":7}", "frag1");
        // commitNow attaches the fragment at once, so its view exists before idle().
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppTestSupport.idle();

        assertEquals("card", AppTestSupport.lastInitialProps().get("path"));
        assertEquals("{\"id\":7}", AppTestSupport.lastInitialProps().get("query"));
        assertTrue(JavaScript.sent("emit", "MCRN.ComponentDidAppear").toString().contains("frag1"));

        // go with 0 steps delivers the JSON to the fragment as a ComponentReceiveResult event
        // carrying its viewId.
        AppManagerUtils.getInstance().go(0, "{\"r\":1}");
        ReadableMap result = (ReadableMap) JavaScript.sent("emit", "MCRN.ComponentReceiveResult").get(0);
        assertEquals("frag1", result.getString("viewId"));
        assertEquals("{\"r\":1}", result.getString("data"));

        // Taking the host through pause, stop and destroy yields the fragment's disappear and
        // destroy events.
        host.pause().stop().destroy();
        assertTrue(JavaScript.sent("emit", "MCRN.ComponentDidDisappear").toString().contains("frag1"));
        assertTrue(JavaScript.sent("emit", "MCRN.ComponentDidDestroy").toString().contains("frag1"));
    }

    /** A fragment for a component with no registered host stays empty through its lifecycle. */
    @Test
    public void fragmentWithoutHostStaysEmpty() {
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        MCReactFragment fragment = MCReactFragment.newInstance(host.get(), "Nowhere", "card", "{}", "frag2");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppTestSupport.idle();

        // The fragment's view is still a ReactRootView, just with nothing mounted in it.
        assertEquals(0, ((ReactRootView) fragment.getView()).getChildCount());
        host.pause().stop().destroy();
    }
}

/*
 * Tests the MCRNRouter module and its neighbours: pushing React and native pages, going back with
 * data, unwinding the stack, blocking the back key, page lifecycle events, route broadcasts,
 * emitter constants and orientation. setUp resets support state and starts a home React page, so
 * each test begins with home at the root of the route stack. push() returns the newly started
 * page, and data handed to an uncovered page is read back from ComponentReceiveResult events
 * filtered by viewId.
 */
package com.telbevik.react.bridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.react.bridge.activity.MCReactActivity;
import com.telbevik.react.bridge.bean.StackBean;
import com.telbevik.react.bridge.utils.MCRNBroadCastManager;
import com.zalrelin.crm.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zalrelin.crm.AppTestSupport.js;
import static com.zalrelin.crm.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private MCReactActivity home;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        home = AppTestSupport.startReactPage("B-CRM", "home", "{}").get();
    }

    /**
     * The page on top before the push is kept, because next(top) is given it to find the page it
     * started.
     */
    private MCReactActivity push(String path, String viewId, String nativeConfig) {
        Activity top = com.telbevik.react.bridge.utils.AppManagerUtils.getInstance().getCurrentActivity();
        // Arguments are component, path, query JSON, view id and native config JSON; the query is
        // always {"id":1}.
        js("MCRNRouter", "push", "B-CRM", path, "{\"id\":1}", viewId, nativeConfig);
        return AppTestSupport.<MCReactActivity>next(top).get();
    }

    /**
     * Collects, in order, the data of each ComponentReceiveResult event aimed at viewId; events
     * for other pages are skipped.
     */
    private static List<String> receivedData(String viewId) {
        List<String> data = new ArrayList<>();
        for (Object event : JavaScript.sent("emit", "MCRN.ComponentReceiveResult")) {
            if (viewId.equals(((ReadableMap) event).getString("viewId"))) {
                data.add(((ReadableMap) event).getString("data"));
            }
        }
        return data;
    }

    @Test
    public void pushOpensReactPageWithRouteProps() {
        push("detail", "v2", "{\"enterAnimation\":3}");

        Map<String, Object> props = AppTestSupport.lastInitialProps();
        assertEquals("detail", props.get("path"));
        assertEquals("{\"id\":1}", props.get("query"));
        assertEquals("v2", props.get("viewId"));
        // routesInfo carries the stack, so both the root and the new page appear in it.
        assertTrue(((String) props.get("routesInfo")).contains("home"));
        assertTrue(((String) props.get("routesInfo")).contains("detail"));
        // With enterAnimation 3, the transition recorded on home uses current_to_left.
        assertEquals(R.anim.current_to_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        Map<String, Object> constants = ((ReactContextBaseJavaModule) AppTestSupport.react().getNativeModule("MCRNRouter")).getConstants();
        assertEquals("MCRNRouteInfo", constants.get("MCRN_ROUTE_INFO"));
        assertEquals(3, constants.get("ENTER_FROM_RIGHT"));
    }

    @Test
    public void pushNativeOpensMappedPage() {
        // An unmapped native path starts nothing.
        js("MCRNRouter", "push", "Native", "nowhere", "{}", "n1", "{}");
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // qr_scan maps to the scanner activity; the native config travels as an intent extra, and
        // the route entry keeps both query and config.
        js("MCRNRouter", "push", "Native", "qr_scan", "{\"from\":\"home\"}", "n2", "{\"enterAnimation\":4}");
        Activity page = next(home).get();
        assertEquals("com.telbevik.qr.QRScanActivity", page.getClass().getName());
        assertEquals("{\"enterAnimation\":4}", page.getIntent().getStringExtra("nativeConfig"));
        StackBean route = com.telbevik.react.bridge.utils.AppManagerUtils.getInstance().findStackBeanFromActivity(page);
        assertEquals("{\"from\":\"home\"}", route.getQuery());
        assertEquals("{\"enterAnimation\":4}", route.getNativeConfig());
    }

    @Test
    public void goBackHandsDataToUncoveredPage() {
        MCReactActivity a = push("a", "va", "{}");
        MCReactActivity b = push("b", "vb", "{}");

        // goBack finishes only the top page and hands its data to the page it uncovers, a.
        js("MCRNRouter", "goBack", "{\"ok\":1}");
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());
        assertEquals(List.of("{\"ok\":1}"), receivedData("va"));

        // goBackTo with a path not on the stack leaves the stack as it was.
        js("MCRNRouter", "goBackTo", "nowhere", "x");
        assertFalse(a.isFinishing());

        // A step count deeper than the stack finishes every page, home included, and home receives
        // no data.
        js("MCRNRouter", "go", -9, "{\"root\":1}");
        assertTrue(a.isFinishing() && home.isFinishing());
        assertEquals(List.of(), receivedData(home.getCurrentRouter().getViewId()));
    }

    @Test
    public void goBackToAndGoToRootAndQuit() {
        MCReactActivity a = push("a", "va", "{}");
        MCReactActivity b = push("b", "vb", "{}");
        MCReactActivity c = push("c", "vc", "{}");

        // goBackTo a finishes the pages above a, and only a receives the data.
        js("MCRNRouter", "goBackTo", "a", "{\"back\":1}");
        assertTrue(c.isFinishing() && b.isFinishing());
        assertFalse(a.isFinishing());
        assertEquals(List.of("{\"back\":1}"), receivedData("va"));

        // goToRoot unwinds to the first page, so home stays.
        js("MCRNRouter", "goToRoot");
        assertTrue(a.isFinishing());
        assertFalse(home.isFinishing());

        // quit finishes the root as well.
        js("MCRNRouter", "quit");
        assertTrue(home.isFinishing());
    }

    @Test
    public void preventBackKeepsPageUntilReleased() {
        // leaveAnimation 10 selects the back_to_right exit transition checked at the end.
        MCReactActivity page = push("form", "vf", "{\"leaveAnimation\":10}");
        js("MCRNRouter", "preventBack", true);
        // While back is prevented the page stays, and the press goes to JavaScript as one
        // hardwareBackPress event.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, JavaScript.sent("emit", "hardwareBackPress").size());

        // Once released, back finishes the page with the configured leave animation.
        js("MCRNRouter", "preventBack", false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(R.anim.back_to_right, shadowOf(page).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void pageEventsAndRouteBroadcasts() {
        List<Object> routeChanges = new ArrayList<>();
        // Records RouteInfo broadcasts; starting and destroying the detail page produces two.
        MCRNBroadCastManager.getInstance().registerListener("RouteInfo", routeChanges::add);
        ActivityController<MCReactActivity> detail = AppTestSupport.startReactPage("B-CRM", "detail", "{}");
        String viewId = detail.get().getCurrentRouter().getViewId();
        // Full teardown emits the disappear and destroy events; idle() lets queued broadcasts run.
        detail.pause().stop().destroy();
        AppTestSupport.idle();

        assertTrue(JavaScript.sent("emit", "MCRN.ComponentDidAppear").toString().contains(viewId));
        assertTrue(JavaScript.sent("emit", "MCRN.ComponentDidDisappear").toString().contains(viewId));
        assertTrue(JavaScript.sent("emit", "MCRN.ComponentDidDestroy").toString().contains(viewId));
        assertEquals(2, routeChanges.size());

        List<Object> hellos = new ArrayList<>();
        MCRNBroadCastManager.getInstance().registerListener("Hello", hellos::add);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("who", "js");
        MCRNBroadCastManager.getInstance().post("Hello", bundle);
        AppTestSupport.idle();
        // After unregistering, the second post reaches no listener, so only one Bundle is
        // recorded.
        MCRNBroadCastManager.getInstance().unregisterListener("Hello");
        MCRNBroadCastManager.getInstance().post("Hello", bundle);
        AppTestSupport.idle();
        assertEquals(1, hellos.size());
        assertEquals("js", ((android.os.Bundle) hellos.get(0)).getString("who"));
        // Listeners live on a singleton, so all are removed to keep them out of later tests.
        MCRNBroadCastManager.getInstance().unregisterAllListener();
    }

    @Test
    public void emitterNamesAndOrientation() {
        Map<String, Object> names = ((ReactContextBaseJavaModule) AppTestSupport.react().getNativeModule("MCRNEventEmitter")).getConstants();
        assertEquals("MCRN.ComponentReceiveResult", names.get("ComponentReceiveResult"));
        // setOrientation applies to the current activity, here home.
        js("MCRNOrientation", "setOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
    }
}

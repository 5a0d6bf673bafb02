/*
 * Drives the React module MCRNInterface through AppTestSupport.js as JS would, against a
 * BaseReactActivity built with Robolectric. It checks what the activity does in response: the
 * activities it starts and the pageParams JSON they carry, how back and the advert close finish
 * screens, and the screenshot file. setUp opens the main component "B-CRM" before each test, so
 * page is the current screen when JS calls arrive. Tests that need another screen open it with
 * open, which builds the same pageParams extra the app uses.
 */
package com.zalrelin.crm.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.activity.WebViewActivity;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** JS calls the module "MCRNInterface" from the React screen the app shows. */
@RunWith(RobolectricTestRunner.class)
public class MCRNInterfaceTest {
    /**
     * The screen built in setUp; JS calls in each test act on it, or on a screen opened later.
     */
    private BaseReactActivity page;

    @Before
    public void setUp() {
        page = open("B-CRM");
    }

    /** A React screen of the component, opened as the app opens it. */
    private static BaseReactActivity open(String component) {
        // pageParams carries the Gson JSON of PageParams, and the started intents checked below
        // carry the same extra, which pageParamsOf reads back.
        Intent intent = new Intent(MainApp.getInstance(), BaseReactActivity.class).putExtra("pageParams",
                GsonUtil.toJson(new BaseReactActivity.PageParams("ViewLaunch", component)));
        // setup runs the activity through create, start and resume, so it is the resumed host when
        // JS calls come in.
        return Robolectric.buildActivity(BaseReactActivity.class, intent).setup().get();
    }

    private JSONObject pageParamsOf(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("pageParams"));
    }

    /** The web page opens with the url, and with the title only when JS asks for it. */
    @Test
    public void jumpToWebViewWithUrlOpensTheWebPage() throws Exception {
        AppTestSupport.js("MCRNInterface", "jumpToWebViewWithUrl", "http://127.0.0.1:8080/help", true,
                Collections.singletonMap("title", "帮助"));
        // Robolectric records started intents in order, and getNextStartedActivity takes the
        // earliest one not yet taken, so each jump is read exactly once.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/help", pageParamsOf(web).getString("url"));
        assertEquals("帮助", pageParamsOf(web).getString("title"));

        // With false as the flag, the title in the map is left out of pageParams entirely rather
        // than sent.
        AppTestSupport.js("MCRNInterface", "jumpToWebViewWithUrl", "http://127.0.0.1:8080/a", false,
                Collections.singletonMap("title", "帮助"));
        assertFalse(pageParamsOf(shadowOf(page).getNextStartedActivity()).has("title"));
    }

    /** Main screen: the first back only warns. Other screens: back leaves only when canBack. */
    @Test
    public void backFollowsWhatJsSet() {
        // A new screen is the main screen, so the first back press only shows the toast and keeps
        // the activity.
        page.onBackPressed();
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Order matters here: once the screen is no longer main, setCanBack(false) blocks back,
        // and only after setCanBack(true) does the same press finish it.
        AppTestSupport.js("MCRNInterface", "setIsMainActivity", false);
        AppTestSupport.js("MCRNInterface", "setCanBack", false);
        page.onBackPressed();
        assertFalse(page.isFinishing());

        AppTestSupport.js("MCRNInterface", "setCanBack", true);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void reStartAppOpensTheTabOverTheStack() throws Exception {
        AppTestSupport.js("MCRNInterface", "reStartApp", "Mine");

        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseReactActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that flag alone, whatever other flags the
        // restart intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tab name goes in under the key modleName, spelled as the code reads it.
        assertEquals("Mine", pageParamsOf(restart).getString("modleName"));
        assertTrue(restart.getBooleanExtra("isRestart", false));
    }

    /** After showAdvertise only the advert closes; without it the main screen opens first. */
    @Test
    public void dissmissAdvertiseClosesTheAdvert() throws Exception {
        // After showAdvertise on page, dissmissAdvertise finishes page and starts nothing.
        AppTestSupport.js("MCRNInterface", "showAdvertise");
        AppTestSupport.js("MCRNInterface", "dissmissAdvertise");
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // On a screen with no showAdvertise call, closing the advert also starts the main
        // component B-CRM.
        BaseReactActivity advert = open("Advert");
        AppTestSupport.js("MCRNInterface", "dissmissAdvertise");
        assertTrue(advert.isFinishing());
        assertEquals("B-CRM", pageParamsOf(shadowOf(advert).getNextStartedActivity()).getString("modleName"));
    }

    @Test
    public void exitAppFinishesEveryPage() {
        BaseReactActivity second = open("Second");

        // A single call finishes both the setUp screen and the one opened after it.
        AppTestSupport.js("MCRNInterface", "exitApp");

        assertTrue(page.isFinishing());
        assertTrue(second.isFinishing());
    }

    /** jieping saves the window as screenshot.png and resolves its path; deleteJiePing removes it. */
    @Test
    public void jiepingSavesTheWindowAndDeleteJiePingRemovesIt() {
        AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();
        AppTestSupport.js("MCRNInterface", "jieping", promise);

        // The file sits at the root of Robolectric's external storage; the promise resolves with
        // its full path, and the file must hold bytes.
        File shot = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        assertEquals(shot.getPath(), promise.value);
        assertTrue(shot.length() > 0);

        AppTestSupport.js("MCRNInterface", "deleteJiePing");
        assertFalse(shot.exists());
    }

    /** With no screen current, jieping answers "" as for a failed write. */
    @Test
    public void jiepingWithNoActivityAnswersEmpty() {
        // Finishing the screen and telling the React host it was destroyed leaves jieping with no
        // current activity.
        page.finish();
        AppTestSupport.react().onHostDestroy(page);
        AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();
        AppTestSupport.js("MCRNInterface", "jieping", promise);

        // settled shows the promise was answered at all, so the empty value is a real reply and
        // not a call left pending.
        assertTrue(promise.settled);
        assertEquals("", promise.value);
    }
}

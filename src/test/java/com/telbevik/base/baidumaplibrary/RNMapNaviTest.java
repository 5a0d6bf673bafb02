/*
 * Robolectric tests of map navigation. openMapNavi from JS, and JumpNavigationUtils called
 * directly, either show an ActionSheetUtil popup listing the installed map apps or show a toast
 * saying none is installed. install adds a package to the shadow PackageManager, which is how an
 * app counts as installed, and the tests that list apps install them first. Choosing a row starts
 * an activity with a route URI for that app through the host activity, which setUp makes current
 * on the React instance.
 */
package com.telbevik.base.baidumaplibrary;

import static com.telbevik.base.baidumaplibrary.MapViewsTest.point;
import static com.telbevik.base.baidumaplibrary.MapViewsTest.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.telbevik.base.baidumaplibrary.util.JumpNavigationUtils;
import com.telbevik.base.baidumaplibrary.util.dialog.ActionSheetUtil;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNMapNaviTest {
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AppTestSupport.react().onHostResume(host);
    }

    /**
     * Registers a PackageInfo that carries only the package name, which is enough for the app to
     * be listed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(MainApp.getInstance().getPackageManager()).installPackage(info);
    }

    @Test
    public void sheetListsInstalledMapsAndChosenOneOpensRoute() {
        install("com.autonavi.minimap");
        install("com.tencent.map");
        AppTestSupport.js("RNMapNavi", "openMapNavi", props("end", point(39.915, 116.404), "endName", "客户A"));

        // The popup is read from the application's shadow, which keeps the latest PopupWindow
        // shown.
        PopupWindow sheet = shadowOf(MainApp.getInstance()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ViewGroup rows = sheet.getContentView().findViewById(R.id.ll);
        List<String> names = new ArrayList<>();
        // Stepping by 2 skips the views between text rows, so names holds the title from index 0
        // and the app entries from indices 2 and 4.
        for (int i = 0; i < rows.getChildCount(); i += 2) names.add(((TextView) rows.getChildAt(i)).getText().toString());
        // The endName title comes first, then the two apps in the order shown, which is not the
        // order they were installed.
        assertEquals(List.of("客户A", "腾讯地图", "高德地图"), names);

        // Child 4 is the second app row, and the started intent must target that row's package.
        rows.getChildAt(4).performClick();
        assertTrue(!sheet.isShowing());
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", open.getPackage());
        String uri = open.getData().toString();
        // The destination latitude begins 39.90 rather than the 39.915 passed in, so the point is
        // converted before it goes into the URI; dlon likewise begins 116.39.
        assertTrue(uri, uri.startsWith("amapuri://route?sourceApplication=com.zalrelin.crm&dlat=39.90"));
        assertTrue(uri, uri.contains("&dlon=116.39") && uri.endsWith("&dname=%E5%AE%A2%E6%88%B7A&dev=0&t=0"));
    }

    @Test
    public void withoutMapAppsAsksToInstallOne() throws InterruptedException {
        AppTestSupport.js("RNMapNavi", "openMapNavi", props("end", point(39.915, 116.404), "endName", "客户A"));
        // With no map package installed the call only shows the toast, and no popup appears.
        assertEquals("请安装手机地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(MainApp.getInstance()).getLatestPopupWindow());

        // 从后台线程调用（注释允许），同样提示安装地图
        ShadowToast.reset();
        // The array lets the lambda hand any throwable back to the test thread, where it is
        // checked for null after join.
        Throwable[] thrown = {null};
        Thread worker = new Thread(() -> {
            try {
                new JumpNavigationUtils().createMapDialog(host, null, new LatLng(39.915, 116.404), "", "客户A");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        // Idling the main looper lets anything the worker posted there run before the toast is
        // checked.
        AppTestSupport.idle();
        assertNull(thrown[0]);
        assertEquals("请安装手机地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetWithoutColorsStillShows() {
        // The only button gives just name and key, with no colours or font sizes, and the sheet
        // must still show.
        new ActionSheetUtil().showActionSheet(host, "{\"titleDict\":{\"title\":\"客户A\"},"
                + "\"buttons\":[{\"name\":\"高德地图\",\"key\":\"高德地图\"}]}", (key, index) -> { });
        assertTrue(shadowOf(MainApp.getInstance()).getLatestPopupWindow().isShowing());
    }
}

/*
 * Robolectric tests of the bridge method checkGpsApkWithList. Each test calls it through
 * AppTestSupport.js with a map of package names to display names, plus a callback. Fake packages
 * are installed through the shadow package manager, and the test reads the single string the
 * callback receives. The expected answer is the comma-separated names of the listed packages that
 * are installed, empty when none are. When a listed package's file is mapped into the test
 * process, the answer is that package's name alone.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.Callback;
import com.zalrelin.crm.AppTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** JS hands MCRNInterface.checkGpsApkWithList its list of mock-location apps (package -> name). */
@RunWith(RobolectricTestRunner.class)
public class CheckGPSApkTest {
    /**
     * A fresh folder for each test, deleted afterwards; it holds the mapped file in the last test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    /**
     * The arguments of each callback call, in order.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final Callback callback = args -> calls.add(args);
    private final Map<String, Object> list = new HashMap<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resumes the React host with this activity so the module has a current activity.
        AppTestSupport.react().onHostResume(activity);
        // Three listed packages; each test installs some of them plus a package that is not
        // listed.
        list.put("com.templa.mockloc", "虚拟定位助手");
        list.put("com.felix.mocklocation", "定位精灵");
        list.put("com.xiaoya.xndw", "虚拟定位精灵");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String check() {
        // Cleared so the count below covers only this call.
        calls.clear();
        AppTestSupport.js("MCRNInterface", "checkGpsApkWithList", list, callback);
        // The method is expected to answer exactly once, before the call returns.
        assertEquals(1, calls.size());
        // The answer is the callback's first argument.
        return (String) calls.get(0)[0];
    }

    /** The installed apps of JS's list come back by name; an installed app JS didn't list doesn't. */
    @Test
    public void namesTheInstalledAppsOfTheList() {
        install("com.templa.mockloc");
        install("com.felix.mocklocation");
        install("net.superal");

        // Compared as sets because the order of names is not asserted; the unlisted package is
        // installed but must not appear.
        assertEquals(new HashSet<>(Arrays.asList("虚拟定位助手", "定位精灵")),
                new HashSet<>(Arrays.asList(check().split(","))));
    }

    @Test
    public void answersEmptyWhenNoneIsInstalled() {
        install("net.superal");

        // An empty string, not null, when no listed package is installed.
        assertEquals("", check());
    }

    /** A listed app's file mapped into this process (it hooks the app) is named alone, first. */
    @Test
    public void aListedAppInsideTheProcessIsNamedFirst() throws Exception {
        install("com.templa.mockloc");
        // Added for this test only; JUnit builds a new instance for each test, so this entry does
        // not carry over into other tests.
        list.put("com.example.hooker", "注入工具");
        // The file name contains the listed package name, which the check is expected to find
        // among the process's mapped files.
        File lib = folder.newFile("com.example.hooker.so");
        try (RandomAccessFile file = new RandomAccessFile(lib, "rw")) {
            file.setLength(4096);
            // The mapping is made before the check and stays open while the check runs.
            MappedByteBuffer mapped = file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 4096);

            // Only the mapped package's name comes back, even though another listed package is
            // installed too.
            assertEquals("注入工具", check());
            // Using the buffer after the check keeps the mapping reachable until the check has
            // run.
            mapped.put(0, (byte) 1);
        }
    }
}

/*
 * Checks MCRNStorage through JavaScript calls: setItem stores strings, getItem resolves the stored
 * value or an empty string for a missing key, and getItems resolves a JSON array in the order the
 * keys were asked. A React page is started first so the module has a context.
 */
package com.telbevik.react.storage;

import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.AppTestSupport.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.zalrelin.crm.AppTestSupport.js;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MCRNStorageModuleTest {

    @Test
    public void jsStoresAndReadsItems() {
        AppTestSupport.startReactPage("B-CRM", "ViewLaunch", "{}");
        js("MCRNStorage", "setItem", "token", "abc");
        js("MCRNStorage", "setItem", "user", "文三路 90 号, 3 楼");

        TestPromise one = new TestPromise();
        js("MCRNStorage", "getItem", "token", one);
        assertEquals("abc", one.value);

        TestPromise missing = new TestPromise();
        js("MCRNStorage", "getItem", "nothing", missing);
        assertEquals("", missing.value);

        TestPromise many = new TestPromise();
        js("MCRNStorage", "getItems", Arrays.asList("user", "nothing", "token"), many);
        // The missing key keeps its place as "", and the comma inside a value stays inside its
        // JSON string.
        assertEquals("[\"文三路 90 号, 3 楼\",\"\",\"abc\"]", many.value);
    }
}

/*
 * Exercises the app's dialog, loading and popup widgets under Robolectric with native graphics, so
 * views can really be drawn into bitmaps and their pixels checked. Each test builds a widget on
 * the activity field, screenshots it through AppTestSupport, then checks shown text, visibility,
 * drawn colours or the calls sent to JavaScript. JUnit makes a new instance for each test, so each
 * test gets its own activity.
 */
package com.telbevik.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaScript;
import com.telbevik.base.R;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.ui.popwindow.ReactRootViewPop;
import com.zalrelin.crm.ui.widget.DefaultDialog;
import com.zalrelin.crm.ui.widget.LoadingView;
import com.zalrelin.crm.ui.widget.SpeechLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The app's own widgets as its screens use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * setup() takes the activity through create, start and resume, so dialogs and popups have a
     * live window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void defaultDialogShowsTitleMessageAndClosesOnItsButton() {
        // Only a negative button is given, and its listener dismisses the dialog, which the click
        // below relies on.
        DefaultDialog dialog = new DefaultDialog.Builder(activity)
                .setTitle("人脸识别失败")
                .setMessage("请正对屏幕，保持光线充足")
                .setNegativeButton("我知道了", (d, which) -> d.dismiss())
                .create();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        AppTestSupport.screenshot(root, "widgets_default_dialog");
        assertEquals("人脸识别失败", ((TextView) root.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("请正对屏幕，保持光线充足", ((TextView) root.findViewById(R.id.dialog_message)).getText().toString());
        // The one button view carries the negative button, so clicking it runs the listener and
        // closes the dialog.
        root.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());

        // A dialog built with no button hides the button view rather than showing it empty.
        DefaultDialog noButton = new DefaultDialog.Builder(activity).setTitle("提示").create();
        assertEquals(View.GONE, noButton.findViewById(R.id.dialog_button).getVisibility());
    }

    /** A LoadingView inflated with its attributes: its text under the rotating ring; no text, no text view. */
    @Test
    public void loadingViewDrawsFromItsAttributes() {
        LoadingView view = new LoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.loadText, "加载中…").build());
        ReflectionHelpers.callInstanceMethod(view, "onFinishInflate"); // as LayoutInflater does
        activity.setContentView(view); // attached: the ring starts rotating
        View icon = view.findViewById(R.id.loadingIcon);
        // Once attached, the icon must have both the rotation animation and the ring drawable set.
        assertTrue(icon.getAnimation() != null && icon.getBackground() != null);
        activity.setContentView(new View(activity)); // the infinite rotation would keep the looper busy
        TextView prompt = view.findViewById(R.id.promptTV);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("加载中…", prompt.getText().toString());
        AppTestSupport.screenshot(view, "widgets_loading_view");

        LoadingView plain = new LoadingView(activity, Robolectric.buildAttributeSet().build());
        ReflectionHelpers.callInstanceMethod(plain, "onFinishInflate");
        assertEquals(View.GONE, plain.findViewById(R.id.promptTV).getVisibility());
    }

    /** The ring in bgColor with a 45° arc in speechColor from the right, stroke from the attributes. */
    @Test
    public void speechLoadingViewDrawsRingAndArc() {
        SpeechLoadingView view = new SpeechLoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stroke, "10px")
                .addAttribute(R.attr.bgColor, "#DDDDDD")
                .addAttribute(R.attr.speechColor, "#2F7CE0").build());
        // EXACTLY 200 by 200 fixes the size, so the ring's geometry and the pixels sampled below
        // are known.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        AppTestSupport.screenshot(view, "widgets_speech_loading");
        // x = 5 and x = 195 lie 5 px in from the edges, inside the 10 px stroke; the left point is
        // outside the 45° arc, so it shows bgColor.
        assertEquals(Color.parseColor("#DDDDDD"), bitmap.getPixel(5, 100));   // left of the ring
        assertEquals(Color.parseColor("#2F7CE0"), bitmap.getPixel(195, 100)); // 0°, start of the arc
        // The centre stays unpainted, so the ring is a stroke and not a filled disc.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 100));
    }

    @Test
    public void reactRootViewPopRunsTheComponentAndCloses() {
        // This Bundle must reach JavaScript as the component's initialProps, as checked below.
        Bundle props = new Bundle();
        props.putString("companyId", "C1001");
        ReactRootViewPop pop = new ReactRootViewPop(activity, "CompanyInfo", props);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        View root = pop.getContentView();
        AppTestSupport.screenshot(root, "widgets_react_root_pop");
        // The popup hosts a ReactRootView running the named module.
        assertEquals("CompanyInfo", ((ReactRootView) root.findViewById(R.id.my_recycler_view)).getJSModuleName());
        // The first recorded runApplication call for CompanyInfo carries a map whose initialProps
        // hold the Bundle's entries.
        Map<?, ?> run = ((com.facebook.react.bridge.WritableMap) JavaScript.sent("runApplication", "CompanyInfo").get(0)).toHashMap();
        assertEquals("C1001", ((Map<?, ?>) run.get("initialProps")).get("companyId"));

        // The close view dismisses the popup.
        root.findViewById(R.id.rl_close).performClick();
        assertFalse(pop.isShowing());
    }
}

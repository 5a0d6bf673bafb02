/*
 * Robolectric tests of the JSON-driven dialogs: AlertDialogUtil, ActionSheetUtil, LoadingUtil and
 * ToastUtil each take a JSON string, build their views from it, and the alert and sheet report
 * presses to a callback as key and position. Each test gets a fresh activity and records callbacks
 * as key@position strings in clicks, so one toString check proves both which buttons fired and in
 * what order. Dialogs are found through ShadowDialog and sheets through the application's latest
 * PopupWindow. The loading and toast calls are checked only after the main looper is idled. Native
 * graphics mode lets AppTestSupport.screenshot capture the views as they are built.
 */
package com.telbevik.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbevik.base.R;
import com.telbevik.base.bean.MsgParseUtil;
import com.zalrelin.crm.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The JSON-driven dialog library as its callers use it on an activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    /**
     * Two buttons, no at index 0 and del at index 1; bold is the number 0 in one and true in the
     * other, so the parser has to accept both forms.
     */
    private static final String BUTTONS = "[{\"name\":\"取消\",\"textColor\":\"#999999\",\"fontSize\":16,\"bold\":0,\"key\":\"no\"},"
            + "{\"name\":\"删除\",\"textColor\":\"#E0413A\",\"fontSize\":16,\"bold\":true,\"key\":\"del\"}]";

    private static TextView withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText keeps any view whose text contains the given text, ignoring case, so
        // 删除 would also match the title 删除客户; the loop keeps only an exact match and fails the
        // test when there is none.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) return (TextView) view;
        }
        throw new AssertionError("no view " + text);
    }

    @Test
    public void alertShowsItsJsonAndCallsBackTheButton() {
        // direction row puts the buttons side by side, which is checked below through the
        // horizontal orientation and the visible separator line.
        new AlertDialogUtil(activity, "{\"direction\":\"row\","
                + "\"titleDict\":{\"title\":\"删除客户\",\"fontSize\":18,\"color\":\"#333333\",\"bold\":1},"
                + "\"msgDict\":{\"msg\":\"删除后无法恢复，确定删除该客户吗？\",\"fontSize\":14,\"color\":\"#666666\",\"textAlign\":\"left\",\"numberOfLines\":2},"
                + "\"buttons\":" + BUTTONS + "}").show((key, position) -> clicks.add(key + "@" + position));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        AppTestSupport.screenshot(root, "dialogs_alert_row");

        TextView title = root.findViewById(R.id.tv_title);
        assertEquals("删除客户", title.getText().toString());
        // A title bold of 1 gives the default bold typeface.
        assertEquals(Typeface.defaultFromStyle(Typeface.BOLD), title.getTypeface());
        // numberOfLines 2 becomes the message view's max lines.
        assertEquals(2, ((TextView) root.findViewById(R.id.tv_content)).getMaxLines());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) root.findViewById(R.id.ll_vertivalView)).getOrientation());
        assertEquals(View.VISIBLE, root.findViewById(R.id.line).getVisibility());

        // Pressing 删除 dismisses the dialog and calls back with key del at position 1.
        withText(root, "删除").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[del@1]", clicks.toString());
    }

    /** Without a title the title view is gone; buttons stack; bad JSON shows nothing. */
    @Test
    public void alertWithoutTitleStacksButtonsAndBadJsonShowsNothing() {
        new AlertDialogUtil(activity, "{\"msgDict\":{\"msg\":\"已保存\",\"fontSize\":15,\"color\":\"#333333\"},\"buttons\":" + BUTTONS + "}")
                .show((key, position) -> clicks.add(key + "@" + position));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        AppTestSupport.screenshot(root, "dialogs_alert_column");
        assertEquals(View.GONE, root.findViewById(R.id.tv_title).getVisibility());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) root.findViewById(R.id.ll_vertivalView)).getOrientation());
        withText(root, "取消").performClick();
        assertEquals("[no@0]", clicks.toString());

        new AlertDialogUtil(activity, "not json").show((key, position) -> clicks.add(key));
        // The invalid JSON opens no dialog, so the latest dialog is still the one shown above.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    private PopupWindow sheet(String json) {
        new ActionSheetUtil().showActionSheet(activity, json, (key, position) -> clicks.add(key + "@" + position));
        // showActionSheet returns nothing, so the shown popup is taken from the application
        // shadow's latest PopupWindow.
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void actionSheetShowsItsJsonAndCallsBackKeyAndIndex() {
        PopupWindow popup = sheet("{\"titleDict\":{\"title\":\"导航方式\",\"fontSize\":14,\"color\":\"#999999\"},"
                + "\"buttons\":" + BUTTONS + ",\"cancelDict\":{\"name\":\"关闭\",\"key\":\"close\",\"textColor\":\"#2F7CE0\",\"fontSize\":16,\"bold\":1}}");
        View root = popup.getContentView();
        assertTrue(popup.isShowing());
        // While the sheet is showing, the activity window is dimmed to alpha 0.3; dismissing it
        // restores 1.
        assertEquals(0.3f, activity.getWindow().getAttributes().alpha, 0f);
        AppTestSupport.screenshot(root, "dialogs_action_sheet");
        assertEquals("导航方式", ((TextView) root.findViewById(R.id.title)).getText().toString());

        withText(root, "删除").performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

        // The second sheet's cancel view answers with its cancelDict key close and position -1,
        // after the earlier del@1.
        sheet("{\"buttons\":" + BUTTONS + ",\"cancelDict\":{\"name\":\"关闭\",\"key\":\"close\",\"textColor\":\"#2F7CE0\",\"fontSize\":16}}")
                .getContentView().findViewById(R.id.cancle).performClick();
        assertEquals("[del@1, close@-1]", clicks.toString());
    }

    /** A sheet with only a cancel (no buttons) shows and cancels; without a cancelDict cancel only closes. */
    @Test
    public void actionSheetWithCancelAndNoButtons() {
        PopupWindow popup = sheet("{\"cancelDict\":{\"name\":\"知道了\",\"key\":\"ok\",\"textColor\":\"#333333\",\"fontSize\":16}}");
        View root = popup.getContentView();
        assertEquals(View.GONE, root.findViewById(R.id.rl_title).getVisibility());
        // With no buttons, the row container holds no children.
        assertEquals(0, ((LinearLayout) root.findViewById(R.id.ll)).getChildCount());
        root.findViewById(R.id.cancle).performClick();
        assertFalse(popup.isShowing());

        // Without a cancelDict the cancel view reads 取消, and pressing it closes the sheet with no
        // callback, so clicks still holds only ok@-1.
        popup = sheet("{\"buttons\":" + BUTTONS + "}");
        assertEquals("取消", ((TextView) popup.getContentView().findViewById(R.id.cancle)).getText().toString());
        popup.getContentView().findViewById(R.id.cancle).performClick();
        assertFalse(popup.isShowing());
        assertEquals("[ok@-1]", clicks.toString());
    }

    /** The parsed button carries the JSON's background color (nothing reads it back, so Gson shows the bean);
     *  a sheet whose entries give no colors shows. */
    @Test
    public void actionSheetButtonsKeepTheirBackgroundColor() {
        String json = "{\"buttons\":[{\"name\":\"导航\",\"backgroundColor\":\"#FFFFFF\"}]}";
        // The entries here give no colours or sizes at all, and the sheet still shows.
        assertTrue(sheet("{\"titleDict\":{\"title\":\"导航方式\"},\"buttons\":[{\"name\":\"导航\"}],\"cancelDict\":{\"name\":\"关闭\"}}").isShowing());
        // Both MsgParseUtil classes, the base bean one and the map library one, keep
        // backgroundColor in the bean they parse.
        assertTrue(new Gson().toJson(MsgParseUtil.parseActionSheetBean(json)).contains("#FFFFFF"));
        assertTrue(new Gson().toJson(com.telbevik.base.baidumaplibrary.util.dialog.MsgParseUtil
                .parseActionSheetBean(json)).contains("#FFFFFF"));
    }

    /** JSON that doesn't parse still shows the loading, without a message. */
    @Test
    public void loadingShowsEvenWhenItsJsonDoesNotParse() {
        // init comes before showLoading, and the dialog is checked only after idling so that work
        // posted to the main looper has run.
        LoadingUtil.init(activity);
        LoadingUtil.showLoading(activity, "{msg:");
        AppTestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LoadingUtil.hideLoading(activity);
        AppTestSupport.idle();
    }

    @Test
    public void loadingShowsItsMessageUntilHidden() {
        LoadingUtil.init(activity);
        LoadingUtil.showLoading(activity, "{\"msg\":\"正在加载...\"}");
        AppTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // The msg value ends up in the view with id textView.
        assertEquals("正在加载...", ((TextView) root.findViewById(R.id.textView)).getText().toString());
        AppTestSupport.screenshot(root, "dialogs_loading");

        LoadingUtil.hideLoading(activity);
        AppTestSupport.idle();
        // After hiding and idling, the same dialog is no longer showing.
        assertFalse(dialog.isShowing());
    }

    /** Each type's icon; an unknown type has no icon. One picture of all four. */
    @Test
    public void toastShowsTheIconOfItsType() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        String[] types = {"success", "warning", "failure", "info"};
        // The expected icon visibility for each type: info gets no icon, like an unknown type.
        boolean[] icons = {true, true, true, false};
        for (int i = 0; i < types.length; i++) {
            // A duration of 1 must give Toast.LENGTH_LONG.
            ToastUtil.showToast(activity, "{\"type\":\"" + types[i] + "\",\"msg\":\"" + types[i] + " 提示\",\"duration\":1}");
            AppTestSupport.idle();
            Toast toast = ShadowToast.getLatestToast();
            assertEquals(Toast.LENGTH_LONG, toast.getDuration());
            assertEquals(types[i] + " 提示", ((TextView) toast.getView().findViewById(R.id.textView)).getText().toString());
            ImageView icon = toast.getView().findViewById(R.id.imageView);
            assertEquals(icons[i] ? View.VISIBLE : View.GONE, icon.getVisibility());
            // Each toast view is added to the column only after its own checks pass.
            column.addView(toast.getView());
        }
        AppTestSupport.screenshot(column, "dialogs_toasts");
    }
}

package com.obroro.fakergps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroro.fakergps.activity.AboutActivity;
import com.obroro.fakergps.activity.FeedbackActivity;
import com.obroro.fakergps.activity.MainActivity;
import com.obroro.fakergps.activity.WebActivity;
import com.obroro.fakergps.common.bean.Suggest;
import com.obroro.fakergps.dao.SuggestDao;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** 意见反馈、关于、网页三屏：从主界面菜单进入，按新用户的操作走一遍 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {

    @Before
    public void grantPermissions() {
        // Granting all three permissions up front makes BaseActivity.btnOnClickPermissionNormal
        // return true instead of requesting them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 主界面点菜单项，再用它发出的 Intent 建下一屏 */
    private static <T extends Activity> T openFromMenu(int itemId, Class<T> screen) {
        // setup() runs create, start and resume, so MainActivity binds its service and fills its
        // list as it would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(itemId));
        return next(main, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns; a second call gives the next one
        // or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent carries its extras over, which is how WebActivity
        // receives its URL and title.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void submit(FeedbackActivity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.feed_back_info_edit)).setText(text);
        feedback.findViewById(R.id.feed_back_save).performClick();
        // Idling the main looper lets posted work such as toasts and dialogs run before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Prefills stored suggestions: 4 lets one more submit through to reach 5, while 5 makes the
     * next submit hit the limit.
     */
    private static void storeSuggestions(int count) {
        for (int i = 0; i < count; i++) {
            Suggest suggest = new Suggest();
            suggest.setSuggestDetail("旧建议" + i);
            suggest.save();
        }
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(c);
        return sb.toString();
    }

    /**
     * Depth-first search of the view tree for the first QMUI list item whose text equals the given
     * string; returns null when none matches.
     */
    private static View itemByText(View root, String text) {
        if (root instanceof QMUICommonListItemView
                && text.equals(String.valueOf(((QMUICommonListItemView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = itemByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickItem(Activity about, String text) {
        View item = itemByText(about.getWindow().getDecorView(), text);
        // The item text is the assertion message, so a failure names the missing item.
        assertNotNull(text, item);
        assertTrue(item.performClick());
    }

    @Test
    public void feedbackRejectsEmptyAndOverlongTextWithoutSaving() {
        FeedbackActivity feedback = openFromMenu(R.id.action_feedback, FeedbackActivity.class);
        EditText edit = feedback.findViewById(R.id.feed_back_info_edit);

        // Empty text is reported by toast, not by an error on the field.
        submit(feedback, "");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(edit.getError());

        // 201 characters is one over the 200 limit: the field shows an error, nothing is saved and
        // the screen stays open.
        submit(feedback, repeat('字', 201));
        assertEquals("最多输入200个字", String.valueOf(edit.getError()));
        assertTrue(SuggestDao.getAll().isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbackUnderTheLimitIsSavedAndTheDialogButtonClosesTheScreen() {
        storeSuggestions(4);
        FeedbackActivity feedback = openFromMenu(R.id.action_feedback, FeedbackActivity.class);

        submit(feedback, "希望增加收藏夹");
        // 4 prefilled plus 1 gives 5, and the new text is expected last, at index 4.
        assertEquals(5, SuggestDao.getAll().size());
        assertEquals("希望增加收藏夹", SuggestDao.getAll().get(4).getSuggestDetail());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("提交成功", String.valueOf(shadowOf(dialog).getTitle()));
        assertFalse(feedback.isFinishing());
        // The screen stays open while the dialog shows and finishes only after the positive button
        // is clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackAtTheLimitShowsTheToastAndSavesNothing() {
        storeSuggestions(5);
        FeedbackActivity feedback = openFromMenu(R.id.action_feedback, FeedbackActivity.class);

        // With 5 already stored the submit is refused: a toast, still 5 rows and no dialog.
        submit(feedback, "再提一条");
        assertEquals("今日反馈次数已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(5, SuggestDao.getAll().size());
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndCopyrightAndItsBackButtonClosesIt() {
        AboutActivity about = openFromMenu(R.id.action_about, AboutActivity.class);

        assertEquals("v1.1.2", ((TextView) about.findViewById(R.id.version)).getText().toString());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals("Copyright © " + year + " 示例科技有限公司 版权所有",
                ((TextView) about.findViewById(R.id.copyright)).getText().toString());

        assertFalse(about.isFinishing());
        // The back arrow is QMUI's top bar left-back item, not the toolbar's up arrow.
        assertTrue(about.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick());
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutAgreementAndPrivacyItemsOpenTheirPageInWebActivity() {
        AboutActivity about = openFromMenu(R.id.action_about, AboutActivity.class);
        // Each pair is an item label and the URL that item must open; the loop checks the intent
        // extras, the toolbar title and the URL the WebView loaded.
        String[][] pages = {
                {"用户协议", "http://docs.example/game/ysxy/yhxy.html?appname=模拟定位神器&company=示例科技有限公司"},
                {"隐私政策", "http://docs.example/game/ysxy/yszc.html?appname=模拟定位神器&company=示例科技有限公司"}};
        for (String[] page : pages) {
            clickItem(about, page[0]);
            WebActivity web = next(about, WebActivity.class);
            assertEquals(page[1], web.getIntent().getStringExtra(WebActivity.EXTRA_URL));
            assertEquals(page[0], web.getIntent().getStringExtra(WebActivity.EXTRA_TITLE));
            assertEquals(page[0], String.valueOf(((Toolbar) web.findViewById(R.id.web_toolbar)).getTitle()));
            assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void aboutFeedbackItemStartsTheEmailIntent() {
        AboutActivity about = openFromMenu(R.id.action_about, AboutActivity.class);

        // The item text is matched exactly, including the full-width brackets.
        clickItem(about, "反馈（邮件打开）");
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("模拟定位 v1.1.2 意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Starting the mail app must leave the about screen open underneath.
        assertFalse(about.isFinishing());
    }
}

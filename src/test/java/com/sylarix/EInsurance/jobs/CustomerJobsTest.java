package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.ClientActivity;
import com.sylarix.EInsurance.activity.ClientLabelActivity;
import com.sylarix.EInsurance.activity.CustomerListActivity;
import com.sylarix.EInsurance.activity.CustomerViewActivity;
import com.sylarix.EInsurance.view.WheelView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Customers: the customer overview and A-Z list with swipe-to-delete, adding a customer
 * by hand, importing from the phone's contacts, viewing and editing a customer, and labels. Each test
 * makes its own customers (unique names) on the agent 13800000001 (A0001).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    @After
    public void quiet() {
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }

    @After
    public void backendUp() {
        if (AppDriver.server != null) System.setProperty("einsurance.host", AppDriver.server.baseUrl());
    }

    /** The backend cannot be reached until backendUp(). */
    private static void backendDown() {
        System.setProperty("einsurance.host", "http://127.0.0.1:1");
    }

    /** Lets the app run until the condition holds (at most 5 s): requests go to the backend and back. */
    private static void await(AppDriver app, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) app.settle(50);
    }

    /** Taps a view that only changes the screen itself (a popup, a dialog, a wheel). */
    private static AppDriver tap(AppDriver app, String id) {
        app.view(id).performClick();
        return app.settle(30);
    }

    /** Taps the view and waits for the toast it brings; the toast. */
    private static String toastOf(AppDriver app, String id) {
        ShadowToast.reset();
        tap(app, id);
        await(app, () -> toast() != null);
        return toast();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** True once the customer screen shows its list with a row containing text. */
    private static boolean listed(AppDriver app, String text) {
        return app.current() instanceof ClientActivity && rows(app, "customer1_lv").toString().contains(text);
    }

    /** Logged in as the seeded agent, on the customer screen (tab "my" → 客户) with its list loaded. */
    private static AppDriver customers() {
        AppDriver app = new AppDriver().enterApp().login("13800000001", "abc12345")
                .steps("click tab_personal_layout; click tab_personal_customer");
        await(app, () -> loaded(app));
        return app;
    }

    /** True once the customer screen shows its list (the agent always has customers). */
    private static boolean loaded(AppDriver app) {
        return app.current() instanceof ClientActivity && !rows(app, "customer1_lv").isEmpty();
    }

    /** Add → 手动添加, name and phone, save: back on the customer screen, listed. */
    private static void addByHand(AppDriver app, String name, String phone) {
        tap(tap(app, "ib_addcustomer"), "tv_addcustomer1").type("truename_et", name).type("phone_et", phone);
        assertEquals("提交成功", toastOf(app, "tv_customer_save"));
        await(app, () -> listed(app, name + " " + phone));
    }

    /** Opens the customer's details from the list, once they are loaded. */
    private static void open(AppDriver app, String name) {
        app.item("customer1_lv", row(app, "customer1_lv", name));
        assertTrue(app.current() instanceof CustomerViewActivity);
        await(app, () -> app.text("truename_et").equals(name));
    }

    /** The rows of a list as shown: the visible texts of each row, space-joined (section letter first). */
    private static List<String> rows(AppDriver app, String list) {
        ListView lv = (ListView) app.view(list);
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++) {
            out.add(texts(lv.getChildAt(i)).trim());
        }
        return out;
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Index of the first row showing this text. */
    private static int row(AppDriver app, String list, String text) {
        List<String> rows = rows(app, list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        throw new AssertionError(text + " not in " + rows);
    }

    /** The section letter (the heading of its first row) the row showing text is filed under. */
    private static String section(List<String> rows, String text) {
        String letter = null;
        for (String r : rows) {
            if (r.matches("^\\S \\S.*")) letter = r.substring(0, 1);
            if (r.contains(text)) return letter;
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Swipes the customer row to the left and taps the 删除 button it uncovers; the toast. */
    private static String swipeDelete(AppDriver app, int position) {
        ShadowToast.reset();
        app.slide("customer1_lv", position).tap("customer1_lv", position);
        await(app, () -> toast() != null);
        return toast();
    }

    /** Opens the date wheels of the field, turns the year wheel to year, confirms; the date shown. */
    private static String pickDate(AppDriver app, String field, int year) {
        tap(app, field);
        ((WheelView) app.view("edit_year_show")).setCurrentItem(year - 1900);
        tap(app, "bt_sure");
        Calendar today = Calendar.getInstance();
        return String.format("%d-%02d-%02d", year, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /** Opens the region picker, picks province, city and district by name, confirms. */
    private static void pickRegion(AppDriver app, String... names) {
        tap(app, "tv_postaddr");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> picked = new ArrayList<>();
        for (String name : names) { // the picker's tabs above the list show the names picked so far
            app.clickText(name, 1 + Collections.frequency(picked, name));
            picked.add(name);
        }
        app.clickText("确定", 1);
        assertFalse(popup.isShowing());
    }

    /** Taps item n of the label group g (0 star, 1 status, 2 characteristics, 3 consumption level). */
    private static void pickLabel(AppDriver app, int g, int n) {
        AdapterView<?> grid = (AdapterView<?>) ((ListView) app.view("lv_lable")).getChildAt(g).findViewById(R.id.gv_xz);
        grid.performItemClick(grid.getChildAt(n), n, n);
        app.settle(50);
    }

    /** The custom label views in the flow (the last child is "+ 添加标签"). */
    private static View customLabel(AppDriver app, String label) {
        ViewGroup flow = (ViewGroup) app.view("flow");
        for (int i = 0; i < flow.getChildCount() - 1; i++) {
            TextView tv = (TextView) flow.getChildAt(i).findViewById(R.id.tv_label);
            if (label.equals(tv.getText().toString())) return flow.getChildAt(i);
        }
        return null;
    }

    // ---- my customers ------------------------------------------------------------------------------

    @Test
    public void seeCustomersAndSwipeOneAway() {
        AppDriver app = customers();
        assertEquals("客户", app.text("tv_clienttitle"));
        for (String count : new String[] {"tv_communication_count", "tv_intention_count", "tv_transation_count"}) {
            assertTrue(app.text(count).matches("\\(\\d+\\)"));
        }
        // the two latest visitors, newest first
        assertEquals("小王", app.text("tv_nickname1"));
        assertEquals("进入了安心综合意外险投保页", app.text("tv_result1"));
        assertEquals("路人甲", app.text("tv_nickname2"));
        assertEquals("查看了家庭保障计划书", app.text("tv_result2"));
        // A-Z by pinyin, the starred 王五 first under "@"
        List<String> rows = rows(app, "customer1_lv");
        assertEquals("(" + rows.size() + "人)", app.text("tv_customercount"));
        assertEquals("@ 王五 13900000001", rows.get(0));
        assertEquals("S", section(rows, "孙七 13900000003"));

        addByHand(app, "邓删除", "13711110041");
        rows = rows(app, "customer1_lv");
        int n = rows.size();
        assertEquals("(" + n + "人)", app.text("tv_customercount"));
        assertEquals("D", section(rows, "邓删除 13711110041"));

        // the side bar: touching "D" scrolls the list to that section
        View sideBar = app.view("sidrbar");
        AppDriver.touch(sideBar, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 3.5f / 27);
        assertEquals("D", app.text("dialog"));
        assertTrue(((ScrollView) app.view("nsv_1")).getScrollY() > 0);
        AppDriver.touch(sideBar, MotionEvent.ACTION_UP, 5, sideBar.getHeight() * 3.5f / 27);

        assertEquals("删除成功", swipeDelete(app, row(app, "customer1_lv", "邓删除")));
        assertEquals(n - 1, rows(app, "customer1_lv").size());
        assertFalse(listed(app, "邓删除"));
        // gone on the backend too: a fresh load no longer lists it
        app.back().click("tab_personal_customer");
        await(app, () -> loaded(app));
        assertEquals("(" + (n - 1) + "人)", app.text("tv_customercount"));
        assertFalse(listed(app, "邓删除"));
    }

    // ---- adding a customer -------------------------------------------------------------------------

    @Test
    public void addCustomerByHand() {
        AppDriver app = tap(tap(customers(), "ib_addcustomer"), "tv_addcustomer1");
        assertEquals("新建客户", app.text("tv_title"));
        app.type("truename_et", "钱手动").type("phone_et", "13711110042");
        tap(tap(app, "tv_sex"), "ll_female");
        tap(tap(app, "cardtype_et"), "idcard0_btn");
        app.type("idcard_number_et", "320102199003071234");
        tap(tap(app, "validity_et"), "ll_male"); // 长期有效
        String expiry = pickDate(app, "expirydate_et", 2035);
        String born = pickDate(app, "born_et", 1990);
        pickRegion(app, "江苏省", "南京市", "玄武区");
        assertEquals("江苏省南京市玄武区", app.text("tv_postaddr"));
        app.type("postdetailaddr_et", "中山路2号").type("height_et", "165").type("weight_et", "50")
                .type("email_et", "qian@example.com");
        assertEquals("提交成功", toastOf(app, "tv_customer_save"));
        await(app, () -> listed(app, "钱手动 13711110042"));
        assertEquals("Q", section(rows(app, "customer1_lv"), "钱手动 13711110042"));

        open(app, "钱手动");
        assertEquals("客户详情", app.text("tv_title"));
        assertEquals("13711110042", app.text("phone_et"));
        assertEquals("女", app.text("tv_sex"));
        assertEquals("身份证", app.text("cardtype_et"));
        assertEquals("320102199003071234", app.text("idcard_number_et"));
        assertEquals("长期有效", app.text("validity_et"));
        assertEquals(expiry, app.text("expirydate_et"));
        assertEquals(born, app.text("born_et"));
        assertEquals("江苏省-南京市-玄武区", app.text("tv_postaddr"));
        assertEquals("中山路2号", app.text("postdetailaddr_et"));
        assertEquals("165", app.text("height_et"));
        assertEquals("50", app.text("weight_et"));
        assertEquals("qian@example.com", app.text("email_et"));
    }

    // ---- contacts import ---------------------------------------------------------------------------

    @Test
    public void importCustomersFromContacts() {
        AppDriver app = customers().steps("contact 卫通讯 137 1111 0431; contact 卫国外 +8613711110432; "
                + "contact 卫座机 010-12345678; contact Wei Amy 13711110433");
        tap(tap(app, "ib_addcustomer"), "tv_addcustomer2");
        // first the app asks for the contacts permission
        Activity client = app.current();
        assertTrue(client instanceof ClientActivity);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(client).getLastRequestedPermission().requestedPermissions[0]);
        app.steps("allow"); // the contacts open at once
        assertTrue(app.current() instanceof CustomerListActivity);
        // only mobile numbers (spaces taken out) are offered, A-Z
        assertEquals(Arrays.asList("W 卫通讯 13711110431", "Wei Amy 13711110433"), rows(app, "customer1_lv"));

        tap(tap(app, "ib_check"), "ib_check"); // all, then none
        assertEquals("还没有选择客户", toastOf(app, "tv_customerlist_save"));
        ListView lv = (ListView) app.view("customer1_lv");
        ((ViewGroup) lv.getChildAt(lv.getHeaderViewsCount())).getChildAt(1).performClick(); // tick 卫通讯
        assertEquals("提交成功", toastOf(app, "tv_customerlist_save"));
        await(app, () -> listed(app, "卫通讯 13711110431"));
        assertFalse(listed(app, "Wei Amy"));

        // next time the permission is there: the contacts open straight away
        tap(tap(app, "ib_addcustomer"), "tv_addcustomer2");
        assertTrue(app.current() instanceof CustomerListActivity);
    }

    // ---- customer details --------------------------------------------------------------------------

    @Test
    public void viewAndEditACustomer() {
        AppDriver app = customers();
        open(app, "王五"); // seeded, everything filled in
        assertEquals("客户详情", app.text("tv_title"));
        assertEquals("13900000001", app.text("phone_et"));
        assertEquals("110101198505051234", app.text("idcard_number_et"));
        assertEquals("男", app.text("tv_sex"));
        assertEquals("1985-05-05", app.text("born_et"));
        assertEquals("北京市-北京市-朝阳区", app.text("tv_postaddr"));
        assertTrue(app.text("tv_clientlabel").startsWith("星标客户;意向客户;有房产;有子女;消费水平高"));
        assertTrue(app.text("tv_communication_count").matches("\\(\\d+\\)"));
        assertTrue(app.text("tv_clientcont_count").matches("\\(\\d+\\)"));
        app.click("newcustomer_back_ib");

        addByHand(app, "孔详情", "13711110044");
        open(app, "孔详情");
        assertEquals("(0)", app.text("tv_communication_count"));
        assertEquals("(0)", app.text("tv_clientcont_count"));
        String born = pickDate(app, "born_et", 1988);
        pickRegion(app, "上海市", "上海市", "徐汇区");
        assertEquals("修改成功", toastOf(app, "tv_customer_save"));
        await(app, () -> listed(app, "孔详情"));
        // edit again without picking the date and region again: they stay as saved
        open(app, "孔详情");
        app.type("phone_et", "13711110045").type("weight_et", "70");
        tap(tap(app, "tv_sex"), "ll_male");
        tap(tap(app, "cardtype_et"), "idcard1_btn"); // a passport: its number is shorter than an ID card's
        app.type("idcard_number_et", "E12345678");
        assertEquals("修改成功", toastOf(app, "tv_customer_save"));
        await(app, () -> listed(app, "孔详情 13711110045"));
        open(app, "孔详情");
        assertEquals("13711110045", app.text("phone_et"));
        assertEquals("男", app.text("tv_sex"));
        assertEquals("70", app.text("weight_et"));
        assertEquals("E12345678", app.text("idcard_number_et"));
        assertEquals(born, app.text("born_et"));
        assertEquals("上海市-上海市-徐汇区", app.text("tv_postaddr"));
    }

    // ---- labels ------------------------------------------------------------------------------------

    @Test
    public void labelACustomerAndManageCustomLabels() {
        AppDriver app = customers();
        addByHand(app, "冯标签", "13711110048");
        open(app, "冯标签");
        app.click("ll_clientlabel");
        assertTrue(app.current() instanceof ClientLabelActivity);
        await(app, () -> customLabel(app, "VIP") != null);
        assertEquals(4, ((ListView) app.view("lv_lable")).getChildCount());

        tap(app, "tv_addlabel");
        assertEquals("请输入标签", toastOf(app, "dialog_confirm"));
        app.type("label_et", "VIP"); // one of the agent's labels already
        assertEquals("自定义标签不能重复", toastOf(app, "dialog_confirm"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        app.type("label_et", "冯专属");
        assertEquals("自定义标签成功", toastOf(app, "dialog_confirm"));
        await(app, () -> customLabel(app, "冯专属") != null);
        await(app, () -> !ShadowDialog.getLatestDialog().isShowing()); // the customer's labels, fetched after, are in

        pickLabel(app, 0, 0); // 星标: 是
        pickLabel(app, 1, 0); // 意向客户
        pickLabel(app, 2, 1); // 有车
        pickLabel(app, 2, 3); // 有父母
        pickLabel(app, 3, 2); // 消费水平高
        customLabel(app, "冯专属").findViewById(R.id.tv_label).performClick();
        app.click("ll_sure");
        assertTrue(app.current() instanceof CustomerViewActivity);
        assertEquals("星标客户;意向客户;有车;有父母;消费水平高;冯专属", app.text("tv_clientlabel"));
        assertEquals("修改成功", toastOf(app, "tv_customer_save"));
        // starred now: the reloaded list files the customer under "@"
        await(app, () -> listed(app, "冯标签") && "@".equals(section(rows(app, "customer1_lv"), "冯标签")));
        assertEquals("@", section(rows(app, "customer1_lv"), "冯标签"));
        open(app, "冯标签");
        assertEquals("星标客户;意向客户;有车;有父母;消费水平高;冯专属", app.text("tv_clientlabel"));

        // the label screen shows the saved choice; 管理 → ✎ → 删除该标签 removes the custom label
        app.click("ll_clientlabel");
        int chosen = app.current().getResources().getColor(R.color.ce82519);
        await(app, () -> customLabel(app, "冯专属") != null && chosen
                == ((TextView) customLabel(app, "冯专属").findViewById(R.id.tv_label)).getCurrentTextColor());
        tap(app, "tv_manager");
        assertEquals("取消", app.text("tv_manager"));
        customLabel(app, "冯专属").findViewById(R.id.ib_edit).performClick();
        app.settle(30);
        assertEquals("删除该标签", app.text("tv_tip"));
        assertEquals("删除自定义标签成功", toastOf(app, "dialog_confirm"));
        assertNull(customLabel(app, "冯专属"));
        assertTrue(customLabel(app, "VIP") != null);

        // a new custom label keeps the choices made before it: 消费水平低 stays picked over the saved 高
        tap(app, "tv_manager");
        pickLabel(app, 3, 0);
        tap(app, "tv_addlabel");
        app.type("label_et", "冯二");
        assertEquals("自定义标签成功", toastOf(app, "dialog_confirm"));
        await(app, () -> customLabel(app, "冯二") != null && !ShadowDialog.getLatestDialog().isShowing());
        app.click("ll_sure");
        assertTrue(app.text("tv_clientlabel").startsWith("星标客户;意向客户;有车;有父母;消费水平低;"));
    }

    // ---- checks and failures ---------------------------------------------------------

    @Test
    public void wrongInputAndBackendFailuresAreToldAndChangeNothing() {
        AppDriver app = tap(tap(customers(), "ib_addcustomer"), "tv_addcustomer1");
        assertEquals("姓名不能为空", toastOf(app, "tv_customer_save"));
        app.type("truename_et", "褚错名");
        assertEquals("手机号码不能为空", toastOf(app, "tv_customer_save"));
        for (String bad : new String[] {"12345678901", "1371111004", "137111100433"}) {
            app.type("phone_et", bad);
            assertEquals(bad, "请输入正确的手机号码", toastOf(app, "tv_customer_save"));
        }
        app.type("phone_et", "13711110043");
        tap(tap(app, "cardtype_et"), "idcard0_btn");
        ShadowToast.reset();
        app.click("tv_customer_save"); // ID card with no number: the save stops without a word
        assertNull(toast());
        assertTrue(app.current() instanceof CustomerViewActivity);
        app.type("idcard_number_et", "32010219900307123");
        assertEquals("请输入您的身份证号码", toastOf(app, "tv_customer_save"));
        app.type("idcard_number_et", "32010219900307123X").type("email_et", "chu@example");
        assertEquals("请输入您的邮箱", toastOf(app, "tv_customer_save"));
        app.type("email_et", "");
        app.type("idcard_number_et", "320102900307123"); // an old 15-digit ID card

        backendDown();
        assertEquals("添加失败", toastOf(app, "tv_customer_save"));
        assertTrue(app.current() instanceof CustomerViewActivity);
        backendUp();
        app.type("truename_et", "褚正名"); // corrected, saved again: only this one is added
        assertEquals("提交成功", toastOf(app, "tv_customer_save"));
        await(app, () -> listed(app, "褚正名 13711110043"));
        assertFalse(listed(app, "褚错名"));

        int n = rows(app, "customer1_lv").size();
        backendDown();
        assertEquals("删除失败", swipeDelete(app, row(app, "customer1_lv", "褚正名")));
        backendUp();
        app.back().click("tab_personal_customer");
        await(app, () -> listed(app, "褚正名"));
        assertEquals(n, rows(app, "customer1_lv").size());

        open(app, "褚正名");
        app.type("phone_et", "13711110047");
        backendDown();
        assertEquals("修改失败", toastOf(app, "tv_customer_save"));
        assertTrue(app.current() instanceof CustomerViewActivity);
        ShadowToast.reset();
        app.click("newcustomer_back_ib"); // the list reloads on return
        await(app, () -> toast() != null);
        assertEquals("获取客户信息失败！", toast());
        backendUp();
        app.back().click("tab_personal_customer");
        await(app, () -> listed(app, "褚正名 13711110043"));
    }
}

/*
 * Walks the user-centre routes end to end. Each test signs in a seeded user through Host, opens a
 * route with open(), drives its screens by taps, typed text and dialogs, and then checks both the
 * visible text and the records and call log in host.backend. In host.screen() text a value sits on
 * the line after its label, indented by two spaces, and many checks compare substring positions to
 * prove list order. The helpers at the end find visible views by text, climb to a RecyclerView
 * row, and wait on conditions with a limit of 5000. Some tests keep a backend JsonArray and read
 * it after later actions.
 */
package com.weltavo.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalNoticeMessageActivity;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalSettingTextSizeActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalBlackOpenIdActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCardDetailActivity;
import com.synero.module.personal.activity.PersonalCardUseDetailActivity;
import com.synero.module.personal.activity.PersonalCardInvalidActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalBalanceLogsActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalAddressAddActivity;
import com.synero.module.personal.activity.PersonalAddressModifyActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personal.activity.PersonalCreditMallGoodsDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLGoodsDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderDetailActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalMyScoreLogsActivity;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.setting.SettingAnswerActivity;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.personal.setting.SettingQuestionActivity;
import com.synero.module.information.activity.IFCommentActivity;
import com.synero.module.live.activity.LiveDetailActivity;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.framework.utils.UserUtils;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre's routes (native://user/?act=...) from the main screen, logged in as a seeded
 * user of the stand-in: credit and the credit mall, cards, balance and bills, addresses, groups,
 * messages, feedback, settings, profile, invitations, collections and the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * A new instance per test method, so every test gets its own Host.
     */
    private final Host host = new Host();

    @Test
    public void myCreditShowsTheCreditTheMallTheRulesAndTheLogWithItsRulePage() throws Exception {
        host.signIn("1001");
        open("native://user/?act=myCredit", PersonalMyScoreActivity.class);
        // Label and value are matched together, the value on the next line after two spaces, so a
        // 120 elsewhere on screen cannot pass.
        shows("当前积分\n  120\n");
        String screen = shows("城市定制帆布袋");
        assertTrue(screen, screen.contains("80积分") && screen.contains("地铁纪念卡"));
        host.tap("规则");
        // The rules show on this same screen, and a daily task's lines must appear in this fixed
        // order.
        screen = shows("每日登录");
        assertTrue(screen, screen.contains("每日任务\n  每天可完成一次\n  每日登录\n  +5积分\n"));

        // The log screen has its own rule button, which opens a web page instead of inline rules.
        host.tap("明细");
        host.runUntil(PersonalMyScoreLogsActivity.class, 1000);
        screen = shows("兑换商品：城市定制帆布袋");
        assertTrue(screen, screen.contains("-80") && screen.contains("注册奖励"));
        host.tap("规则");
        host.runUntilPage("credit-rule.html", 1000);
        shows("积分规则");
    }

    @Test
    public void exchangingGoodsSpendsCreditAndStockAndMakesAnOrder() throws Exception {
        host.signIn("1001");
        open("native://user/?act=myCredit", PersonalMyScoreActivity.class);
        shows("城市定制帆布袋");
        host.tapItem("城市定制帆布袋");
        host.runUntil(PersonalCreditMallGoodsDetailActivity.class, 1000);
        shows("库存20");
        // The exchange button opens a quantity popup, confirmed through tapPopup. A second dialog
        // then states the cost before the final confirm.
        host.tap("立即兑换");
        host.tapPopup("确定");
        // The cost dialog needs a moment to appear before the screen is read.
        host.run(100);
        assertTrue(host.screen(), host.screen().contains("确认使用80积分兑换商品"));
        host.tap("确定");
        shows("兑换成功");
        host.tap("查看订单");
        host.runUntil(PersonalCreditMallOrderDetailActivity.class, 1000);
        String screen = shows("未领取");
        // The newest order is the array's last element, and its convert_code must be on the detail
        // screen.
        JsonObject order = last(host.backend.data("credit_mall_orders").getAsJsonArray());
        assertTrue(screen, screen.contains("城市定制帆布袋") && screen.contains(order.get("convert_code").getAsString()));
        assertEquals("1001", order.get("uid").getAsString());
        // 120 credit minus the bag's 80 leaves 40, and one unit takes the first goods' stock from
        // 20 to 19.
        assertEquals("40", user("1001").get("credit").getAsString());
        assertEquals("19", host.backend.data("credit_mall_goods").getAsJsonArray().get(0).getAsJsonObject().get("stock").getAsString());

        // back on the credit screen, the credit and the exchange record show the change
        host.back();
        // The backs return to the credit screen, which must then show 40 instead of 120.
        host.back();
        host.run(300);
        shows("当前积分\n  40\n");
        host.tap("兑换记录 >");
        screen = shows("80积分 x1");
        // The new order's created_at must appear above the seeded record's time, so the newest
        // record is listed first.
        assertTrue(screen, screen.indexOf(order.get("created_at").getAsString()) < screen.indexOf("2026-11-18 20:30:00"));
    }

    @Test
    public void tooLittleCreditIsRefusedByTheStandInAndNoStockByThePicker() throws Exception {
        // User 1002 holds 45 credit, too little for the card, so the backend refuses with a toast.
        // Credit stays 45 and the order list keeps its single entry.
        host.signIn("1002");
        open("native://user/?act=myCredit", PersonalMyScoreActivity.class);
        shows("地铁纪念卡");
        host.tapItem("地铁纪念卡");
        host.runUntil(PersonalCreditMallGoodsDetailActivity.class, 1000);
        shows("库存5");
        host.tap("立即兑换");
        host.tapPopup("确定");
        host.run(100);
        host.tap("确定");
        host.toast("积分不足");
        assertEquals("45", user("1002").get("credit").getAsString());
        assertEquals(1, host.backend.data("credit_mall_orders").getAsJsonArray().size());
        host.back();
        host.run(300);

        ((android.widget.GridView) host.current().findViewById(R.id.ptr_view_1)).setSelection(2);
        shows("城市公园年票");
        host.tapItem("城市公园年票");
        host.runUntil(PersonalCreditMallGoodsDetailActivity.class, 1000);
        shows("库存0");
        host.tap("立即兑换");
        // With stock 0, plus and confirm still leave no quantity chosen, so the picker refuses
        // before any request is sent.
        host.tapPopup("＋");
        host.tapPopup("确定");
        host.toast("请选择数量");
        // There is exactly one exchange POST in the whole test, the refused one for the card; the
        // no-stock attempt never reached the backend.
        assertEquals(1, host.backend.calls.stream().filter("POST app/api/v4/credit-mall/exchange"::equals).count());
    }

    @Test
    public void scoreInfoShowsTheCreditAndItsWholeLog() throws Exception {
        host.signIn("1001");
        open("native://user/?act=scoreInfo", PersonalMyCreditActivity.class);
        shows("当前积分\n  120\n");
        String screen = shows("注册奖励");
        assertTrue(screen, screen.contains("每日登录") && screen.contains("+195") && screen.contains("-80"));
    }

    @Test
    public void theExchangeLogAndAPrizeOrderOpenByRoute() throws Exception {
        host.signIn("1001");
        open("native://user/?act=exchangeLog", PersonalCreditMallOrderActivity.class);
        shows("积分可兑换商城中的商品");
        shows("城市定制帆布袋\n  80积分 x1\n");
        host.back();
        host.run(200);

        // Order 501 is a prize order of user 1001. Its detail shows the code and state but no
        // quantity or credit, unlike a mall order.
        open("native://user/?act=yylDetail&orderid=501", PersonalCreditMallYYLOrderDetailActivity.class);
        String screen = shows("MOVIE501");
        assertTrue(screen, screen.contains("未领取") && screen.contains("电影兑换券"));
        assertFalse(screen, screen.contains("兑换数量") || screen.contains("积分"));
        host.current().findViewById(R.id.ll_goods).performClick();
        host.runUntil(PersonalCreditMallYYLGoodsDetailActivity.class, 1000);
        shows("摇一摇活动奖品");

        // another user's prize order is not shown
        host.signIn("1002");
        open("native://user/?act=yylDetail&orderid=501", PersonalCreditMallYYLOrderDetailActivity.class);
        host.toast("内容不存在");
    }

    @Test
    public void aLoginEarnsTheDailyCreditOnceADayWithAPopup() throws Exception {
        // Logging in through the form instead of signIn lets the app post the daily-login event.
        // User 1001 goes from 120 to 125 credit and a popup shows +5.
        host.openTab("我的");
        host.tap("去登录");
        host.runUntil(LoginActivity.class, 1000);
        host.logIn("13800000001", "abc12345");
        shows("每日登录 +5积分");
        assertEquals("125", user("1001").get("credit").getAsString());
        assertEquals("每日登录", host.backend.data("credit_logs").getAsJsonObject().getAsJsonArray("1001").get(0).getAsJsonObject().get("event_note").getAsString());

        // the same event again today gives nothing, and the app shows no popup for it
        HashMap<String, Object> answer = new HashMap<>();
        // The callback collects the reply into answer; this is the event the login already posted
        // today.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=1001", host.current(),
                (data, context) -> answer.putAll(data));
        until(() -> answer.containsKey("response"));
        // The reply's numbers arrive as Double, hence the comparison with 0.0.
        assertEquals(0.0, ((Map<?, ?>) answer.get("response")).get("score"));
        assertEquals("125", user("1001").get("credit").getAsString());

        // an event the stand-in does not know is refused, and the route stays silent
        answer.clear();
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=nothing&obj_id=1", host.current(),
                (data, context) -> answer.putAll(data));
        // A silent route cannot be waited for, so a fixed 1500 of app time passes before checking
        // that nothing came back.
        host.run(1500);
        assertTrue(answer.isEmpty());

        // hasnewmessage counts the unread messages of an app
        Dispatcher.dispatch("native://user/?act=hasnewmessage&app_id=21400", host.current(), (data, context) -> answer.putAll(data));
        until(() -> answer.containsKey("response"));
        // Two unread messages are expected for this app id, again as a Double.
        assertEquals(2.0, ((Map<?, ?>) answer.get("response")).get("has_new_message"));
    }

    @Test
    public void privilegeListsTheValidCardsTheirDetailAndTheExpiredOnes() throws Exception {
        host.signIn("1001");
        open("native://user/?act=privilege", PersonalCardActivity.class);
        String screen = shows("城市书房借阅券");
        // A valid card shows its value on the line after its name, and the expired coupon must not
        // appear here.
        assertTrue(screen, screen.contains("停车费满30减10元券\n  10.00元\n"));
        assertFalse(screen, screen.contains("公交乘车5元券"));

        host.tapItem("城市书房借阅券");
        PersonalCardDetailActivity detail = host.runUntil(PersonalCardDetailActivity.class, 1000);
        shows("使用时向工作人员出示此电子券");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_card_img).getVisibility());
        host.tap("使用说明");
        PersonalCardUseDetailActivity notes = host.runUntil(PersonalCardUseDetailActivity.class, 1000);
        host.back();
        // Waiting for the notes screen to finish makes sure the next back closes the detail, not
        // the notes screen still on top.
        host.until(notes::isFinishing);
        host.back();
        host.run(200);

        // Expired cards are listed on their own screen, without the valid ones.
        host.tap("查看已失效的卡券 >");
        host.runUntil(PersonalCardInvalidActivity.class, 1000);
        screen = shows("公交乘车5元券");
        assertFalse(screen, screen.contains("城市书房借阅券"));
    }

    @Test
    public void rechargeMakesAnUnpaidOrderForThePayRouteAndTheBalanceStays() throws Exception {
        host.signIn("1001");
        open("native://user/?act=recharge", PersonalMyBalanceActivity.class);
        // The stored balance 3500 is shown as 35.00, so the backend keeps the amount in
        // hundredths.
        shows("35.00");
        host.tap("充值");
        // An empty amount is refused with a toast before any request.
        host.toast("请输入充值金额");
        type(R.id.et_recharge_amount, "20");
        host.tap("充值");
        // Waits for the recharge POST, then 500 more for the app to handle its reply.
        until(() -> host.backend.calls.contains("POST api/v4/balance/recharge"));
        host.run(500);
        // the pay host is not registered here, so nothing pays and the balance stays
        JsonObject order = host.backend.data("pay_orders").getAsJsonObject().getAsJsonArray("1001").get(0).getAsJsonObject();
        // The recharge becomes the first pay order of user 1001. Its title, 20.00 and unpaid
        // status are joined into one string for a single check.
        assertEquals("余额充值 20.00 待支付", order.get("title").getAsString() + " " + order.get("amount").getAsString() + " " + order.get("status_text").getAsString());
        assertEquals("3500", user("1001").get("balance").getAsString());

        host.tap("明细");
        host.runUntil(PersonalBalanceLogsActivity.class, 1000);
        String screen = shows("缴纳停车费");
        assertTrue(screen, screen.contains("当前余额(元)\n  35.00\n") && screen.contains("+50.00"));
        host.back();
        host.back();
        host.run(200);

        open("native://user/?act=myBill", PersonalMyBillActivity.class);
        screen = shows("待支付");
        // The unpaid 20.00 recharge is listed above the 15.00 entry, and a paid entry is listed
        // too.
        assertTrue(screen, screen.indexOf("20.00元") < screen.indexOf("15.00元") && screen.contains("已支付"));
    }

    @Test
    public void anAddressIsAddedEditedAndDeleted() throws Exception {
        // The session is kept so it can be revoked later, after a form has loaded.
        Backend.Session session = host.signIn("1001");
        open("native://user/?act=address", PersonalAddressActivity.class);
        String screen = shows("江苏省南京市秦淮区夫子庙路8号");
        // Addresses keep their stored order: the 中山路 address comes before the 夫子庙路 one.
        assertTrue(screen, screen.indexOf("中山路1号") < screen.indexOf("夫子庙路8号"));

        host.tap("+ 新增收货地址");
        host.runUntil(PersonalAddressAddActivity.class, 1000);
        type(R.id.receiveredit, "小明爸爸");
        // A seven-digit phone is refused with a toast at save, while the other fields are already
        // valid.
        type(R.id.phonenumedit, "1380000");
        type(R.id.postalcodeedit, "100000");
        type(R.id.areaeddetailit, "长安街2号");
        // The region picker opens from the area field. Confirming it without scrolling takes its
        // first entries, which the checks below expect to be city 110100 and county 110101.
        host.current().findViewById(R.id.areaedit).performClick();
        host.tapPopup("确定");
        host.tap("保存");
        host.toast("请填写正确的手机号码");
        type(R.id.phonenumedit, "13900000009");
        host.tap("保存");
        host.toast("添加成功");
        // Saving closes the form. Back on the list, the address reads province, city, county and
        // street as one string.
        host.runUntil(() -> host.current() instanceof PersonalAddressActivity, "back on the list", 1000);
        shows("北京市北京市东城区长安街2号");
        JsonArray addresses = host.backend.data("addresses").getAsJsonObject().getAsJsonArray("1001");
        // Without the default box ticked, the new address is stored with is_default 0.
        assertEquals("小明爸爸 110100 110101 0", text(last(addresses), "name") + " " + text(last(addresses), "city_id") + " "
                + text(last(addresses), "country_id") + " " + text(last(addresses), "is_default"));

        // editing keeps the region (its county too) and changes the name
        tapRow("北京市北京市东城区长安街2号");
        host.runUntil(PersonalAddressModifyActivity.class, 1000);
        // The modify form is filled only after the address is fetched, so text typed earlier would
        // be overwritten by the fetched values.
        until(() -> "小明爸爸".equals(((EditText) host.current().findViewById(R.id.receiveredit)).getText().toString()));
        type(R.id.receiveredit, "王叔叔");
        host.tap("保存");
        host.toast("修改成功！");
        shows("王叔叔");
        // The edit leaves the county id at 110101; only the name changes.
        assertEquals("王叔叔 110101", text(last(addresses), "name") + " " + text(last(addresses), "country_id"));

        tapRow("北京市北京市东城区长安街2号");
        host.runUntil(PersonalAddressModifyActivity.class, 1000);
        // the form is filled once the address is fetched, and its progress dialog goes with it
        until(() -> "王叔叔".equals(((EditText) host.current().findViewById(R.id.receiveredit)).getText().toString()));
        host.tap("删除");
        // The delete button raises a confirm dialog, which is given time to show.
        host.run(100);
        host.tap("确定");
        host.toast("删除成功!");
        host.runUntil(() -> host.current() instanceof PersonalAddressActivity, "back on the list", 1000);
        until(() -> !host.screen().contains("王叔叔"));
        // The array fetched earlier now holds the two seeded addresses again.
        assertEquals(2, addresses.size());

        // a refused delete toasts the server's message
        tapRow("江苏省南京市玄武区中山路1号");
        host.runUntil(PersonalAddressModifyActivity.class, 1000);
        // A non-empty name means the form has loaded. The session is revoked after that, so only
        // the delete is rejected.
        until(() -> !((EditText) host.current().findViewById(R.id.receiveredit)).getText().toString().isEmpty());
        session.revoked = true;
        host.tap("删除");
        host.run(100);
        host.tap("确定");
        host.toast("登录已失效，请重新登录");
        // The refused delete leaves both addresses in place.
        assertEquals(2, addresses.size());
    }

    @Test
    public void aLongPressDeletesAnAddressAndANewDefaultComesFirst() throws Exception {
        host.signIn("1001");
        open("native://user/?act=address", PersonalAddressActivity.class);
        shows("夫子庙路8号");
        // A long press on the row asks for confirmation and then deletes, leaving one address.
        row("江苏省南京市玄武区中山路1号").performLongClick();
        host.run(100);
        host.tap("确定");
        host.toast("删除成功！");
        until(() -> !host.screen().contains("中山路1号"));
        assertEquals(1, host.backend.data("addresses").getAsJsonObject().getAsJsonArray("1001").size());

        host.tap("+ 新增收货地址");
        host.runUntil(PersonalAddressAddActivity.class, 1000);
        // The default box starts unticked on a new address.
        assertFalse(((CheckBox) host.current().findViewById(R.id.bind_checkbox)).isChecked());
        type(R.id.receiveredit, "小明");
        type(R.id.phonenumedit, "13800000001");
        type(R.id.postalcodeedit, "100000");
        type(R.id.areaeddetailit, "长安街2号");
        host.current().findViewById(R.id.areaedit).performClick();
        host.tapPopup("确定");
        host.tap("设为默认地址");
        host.tap("保存");
        host.toast("添加成功");
        String screen = shows("长安街2号");
        // Ticking the default box puts the new address above the older one.
        assertTrue(screen, screen.indexOf("长安街2号") < screen.indexOf("夫子庙路8号"));
    }

    @Test
    public void selectAreaSavesTheChosenGroupsOrHandsThemBack() throws Exception {
        host.signIn("1001");
        // With from=MainActivity, the choice is saved to the user's groups.
        open("native://user/?act=selectarea&from=MainActivity", PersonalSelectAreaActivity.class);
        shows("新市民");
        host.tap("完成");
        // Finishing with nothing chosen is refused with a toast.
        host.toast("请选择标签");
        tapRow("学生");
        tapRow("新市民");
        host.tap("完成");
        host.toast("修改成功");
        // The two taps store groups as the ids 2,4 and set has_group to 1.
        assertEquals("2,4 1", text(user("1001"), "groups") + " " + text(user("1001"), "has_group"));

        // from elsewhere the choice goes back to the caller, and nothing is saved
        HashMap<String, Object> answer = new HashMap<>();
        // id and name preselect group 1. Adding 学生 returns ids and names joined by commas in the
        // same order, while the stored groups stay 2,4.
        Dispatcher.dispatch("native://user/?act=selectarea&id=1&name=上班族", host.current(), (data, context) -> answer.putAll(data));
        host.runUntil(PersonalSelectAreaActivity.class, 1000);
        shows("学生");
        tapRow("学生");
        host.tap("完成");
        host.run(200);
        assertEquals("1,2 上班族,学生", answer.get("id") + " " + answer.get("name"));
        assertEquals("2,4", text(user("1001"), "groups"));
    }

    @Test
    public void aMessageIsReadByOpeningItThenDeletedAndTheRestMarkedRead() throws Exception {
        host.signIn("1001");
        open("native://user/?act=message", PersonalMessageActivity.class);
        String screen = shows("欢迎使用");
        // Newest first; the feedback-reply message belongs to the personal list, not this one.
        assertTrue(screen, screen.indexOf("兑换成功") < screen.indexOf("欢迎使用"));
        assertFalse(screen, screen.contains("您的反馈已回复"));

        tapRow("兑换成功");
        host.runUntil(PersonalCreditMallOrderActivity.class, 1000);
        shows("80积分 x1");
        // Opening the exchange message marks it read, so message 903's is_read becomes 1.
        until(() -> "1".equals(message("903").get("is_read").getAsString()));
        host.back();
        host.run(200);

        // In edit mode, a row tap selects the row for the delete button.
        host.tap("编辑");
        host.run(100);
        tapRow("欢迎使用");
        host.run(100);
        host.tap("删除");
        host.toast("删除成功");
        until(() -> !host.screen().contains("欢迎使用"));
        // Three messages are left for user 1001.
        assertEquals(3, messages().size());

        host.tap("编辑");
        host.run(100);
        host.tap("全部已读");
        // 全部已读 marks the remaining messages read, checked on messages 904 and 902.
        until(() -> "1".equals(message("904").get("is_read").getAsString()) && "1".equals(message("902").get("is_read").getAsString()));
    }

    @Test
    public void oldMessagesListTheSystemAndThePersonalOnesAndDeleteOnALongPress() throws Exception {
        host.signIn("1001");
        open("native://user/?act=oldmessage", PersonalMessageMainActivity.class);
        host.tap("个人消息");
        host.runUntil(PersonalNoticeMessageActivity.class, 1000);
        // The personal tab shows the feedback reply but not the welcome message.
        String screen = shows("您的反馈已回复");
        assertFalse(screen, screen.contains("欢迎使用"));
        host.back();
        host.run(200);

        host.tap("系统消息");
        host.runUntil(PersonalNoticeMessageActivity.class, 1000);
        shows("欢迎使用");
        // A long press on the row asks for confirmation and removes the message from the backend.
        row("欢迎使用").performLongClick();
        host.run(100);
        host.tap("确定");
        host.toast("删除成功！");
        until(() -> !host.screen().contains("欢迎使用"));
        assertEquals(3, messages().size());
    }

    @Test
    public void feedbackIsSentIntoTheTalkWithSupport() throws Exception {
        host.signIn("1001");
        open("native://user/?act=feedback", PersonalFeedbackActivity.class);
        // The talk opens with both sides of an earlier exchange.
        String screen = shows("感谢您的建议，我们会尽快改进。");
        assertTrue(screen, screen.contains("希望增加夜间公交查询。"));
        host.tap("发送");
        // An empty text is refused with a toast.
        host.toast("请输入反馈内容");
        type(R.id.et_feedback, "地铁站能否增加充电宝？");
        host.tap("发送");
        host.toast("反馈成功");
        // Two GETs of the talk are expected: the first load and the reload after sending.
        until(() -> host.backend.calls.stream().filter("GET api/v4/feedback"::equals).count() == 2);
        host.run(200);
        // Only views on screen count as shown, so each poll scrolls the talk to its last item
        // before reading the screen.
        RecyclerView talk = find(host.current().getWindow().getDecorView(), RecyclerView.class);
        until(() -> {
            talk.scrollToPosition(talk.getAdapter().getItemCount() - 1);
            return host.screen().contains("地铁站能否增加充电宝？");
        });
        screen = host.screen();
        // The new text must come after the older reply.
        assertTrue(screen, screen.indexOf("感谢您的建议") < screen.indexOf("地铁站能否增加充电宝？"));
        // The talk for user 1001 grows to three entries.
        assertEquals(3, host.backend.data("feedback_talks").getAsJsonObject().getAsJsonArray("1001").size());
    }

    @Test
    public void oldFeedbackWithoutALoginNeedsAPhoneNumber() throws Exception {
        // Nobody is signed in, so open() starts the app from the main screen.
        open("native://user/?act=oldfeedback", SettingFeedbackActivity.class);
        type(R.id.setting_feedback_text, "公园开放时间能否延长？");
        type(R.id.setting_feedback_phone, "1380000");
        host.tap("提交");
        // A seven-digit phone is refused with a toast before anything is sent.
        host.toast("请正确填写您的手机号，便于我们与您联系");
        type(R.id.setting_feedback_phone, "13900000009");
        host.tap("提交");
        shows("我们已收到您的反馈信息，感谢您的支持");
        // The anonymous feedback is stored with the typed mobile and content.
        JsonObject sent = host.backend.data("feedback_anonymous").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("13900000009 公园开放时间能否延长？", text(sent, "mobile") + " " + text(sent, "content"));
    }

    @Test
    public void settingsSetTheTextSizeShowHelpAndLogOut() throws Exception {
        host.signIn("1001");
        open("native://user/?act=setting", PersonalMoreActivity.class);
        host.tap("字号大小");
        host.runUntil(PersonalSettingTextSizeActivity.class, 1000);
        host.tapItem("大号");
        // The large size is saved as 2 under text_sizes, with 0 as the value read when nothing is
        // set.
        assertEquals(2, SPUtils.get("text_sizes", 0));
        host.back();
        host.run(200);
        host.tap("字号大小");
        PersonalSettingTextSizeActivity sizes = host.runUntil(PersonalSettingTextSizeActivity.class, 1000);
        host.run(200);
        // On reopening, the check mark in the chosen size's row is visible; the label's parent is
        // that row.
        assertEquals(View.VISIBLE, ((View) shown(sizes.getWindow().getDecorView(), "大号").getParent()).findViewById(R.id.iv_text_size_check).getVisibility());
        host.back();
        host.run(200);

        host.tap("帮助");
        host.runUntil(SettingQuestionActivity.class, 1000);
        shows("兑换的商品如何领取？");
        host.tapItem("兑换的商品如何领取？");
        host.runUntil(SettingAnswerActivity.class, 1000);
        shows("兑换成功后在兑换记录中查看兑换码，凭兑换码到指定地点领取。");
        host.back();
        host.back();
        host.run(200);

        // A 2 MiB file under the cache's img folder gives the cache a non-zero size. The settings
        // screen is reopened so the size is read after the file exists.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2 * 1024 * 1024]);
        host.back();
        host.run(200);
        open("native://user/?act=setting", PersonalMoreActivity.class);
        // With its two-space indent, 0.00M here would be the value line of the cache entry.
        assertFalse(shows("清除缓存").contains("  0.00M\n"));
        host.tap("清除缓存");
        host.run(100);
        host.tap("确定");
        host.toast("缓存已清除");
        shows("0.00M");
        // Clearing the cache deletes the file, and the size then reads 0.00M.
        assertFalse(cached.exists());

        host.tap("退出登录");
        host.run(100);
        host.tap("确定");
        // Confirming log out returns to the main tab screen and leaves no one logged in.
        host.runUntil(() -> host.current() instanceof MainTabActivity, "settings closed", 1000);
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void personalDataChangesTheNicknameAndUploadsTheAvatar() throws Exception {
        host.signIn("1001");
        PersonalDetailDataActivity data = open("native://user/?act=personalData", PersonalDetailDataActivity.class);
        shows("1990-01-01");
        host.tap("昵称");
        host.run(100);
        // Takes the first EditText found in the nickname dialog.
        EditText name = find(Host.dialog().getWindow().getDecorView(), EditText.class);
        name.setText("小明同学");
        host.tap("确定");
        host.toast("修改成功");
        shows("小明同学");
        assertEquals("小明同学", text(user("1001"), "nick_name"));
        host.tap("生日");
        host.run(100);
        DatePickerDialog date = (DatePickerDialog) Host.dialog();
        // updateDate takes a zero-based month, so the 1 here is February, and the shown value
        // reads -02-29.
        date.updateDate(2000, 1, 29);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows("2000-02-29");
        assertEquals("2000-02-29 小明同学", text(user("1001"), "birthday") + " " + text(user("1001"), "nick_name"));

        // the picked image is read, scaled and sent; the stand-in keeps it as the avatar (it has no
        // review step, though the app, which turns review on, says it waits for one)
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver serves the 800 by 600 PNG for the picked URI.
        shadowOf(data.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        host.tap("头像");
        // Tapping the avatar starts an ACTION_GET_CONTENT pick for a result, which is answered
        // here with the picked URI.
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        host.toast("头像已提交，审核通过后显示");
        // The user record now holds an avatar URL, which is fetched and decoded to check what was
        // sent.
        String avatar = text(user("1001"), "avatar");
        Bitmap stored;
        try (java.io.InputStream served = new java.net.URL(avatar).openStream()) {
            stored = BitmapFactory.decodeStream(served);
        }
        // The 800 by 600 image arrives as 480 by 360, a factor of 0.6 that keeps the 4:3 shape.
        assertEquals("480x360", stored.getWidth() + "x" + stored.getHeight());
    }

    @Test
    public void recommendShowsTheInviteCodeAndBindsTheInvitersCodeOnce() throws Exception {
        host.signIn("1001");
        open("native://user/?act=recommendfriend", PersonalRecommendActivity.class);
        shows("填写邀请人的邀请码");
        // The user's own code WLT1001 shows with one invitation.
        shows("WLT1001\n  已邀请1人\n");
        type(R.id.et_invite_code, "WLT9999");
        host.tap("绑定");
        // An unknown code is refused with a toast.
        host.toast("邀请码不存在");
        type(R.id.et_invite_code, "WLT1002");
        host.tap("绑定");
        host.toast("绑定成功");
        shows("邀请人的邀请码：WLT1002");
        // Once bound, the input is gone and the inviter's code shows instead; one binding is
        // stored.
        assertFalse(host.screen().contains("填写邀请人的邀请码"));
        assertEquals(1, host.backend.data("invite_binds").getAsJsonObject().size());
    }

    @Test
    public void collectedArticlesAndVideosOpenAfterEditModeAndAreDeletedInIt() throws Exception {
        // Puts user 1002 into the favourites of programme 12 before sign-in, so the video tab has
        // an entry. favs is kept to check the deletion.
        JsonArray favs = new JsonArray();
        favs.add("1002");
        host.backend.data("vod_favs").getAsJsonObject().add("12", favs);
        host.signIn("1002");
        open("native://user/?act=collect", PersonalCollectActivity.class);
        shows("地铁五号线南段今日开通");
        // the title's text button stands on the right, though the image button beside it is hidden
        View decor = host.current().getWindow().getDecorView();
        assertTrue(shown(decor, "编辑").getLeft() > decor.getWidth() / 2);
        // after edit mode a saved article opens its page (its play_url)
        host.tap("编辑");
        host.tap("完成");
        openAndBack("地铁五号线南段今日开通", BaseFragmentLoadActivity.class);
        host.tap("编辑");
        host.run(100);
        tapRow("地铁五号线南段今日开通");
        host.tap("删除");
        until(() -> !host.screen().contains("地铁五号线南段今日开通"));
        // User 1002's saved news list is empty after the delete.
        assertEquals(0, host.backend.data("news_collections").getAsJsonObject().getAsJsonArray("1002").size());

        ((View) shown(host.current().getWindow().getDecorView(), "视频").getParent()).performClick();
        shows("天天健康");
        // outside edit mode a saved programme opens its detail, and after edit mode too (its play_url)
        openAndBack("天天健康", LiveDetailActivity.class);
        host.tap("编辑");
        host.tap("完成");
        openAndBack("天天健康", LiveDetailActivity.class);
        host.tap("编辑");
        host.run(100);
        // In edit mode, 全选 selects every programme for the delete.
        host.tap("全选");
        host.tap("删除");
        until(() -> !host.screen().contains("天天健康"));
        // favs is the same array put into the backend, so it being emptied shows the deletion.
        assertEquals(0, favs.size());
    }

    /** Taps the collection's row, waits for the screen it opens and goes back to the list. */
    private void openAndBack(String row, Class<? extends Activity> screen) throws Exception {
        tapRow(row);
        host.runUntil(screen, 2000);
        host.back();
        host.runUntil(() -> host.current() instanceof PersonalCollectActivity, "back on the list", 1000);
    }

    @Test
    public void commentForwardsToTheNewsComments() throws Exception {
        host.signIn("1001");
        // The route only has to bring up the news comment screen; nothing more is checked.
        open("native://user/?act=comment", IFCommentActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBlockedUserIsRemovedFromTheBlacklistAndTheRoutesAddAndList() throws Exception {
        host.signIn("1001");
        open("native://user/?act=blackopenid", PersonalBlackOpenIdActivity.class);
        shows("小红");
        host.tap("移除");
        host.run(100);
        host.tap("确定");
        // Confirming the removal takes 小红 off the list and empties user 1001's blacklist.
        until(() -> !host.screen().contains("小红"));
        assertEquals(0, host.backend.data("blacklists").getAsJsonObject().getAsJsonArray("1001").size());

        HashMap<String, Object> answer = new HashMap<>();
        Dispatcher.dispatch("native://user/?act=addblackopenid&block_openid=4294968298", host.current(), (data, context) -> answer.putAll(data));
        // code "0" means the add went through. The list read next shows 小红 again, so this id
        // re-adds the removed user.
        until(() -> "0".equals(answer.get("code")));
        answer.clear();
        Dispatcher.dispatch("native://user/?act=getblackopenid", host.current(), (data, context) -> answer.putAll(data));
        until(() -> answer.containsKey("data"));
        // getblackopenid replies with a ListData under the data key.
        assertEquals("小红", ((ListData<BlackOpenIdBean>) answer.get("data")).getList().get(0).getNick_name());

        // an unknown user is not added; removing one who is not blocked is refused
        answer.clear();
        Dispatcher.dispatch("native://user/?act=addblackopenid&block_openid=1", host.current(), (data, context) -> answer.putAll(data));
        until(() -> answer.containsKey("code"));
        // An unknown id is refused with 404 and the backend's message; deleting an id that is not
        // blocked is also answered with 404.
        assertEquals("404 用户不存在", answer.get("code") + " " + answer.get("message"));
        answer.clear();
        Dispatcher.dispatch("native://user/?act=deleteblackopenid&block_openid=1", host.current(), (data, context) -> answer.putAll(data));
        until(() -> answer.containsKey("code"));
        assertEquals("404", answer.get("code"));
        // Only the re-added entry stays on the blacklist.
        assertEquals(1, host.backend.data("blacklists").getAsJsonObject().getAsJsonArray("1001").size());
    }

    @Test
    public void loggedOutTheCreditAndTheCollectionsOpenLoginAndOtherListsStayEmpty() throws Exception {
        start();
        // Logged out, the credit route opens login and never creates the credit screen.
        Dispatcher.dispatch("native://user/?act=myCredit", host.current());
        host.runUntil(LoginActivity.class, 1000);
        assertTrue(host.find(PersonalMyScoreActivity.class) == null);
        host.back();
        host.run(200);

        // the stand-in refuses the list without a login, and the app asks for one
        Dispatcher.dispatch("native://user/?act=collect", host.current());
        // The collection list asks for login only after its request is refused, hence the longer
        // limit of 3000.
        host.runUntil(LoginActivity.class, 3000);
        host.back();
        host.run(200);

        // ... as it does for the screens whose requests go through NetworkUtils
        Dispatcher.dispatch("native://user/?act=personalData", host.current());
        host.runUntil(LoginActivity.class, 3000);
    }

    // ------------------------------------------------------------------ helpers

    private JsonArray messages() {
        // User 1001's messages; the tests read this again after deletes and read marks to see the
        // changes.
        return host.backend.data("user_messages").getAsJsonObject().getAsJsonArray("1001");
    }

    /**
     * Finds a message by its id string, or returns null when none matches.
     */
    private JsonObject message(String id) {
        for (JsonElement message : messages()) {
            if (id.equals(text(message.getAsJsonObject(), "id"))) {
                return message.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first view of this type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first: the root itself, then each child in order, so the first match in layout
        // order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows this text. */
    private void tapRow(String text) {
        row(text).performClick();
    }

    /** The list row (of a RecyclerView) that shows this text. */
    private View row(String text) {
        View view = shown(host.current().getWindow().getDecorView(), text);
        assertTrue("no " + text + "\n" + host.screen(), view != null);
        // The text must sit inside a RecyclerView. The loop climbs to the view whose parent is the
        // RecyclerView, which is the row the list handles clicks on.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text view on screen that shows this text. */
    private static TextView shown(View view, String text) {
        // A hidden or off-screen view skips its whole subtree, so only text actually on screen
        // matches.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        // The whole text must match exactly. EditText is left out, so typed input never counts as
        // shown.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    private static JsonObject last(JsonArray list) {
        // Needs a non-empty list; the newest record is the last one.
        return list.get(list.size() - 1).getAsJsonObject();
    }

    private MainTabActivity start() throws Exception {
        return host.mainScreen();
    }

    /** Dispatches the route from the screen on top (starting the app first) and waits for its screen and its replies. */
    private <T extends Activity> T open(String route, Class<T> screen) throws Exception {
        // Only the first open starts the app; later ones dispatch from whatever screen is on top.
        if (host.current() == null) {
            start();
        }
        Activity from = host.current();
        Dispatcher.dispatch(route, from);
        // Requiring a screen other than the one dispatched from stops the wait ending at once when
        // both are of the same class.
        host.runUntil(() -> screen.isInstance(host.current()) && host.current() != from, route, 2000);
        // Then lets the screen's replies arrive, so callers read a loaded screen.
        host.runUntilAnswered();
        return screen.cast(host.current());
    }

    /** Lets app time pass until the screen shows this text; returns the screen. */
    private String shows(String text) throws Exception {
        // The screen is read again after the match, so the caller gets the full text that matched.
        until(() -> host.screen().contains(text));
        return host.screen();
    }

    private void until(BooleanSupplier condition) throws Exception {
        // Fails with the label condition once the limit of 5000 passes.
        host.runUntil(condition, "condition", 5000);
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private JsonObject user(String uid) {
        // Users are keyed by uid string, and the tests read the record again after each action.
        return host.backend.data("users").getAsJsonObject().getAsJsonObject(uid);
    }
}

/*
 * Exercises withdrawal to a bank card for a freshly logged-in user whose balance is 1000.00. The
 * withdraw screen is always reached through the Me tab and the balance screen. A card is bound
 * through the card form, whose bank comes from a pick list. Child screens report back through
 * giveResult once they finish. The tests cover how the card is shown and picked, the withdrawal
 * record, the amount checks, and the order of the card form's checks. Most checks wait for
 * asynchronous server answers, but a few toasts are read at once because they come from local
 * checks.
 */
package com.lorvovel.yizhou98.me.money;

import static com.lorvovel.yizhou98.me.WalletScreens.follow;
import static com.lorvovel.yizhou98.me.WalletScreens.giveResult;
import static com.lorvovel.yizhou98.me.WalletScreens.me;
import static com.lorvovel.yizhou98.me.WalletScreens.open;
import static com.lorvovel.yizhou98.me.WalletScreens.row;
import static com.lorvovel.yizhou98.me.WalletScreens.rows;
import static com.lorvovel.yizhou98.me.WalletScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.awaitToast;
import static shoptest.Shop.login;
import static shoptest.Shop.toast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.my.MyBalanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shoptest.Shop;

/** Withdrawal to a bound bank card: binding a card, picking one, withdrawing, and the records. */
@RunWith(RobolectricTestRunner.class)
public class WalletMoneyTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
        // Every test runs as this user, and the 1000.00 balance checked later is this new
        // account's starting balance.
        login(server, "13800000201");
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** The withdraw screen as the balance screen opens it. */
    private static FetchMoneyActivity fetchMoney() {
        // Opening the withdraw screen the way the app does: Me, then balance, then the balance
        // screen's left-hand button.
        MyBalanceActivity balance = open(me(), R.id.ll_balance, MyBalanceActivity.class);
        return open(balance, R.id.tv_left, FetchMoneyActivity.class);
    }

    /** Binds a card from the caller's add button: the bank picked from the list, the form filled in. */
    private static TiedCardActivity tiedCard(Activity caller, int addId) {
        TiedCardActivity tied = open(caller, addId, TiedCardActivity.class);
        BankCardListActivity banks = open(tied, R.id.tv_bank, BankCardListActivity.class);
        // More than one row must be present, because the row at index 2 is clicked next.
        Shop.await(() -> rows(banks, R.id.recyclerView) > 1);
        row(banks, R.id.recyclerView, 2).findViewById(R.id.constraintLayout).performClick();
        // Picking a bank finishes the list at once. Only after that is its result handed to the
        // form, which then shows the picked bank.
        assertTrue(banks.isFinishing());
        giveResult(tied, banks);
        return tied;
    }

    /**
     * Binds cardNo through the caller's add button and returns only after the server accepted it.
     * The form closes, the success toast shows, and the result reaches the caller so it can
     * refresh its card.
     */
    private static void bind(Activity caller, int addId, String cardNo) {
        TiedCardActivity tied = tiedCard(caller, addId);
        type(tied, R.id.et_name, "张三");
        type(tied, R.id.et_bank_card, cardNo);
        type(tied, R.id.et_bank_name, "西湖支行");
        tied.findViewById(R.id.tv_add).performClick();
        // Binding is asynchronous, and the form finishes itself only on success, so its finishing
        // is the signal that the card was accepted.
        Shop.await(tied::isFinishing);
        assertEquals("绑定成功", toast());
        giveResult(caller, tied);
    }

    private static void awaitCard(FetchMoneyActivity fetch, String cardNoStr) {
        // The screen masks all but the last four digits: 6222020000001234 shows as **** **** ****
        // 1234.
        Shop.await(() -> text(fetch, R.id.tv_card_number).equals(cardNoStr));
    }

    @Test
    public void bindsACardWithAPickedBankAndWithdrawShowsIt() {
        FetchMoneyActivity fetch = fetchMoney();
        // With no card bound, the add-card link is shown. The last check of this test expects it
        // to be hidden once a card exists.
        assertEquals(View.VISIBLE, fetch.findViewById(R.id.tv_add_card).getVisibility());
        TiedCardActivity tied = tiedCard(fetch, R.id.tv_add_card);
        assertEquals("中国建设银行", text(tied, R.id.tv_bank));
        type(tied, R.id.et_name, "张三");
        type(tied, R.id.et_bank_card, "6222020000001234");
        type(tied, R.id.et_bank_name, "西湖支行");
        tied.findViewById(R.id.tv_add).performClick();
        Shop.await(tied::isFinishing);
        assertEquals("绑定成功", toast());
        giveResult(fetch, tied);

        awaitCard(fetch, "**** **** **** 1234");
        assertEquals("中国建设银行", text(fetch, R.id.tv_bank_name));
        // Binding a card leaves the balance at its starting 1000.00.
        assertEquals("可提现余额1000.00元", text(fetch, R.id.tv_money));
        assertEquals(View.GONE, fetch.findViewById(R.id.tv_add_card).getVisibility());
    }

    @Test
    public void withdrawalTakesTheBalanceAndShowsInTheRecords() {
        FetchMoneyActivity fetch = fetchMoney();
        bind(fetch, R.id.tv_add_card, "6222020000001234");
        awaitCard(fetch, "**** **** **** 1234");
        type(fetch, R.id.et_amount, "300");
        fetch.findViewById(R.id.tv_submit).performClick();
        // A valid withdrawal closes the withdraw screen.
        Shop.await(fetch::isFinishing);
        assertEquals("提现申请已提交", toast());

        // The remaining-sum screen, started by its own intent, shows the balance and the record.
        RemainingSumActivity sum = Robolectric.buildActivity(RemainingSumActivity.class,
                new Intent(fetch, RemainingSumActivity.class)).setup().get();
        // 1000.00 minus the 300 withdrawn leaves 700.00, and the single record is this withdrawal.
        // Both conditions are awaited together because they load separately.
        Shop.await(() -> text(sum, R.id.tv_money).equals("700.00") && rows(sum, R.id.recyclerView) == 1);
        View record = row(sum, R.id.recyclerView, 0);
        assertEquals("¥300.00", text(record, R.id.tv_money));
        // A new withdrawal stays pending review, and its title names the bank and the card's last
        // four digits.
        assertEquals("审核中", text(record, R.id.tv_status));
        assertEquals("提现到中国建设银行(尾号1234)", text(record, R.id.tv_title));
        // The remaining-sum screen's button leads back to the withdraw screen.
        open(sum, R.id.tv_fetch_money, FetchMoneyActivity.class);
    }

    @Test
    public void cardListPicksAnotherBoundCardAndAddsOne() {
        FetchMoneyActivity fetch = fetchMoney();
        bind(fetch, R.id.tv_add_card, "6222020000001234");
        awaitCard(fetch, "**** **** **** 1234");

        // Tapping the card area opens the list of bound cards.
        fetch.findViewById(R.id.rl_card).performClick();
        CardListActivity cards = follow(fetch, CardListActivity.class);
        Shop.await(() -> rows(cards, R.id.recyclerView) == 1);
        // Binds a second card from the card list's own add button, which is tv_add rather than
        // tv_add_card.
        bind(cards, R.id.tv_add, "6222020000005678");
        Shop.await(() -> rows(cards, R.id.recyclerView) == 2);
        // The newer card, ending 5678, is listed first, so the older one ending 1234 sits at index
        // 1.
        View second = row(cards, R.id.recyclerView, 1);
        assertEquals("**** **** **** 1234", text(second, R.id.tv_card_number));
        second.findViewById(R.id.layout_item).performClick();
        // Picking a card closes the list, and the withdraw screen then shows the picked card
        // rather than the newest.
        assertTrue(cards.isFinishing());
        giveResult(fetch, cards);
        assertEquals("**** **** **** 1234", text(fetch, R.id.tv_card_number));

        // The card shown first is the newest bound one.
        FetchMoneyActivity again = fetchMoney();
        // The earlier pick of 1234 does not carry over to a newly opened withdraw screen.
        awaitCard(again, "**** **** **** 5678");
    }

    @Test
    public void withdrawalAmountIsCheckedAgainstNothingAndTheBalance() {
        FetchMoneyActivity fetch = fetchMoney();
        // With no card and no amount, submitting leaves the screen open.
        fetch.findViewById(R.id.tv_submit).performClick();
        assertFalse("no card bound: submit does nothing", fetch.isFinishing());
        bind(fetch, R.id.tv_add_card, "6222020000001234");
        awaitCard(fetch, "**** **** **** 1234");

        // Zero is refused at once, so the toast can be read without waiting.
        type(fetch, R.id.et_amount, "0");
        fetch.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入提现金额", toast());
        // 1001 is one more than the 1000.00 balance. This refusal is awaited because it does not
        // come synchronously like the zero check.
        type(fetch, R.id.et_amount, "1001");
        fetch.findViewById(R.id.tv_submit).performClick();
        awaitToast("提现金额不能大于可提现余额");
        // A negative amount gets the same message as zero.
        type(fetch, R.id.et_amount, "-5");
        fetch.findViewById(R.id.tv_submit).performClick();
        awaitToast("请输入提现金额");
        assertFalse(fetch.isFinishing());
        // An amount equal to the whole balance is accepted, so the limit includes the full
        // balance.
        type(fetch, R.id.et_amount, "1000");
        fetch.findViewById(R.id.tv_submit).performClick();
        Shop.await(fetch::isFinishing);
    }

    @Test
    public void cardFormIsCheckedInOrderThenByTheServer() {
        FetchMoneyActivity fetch = fetchMoney();
        // The form is opened without picking a bank. Its add button stays disabled until the
        // card-number box has text.
        TiedCardActivity tied = open(fetch, R.id.tv_add_card, TiedCardActivity.class);
        TextView add = tied.findViewById(R.id.tv_add);
        assertFalse("the button waits for a card number", add.isEnabled());
        type(tied, R.id.et_bank_card, "6222020000001234");
        assertTrue(add.isEnabled());
        // The form checks its fields in a fixed order, and the name comes first even though a card
        // number is typed.
        add.performClick();
        assertEquals("请填写姓名", toast());
        type(tied, R.id.et_name, "张三");
        // A 20-digit number fails the local format check.
        type(tied, R.id.et_bank_card, "62220200000012345678");
        add.performClick();
        assertEquals("银行卡号格式不对", toast());
        // Four digits get past the local number check, since the next message is about the bank.
        type(tied, R.id.et_bank_card, "6222");
        add.performClick();
        assertEquals("请选择银行", toast());

        BankCardListActivity banks = open(tied, R.id.tv_bank, BankCardListActivity.class);
        Shop.await(() -> rows(banks, R.id.recyclerView) > 1);
        // Row 1 this time, since any bank clears the bank check.
        row(banks, R.id.recyclerView, 1).findViewById(R.id.constraintLayout).performClick();
        giveResult(tied, banks);
        add.performClick();
        assertEquals("请填写支行名称", toast());
        type(tied, R.id.et_bank_name, "西湖支行");
        add.performClick();
        // With every field filled, the four-digit number now reaches the server. The server
        // refuses its format, and that toast arrives asynchronously.
        awaitToast("银行卡号格式不对");
        assertFalse(tied.isFinishing());

        // A second form binds 1234 first. The same number sent from the still-open first form is
        // then refused by the server as already bound.
        bind(fetch, R.id.tv_add_card, "6222020000001234");
        type(tied, R.id.et_bank_card, "6222020000001234");
        add.performClick();
        awaitToast("该银行卡已绑定");
        assertFalse(tied.isFinishing());
    }
}

/*
 * Tests the withdraw screen reached from the finance summary. It covers the shown balance, the
 * bound card label and the fill-all button. It also covers cutting input to two decimals, a
 * successful request lowering the stub balance, and the refusal of empty and too-large amounts.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import static hoyo.com.hoyo_xutils.FinancialManagement.FinancialManagementActivityTest.text;
import static hoyo.com.hoyo_xutils.TestSupport.dialogMessage;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawDepositActivityTest {

    @Test
    public void withdrawsFromTheSettlementBalanceToTheBoundCard() {
        FinancialManagementActivity fm = FinancialManagementActivityTest.open();
        fm.findViewById(R.id.fm_withdraw).performClick();
        WithdrawDepositActivity withdraw = TestSupport.next(fm);
        // The balance is shown as soon as the screen opens, while the card label arrives
        // asynchronously.
        assertEquals("可提现余额：3200.0 元", text(withdraw, R.id.tv_deposit_bank_balance));
        waitUntil(() -> "中国工商银行(尾号3445)".equals(text(withdraw, R.id.tv_deposit_bank_type)));

        EditText amount = withdraw.findViewById(R.id.et_deposit_bank_price);
        withdraw.findViewById(R.id.tv_all_balance).performClick();
        assertEquals("3200.0", amount.getText().toString());
        amount.setText("100.256");
        // Extra decimals are cut, not rounded, so 100.256 becomes 100.25.
        assertEquals("100.25", amount.getText().toString());

        withdraw.findViewById(R.id.tv_withdrawal_application).performClick();
        waitUntil(() -> "提现申请成功，等待审核".equals(dialogMessage()));
        // The stub keeps balances in cents, so 3200.00 is 320000 and 100.25 is 10025.
        assertEquals(320000 - 10025, StubServer.state().userByPhone("13800000001").balance);
    }

    @Test
    public void emptyOrTooLargeAmountsAreRefused() {
        FinancialManagementActivity fm = FinancialManagementActivityTest.open();
        fm.findViewById(R.id.fm_withdraw).performClick();
        WithdrawDepositActivity withdraw = TestSupport.next(fm);
        // The button is polled until enabled before the first click.
        waitUntil(() -> withdraw.findViewById(R.id.tv_withdrawal_application).isEnabled());

        withdraw.findViewById(R.id.tv_withdrawal_application).performClick();
        // An empty amount is refused with a dialog.
        assertEquals("填写提现金额", dialogMessage());
        ((EditText) withdraw.findViewById(R.id.et_deposit_bank_price)).setText("3200.01");
        // The 3200.01 entered above is one cent over the 3200.0 balance.
        withdraw.findViewById(R.id.tv_withdrawal_application).performClick();
        assertEquals("可提现金额不足", dialogMessage());
        // The stub balance is unchanged, so neither refused attempt reached it.
        assertEquals(320000, StubServer.state().userByPhone("13800000001").balance);
    }
}

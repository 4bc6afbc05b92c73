/*
 * Stand-in for the wallets' pay pages (billing: the WeChat wallet and the Heepay plugin), which
 * the pay screens open for an order. It answers at once, in each wallet's form, as Billing
 * says: unpaid unless a test said paid.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WalletActivity extends Activity {

    public static final String WECHAT = "weixin";
    public static final String HEEPAY = "heepay";

    public static Intent intent(Context context, String wallet, String orderId, String amount) {
        return new Intent(context, WalletActivity.class).putExtra("wallet", wallet)
                .putExtra("orderId", orderId).putExtra("amount", amount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wallet = getIntent().getStringExtra("wallet");
        boolean paid = Billing.pay(getIntent().getStringExtra("orderId"));
        Intent answer = new Intent()
                .putExtra("orderId", getIntent().getStringExtra("orderId"));
        if (HEEPAY.equals(wallet)) {
            answer.putExtra("respCode", paid ? "01" : "-1").putExtra("respMessage", paid ? "支付成功" : "未支付");
            setResult(0x1020, answer);
        } else {
            answer.putExtra("respCode", paid ? "00" : "-1").putExtra("respMsg", paid ? "" : "未支付");
            setResult(RESULT_OK, answer);
        }
        finish();
    }
}

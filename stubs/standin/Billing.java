/*
 * Stand-in for the billing behind the wallets (Alipay, WeChat, Heepay): each payment is unpaid,
 * unless a test's own call to answerPaid said paid, and the pay server is told how the order
 * ended, as a wallet's notice to the merchant would.
 */
package standin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class Billing {

    private static final String NOTIFY_URL = "https://api.gamesdk.example/v1/Pay/Notify";

    private static volatile boolean paid;

    private Billing() {
    }

    /** For tests only: whether payments are paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /** Pays the order, or not, tells the pay server, and answers whether it was paid. */
    public static boolean pay(final String orderId) {
        final boolean outcome = paid;
        Thread notice = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(NOTIFY_URL + "?orderId="
                        + URLEncoder.encode(String.valueOf(orderId), "UTF-8") + "&paid=" + outcome).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        });
        notice.start();
        try {
            notice.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return outcome;
    }
}

/*
 * Stand-in for the pay server (https://api.gamesdk.example, the paths of WebApi.API_ACTIONS), the
 * XF pay info server (https://api.gamehub.example/AllPay/AllPayWap) and Heepay's init server
 * (https://pay.heepay.com/Phone/SDK/PayInit.aspx). Requests must carry the
 * pay SDK's sign and a token the login server issued. Orders it makes are kept per user, pending
 * until the wallet that pays them notifies the outcome; OrderList pages through them by state.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayServer {

    /** Order states of the order list: 2 pending, 3 paid, 1 failed; status 0 lists them all. */
    static final int PENDING = 2;
    static final int PAID = 3;
    static final int FAILED = 1;

    /** The pay classes offered: client flag, class name, pay type, pay class. */
    private static final String[][] PAY_CLASSES = {
        {"01", "支付宝快捷支付", "alipay", "AlipayQuick"},
        {"02", "微信支付", "weixin", "weixin"},
        {"52", "汇付宝微信", "heepay", "heepay"},
        {"02", "微信支付", "weixini", "weixin"},
    };
    private static final String AMOUNTS = "6,30,98,198,328,648";

    /** One order the server made. */
    public static final class Order {
        public final String id;
        public final String user;
        public final String amount;
        public final String payFlatCode;
        public final String coupon;
        /** The amount the coupon asks for; 0 without a coupon. */
        public final int couponThreshold;
        final long created = System.currentTimeMillis();
        volatile int state = PENDING;

        Order(String id, String user, String amount, String payFlatCode, String coupon, int couponThreshold) {
            this.id = id;
            this.user = user;
            this.amount = amount;
            this.payFlatCode = payFlatCode;
            this.coupon = coupon;
            this.couponThreshold = couponThreshold;
        }
    }

    /** Every order made, in the order made. */
    public static final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
    /** Heepay bill id → { order id, amount, sign } */
    private static final Map<String, String[]> bills = new ConcurrentHashMap<>();
    private static final AtomicLong sequence = new AtomicLong(1000);

    private PayServer() {
    }

    static void register() {
        StandInServer.route("/v1/Pay/GetConfig", r -> signed(r, PayServer::config));
        StandInServer.route("/v1/Pay/GetVoucherChargesConfig", r -> signed(r, PayServer::chargeConfig));
        StandInServer.route("/v1/pay/GetMyCoupons", r -> signed(r, user -> coupons(r, user)));
        StandInServer.route("/v1/Pay/OrderList", r -> signed(r, user -> orderList(r, user)));
        StandInServer.route("/v1/Pay/WeiXin", r -> signed(r, user -> order(r, user, "02", "orderId")));
        StandInServer.route("/v1/Pay/AlipayQuickSDK", r -> signed(r, user -> order(r, user, "01", "OrderId")));
        StandInServer.route("/v1/Pay/MobileGameShopPay", r -> signed(r, user -> order(r, user, r.param("PayWays"), "OrderId")));
        StandInServer.route("/v1/Pay/HFB", r -> signed(r, user -> heepayBill(r, user)));
        StandInServer.route("/v1/Pay/Notify", PayServer::notifyOutcome);
        StandInServer.route("/Phone/SDK/PayInit.aspx", PayServer::heepayInit);
        StandInServer.route("/AllPay/AllPayWap", PayServer::xfPayInfo);
    }

    private interface UserRequest {
        StandInServer.Reply handle(String user) throws Exception;
    }

    /** Checks the sign over the sorted parameters' values and the user's token, then answers. */
    private static StandInServer.Reply signed(StandInServer.Request request, UserRequest answer) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>(request.params);
        String sign = sorted.remove("Sign");
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (!entry.getKey().equals("timeZ")) {
                values.append(entry.getValue());
            }
        }
        if (!LoginServer.md5(values.toString()).equals(sign)) {
            return fail("签名错误");
        }
        String user = LoginServer.userOfToken(request.param("access_token"));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        return answer.handle(user);
    }

    private static StandInServer.Reply fail(String msg) {
        return StandInServer.Reply.json(new JSONObject().fluentPut("Result", false).fluentPut("Msg", msg));
    }

    private static StandInServer.Reply ok(Object data) {
        return StandInServer.Reply.json(new JSONObject().fluentPut("Result", true).fluentPut("Msg", "")
                .fluentPut("Data", data));
    }

    private static StandInServer.Reply config(String user) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < PAY_CLASSES.length; i++) {
            String[] c = PAY_CLASSES[i];
            data.add(new JSONObject().fluentPut("Id", String.valueOf(i + 1)).fluentPut("ClassName", c[1])
                    .fluentPut("ClientFlag", c[0]).fluentPut("IsFixMoney", false).fluentPut("PayType", c[2])
                    .fluentPut("PayClass", c[3]).fluentPut("ParentId", "0").fluentPut("SelectMoney", AMOUNTS));
        }
        return ok(data);
    }

    private static StandInServer.Reply chargeConfig(String user) {
        JSONArray data = new JSONArray();
        data.add(new JSONObject().fluentPut("Expression1", "x*10").fluentPut("PayFlatCode", "01").fluentPut("TypeCode", "1"));
        data.add(new JSONObject().fluentPut("Expression1", "x*10").fluentPut("PayFlatCode", "02").fluentPut("TypeCode", "1"));
        return ok(data);
    }

    /** The user's coupons: for the "noUseI" state three of rising threshold, one each for the others. */
    static List<JSONObject> couponsOf(String user, String state) {
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        int[][] kinds = "noUseI".equals(state) ? new int[][] {{10, 200000}, {50, 1500000}, {100, 5000000}}
                : new int[][] {{30, 500000}};
        List<JSONObject> coupons = new ArrayList<>();
        for (int[] kind : kinds) {
            JSONObject coupon = new JSONObject().fluentPut("ActivitiesTypeName", "充值优惠券")
                    .fluentPut("Code", StandInServer.derive(10, user, state, "" + kind[0]).toUpperCase())
                    .fluentPut("StartTime", "/Date(" + (now - 10 * day) + ")/")
                    .fluentPut("EndTime", "/Date(" + (now + ("noUseO".equals(state) ? -day : 20 * day)) + ")/")
                    .fluentPut("ActivitiesTypeTreasure", kind[1]).fluentPut("Num1", kind[0]);
            if ("used".equals(state)) {
                coupon.put("UseDate", "/Date(" + (now - 2 * day) + ")/");
            }
            coupons.add(coupon);
        }
        return coupons;
    }

    private static StandInServer.Reply coupons(StandInServer.Request request, String user) {
        String state = request.param("state");
        if (!state.equals("noUseI") && !state.equals("used") && !state.equals("noUseO")) {
            return fail("state error");
        }
        return ok(new JSONArray(new ArrayList<Object>(couponsOf(user, state))));
    }

    private static StandInServer.Reply orderList(StandInServer.Request request, String user) {
        int status = Integer.parseInt(request.param("status"));
        int index = Integer.parseInt(request.param("pageIndex"));
        int size = Integer.parseInt(request.param("pageSize"));
        List<Order> mine = new ArrayList<>();
        synchronized (orders) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.user.equals(user) && (status == 0 || order.state == status)) {
                    mine.add(order);
                }
            }
        }
        JSONArray data = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
            Order order = mine.get(i);
            data.add(new JSONObject().fluentPut("OrderID", order.id).fluentPut("Amount", order.amount)
                    .fluentPut("CreateDate", format.format(new Date(order.created))).fluentPut("StateCode", order.state)
                    .fluentPut("OpenType", 1).fluentPut("PayFlatCode", order.payFlatCode)
                    .fluentPut("Pay_msg", order.coupon.isEmpty() ? "" : "优惠券 " + order.coupon));
        }
        return ok(data);
    }

    /** Makes an order for the amount, with the coupon when the user has it and the amount reaches it. */
    private static Object[] makeOrder(StandInServer.Request request, String user, String payFlatCode) {
        String amount = request.param("amount");
        int yuan;
        try {
            yuan = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            return new Object[] {fail("金额错误")};
        }
        if (yuan <= 0 || request.param("Billno").isEmpty()) {
            return new Object[] {fail("金额错误")};
        }
        String coupon = request.param("voucherCoupons");
        int threshold = 0;
        if (!coupon.isEmpty()) {
            for (JSONObject c : couponsOf(user, "noUseI")) {
                if (c.getString("Code").equals(coupon)) {
                    threshold = c.getIntValue("Num1");
                }
            }
            if (threshold == 0 || threshold > yuan) {
                return new Object[] {fail("优惠券不可用")};
            }
        }
        Order order = new Order("LK" + sequence.incrementAndGet(), user, amount, payFlatCode, coupon, threshold);
        orders.add(order);
        return new Object[] {null, order};
    }

    private static StandInServer.Reply order(StandInServer.Request request, String user, String payFlatCode, String idKey) {
        Object[] made = makeOrder(request, user, payFlatCode);
        if (made[0] != null) {
            return (StandInServer.Reply) made[0];
        }
        Order order = (Order) made[1];
        return ok(new JSONObject().fluentPut(idKey, order.id).fluentPut("Amount", order.amount));
    }

    private static StandInServer.Reply heepayBill(StandInServer.Request request, String user) {
        Object[] made = makeOrder(request, user, "52");
        if (made[0] != null) {
            return (StandInServer.Reply) made[0];
        }
        Order order = (Order) made[1];
        String billId = "HFB" + order.id;
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.created));
        String sign = StandInServer.derive(32, billId, time, order.amount);
        bills.put(billId, new String[] {order.id, order.amount, sign});
        return ok(new JSONObject().fluentPut("agent_id", "1664502").fluentPut("agent_bill_id", billId)
                .fluentPut("agent_bill_time", time).fluentPut("notify_url", "https://api.gamesdk.example/v1/Pay/Notify")
                .fluentPut("user_ip", "127_0_0_1").fluentPut("sign", sign));
    }

    /** The XF pay of a bill: the XF app's trade, for the user of the token, in XF coins (10 a yuan). */
    private static StandInServer.Reply xfPayInfo(StandInServer.Request request) {
        String user = LoginServer.userOfToken(request.param("access_token"));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        int amount;
        try {
            amount = Integer.parseInt(request.param("Amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || request.param("Billno").isEmpty()) {
            return fail("金额错误");
        }
        Order order = new Order("XF" + sequence.incrementAndGet(), user, String.valueOf(amount), "xf", "", 0);
        orders.add(order);
        return ok(new JSONObject().fluentPut("outTradeNo", order.id).fluentPut("body", amount + "元充值")
                .fluentPut("notifyUrl", "https://api.gamesdk.example/v1/Pay/Notify")
                .fluentPut("sign", StandInServer.derive(32, order.id, request.param("Billno"), "" + amount))
                .fluentPut("xfCoin", amount * 10));
    }

    /** Heepay's init: a token for a bill the pay server made, when its amount and sign match. */
    private static StandInServer.Reply heepayInit(StandInServer.Request request) {
        String[] bill = bills.get(request.param("agent_bill_id"));
        String reply;
        if (bill == null || !bill[1].equals(request.param("pay_amt")) || !bill[2].equals(request.param("sign"))) {
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><error>bill error</error>";
        } else {
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><token_id>"
                    + StandInServer.derive(24, "heepay", request.param("agent_bill_id")) + "</token_id>";
        }
        return StandInServer.Reply.text(200, reply);
    }

    /** The wallet's notice of how an order ended: by order id, or by Heepay bill id. */
    private static StandInServer.Reply notifyOutcome(StandInServer.Request request) {
        String id = request.param("orderId");
        if (bills.containsKey(id)) {
            id = bills.get(id)[0];
        }
        synchronized (orders) {
            for (Order order : orders) {
                if (order.id.equals(id) && order.state == PENDING) {
                    order.state = "true".equals(request.param("paid")) ? PAID : FAILED;
                    return StandInServer.Reply.text(200, "ok");
                }
            }
        }
        return StandInServer.Reply.text(404, "no such order");
    }
}

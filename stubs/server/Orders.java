/*
 * Stand-in server area: the SIM data of each device (Z getflowbyserial), the data packages and goods
 * on sale (goods_service.get_flow, get_detail), orders (order.create, prepare_pay, edit, list, detail,
 * delete, service_record), the web pay page and the goods' appraisals (appraise.set_appraise, get_appraise, get_list).
 * Order status: 1 unpaid, 2 expired, 3 paid and waiting for an evaluation, 4 done. Order type: 1 goods,
 * 3 data package. Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Orders {

    private final JSONObject seed;
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final List<JSONObject> appraisals = new ArrayList<JSONObject>();
    private int lastId = 1005;

    private Orders(JSONObject seed) throws Exception {
        this.seed = seed;
        for (int i = 0; i < seed.getJSONArray("orders").length(); i++) {
            orders.add(new JSONObject(seed.getJSONArray("orders").getJSONObject(i).toString()));
        }
        for (int i = 0; i < seed.getJSONArray("appraisals").length(); i++) {
            JSONObject a = new JSONObject(seed.getJSONArray("appraisals").getJSONObject(i).toString());
            appraisals.add(a.put("appraise_id", String.valueOf(i + 1)));
        }
    }

    static void register(StandInServer s) throws Exception {
        final Orders o = new Orders(new JSONObject(StandInServer.seed("orders.json")));
        s.on("z:getflowbyserial", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                // glsn is "9716" + the device's sn
                JSONObject sim = o.seed.getJSONObject("sims").optJSONObject(call.get("glsn").substring(4));
                return sim == null ? StandInServer.reply(100, "no SIM data", null) : StandInServer.ok(sim);
            }
        });
        s.on("cfg:goods_service.get_flow", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray flow = o.seed.getJSONArray("flow");
                for (int i = 0; i < flow.length(); i++) {
                    JSONObject p = flow.getJSONObject(i);
                    if (p.getInt("channel") == call.getInt("channel", 3)
                            && (call.get("flow") == null || p.getInt("flow") >= call.getInt("flow", 0))) {
                        found.add(p);
                    }
                }
                return StandInServer.ok(page(found, call.getInt("offset", 0), call.getInt("page_size", 10)));
            }
        });
        s.on("cfg:goods_service.get_detail", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject g = o.goods(call.get("goods_id"));
                return g == null ? StandInServer.reply(1, "no such goods", null) : StandInServer.ok(g);
            }
        });
        s.on("cfg:order.create", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return o.create(call);
            }
        });
        s.on("cfg:order.prepare_pay", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return o.preparePay(call);
            }
        });
        s.on("pay.vendor-portal.example/", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return o.payPage(call.get("order"));
            }
        });
        s.on("cfg:order.edit", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject order = o.order(call);
                if (order == null) {
                    return StandInServer.reply(1, "no such order", null);
                }
                order.put("contact", new JSONObject().put("contact_name", call.get("contact_name"))
                        .put("phone", call.get("phone")).put("address", call.get("address")));
                return StandInServer.ok(null);
            }
        });
        s.on("cfg:order.list", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return StandInServer.ok(o.list(call));
            }
        });
        s.on("cfg:order.detail", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject order = o.order(call);
                return order == null ? StandInServer.reply(1, "no such order", null) : StandInServer.ok(o.detail(order));
            }
        });
        s.on("cfg:order.delete", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return o.orders.remove(o.order(call)) ? StandInServer.ok(null) : StandInServer.reply(1, "no such order", null);
            }
        });
        s.on("cfg:order.service_record", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject order = o.order(call);
                JSONArray records = new JSONArray();
                if (order != null) {
                    JSONObject g = o.product(order.getString("product_id"));
                    records.put(new JSONObject().put("id", order.getString("id")).put("time", order.getString("created"))
                            .put("name", g.getString("product_name")).put("item_name", g.getString("product_name"))
                            .put("status", order.getString("status")).put("goods_id", g.getString("product_id"))
                            .put("pub_id", "9001").put("type", g.getInt("type")));
                }
                return StandInServer.ok(records);
            }
        });
        s.on("cfg:appraise.set_appraise", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return o.appraise(call);
            }
        });
        s.on("cfg:appraise.get_appraise", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                List<JSONObject> all = o.appraisals(call.get("holder_id"));
                int good = 0;
                for (JSONObject a : all) {
                    good += a.getDouble("total") >= 4 ? 1 : 0;
                }
                return StandInServer.ok(new JSONObject().put("count", String.valueOf(all.size()))
                        .put("hp_rate", (all.isEmpty() ? 0 : good * 100 / all.size()) + "%")
                        .put("content", page(all, 0, call.getInt("length", 10))));
            }
        });
        s.on("cfg:appraise.get_list", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                // offset counts pages of length entries
                int length = call.getInt("length", 10);
                return StandInServer.ok(new JSONObject().put("content",
                        page(o.appraisals(call.get("holder_id")), call.getInt("offset", 0) * length, length)));
            }
        });
    }

    /** The order of the "id" param, if the caller owns it. */
    private synchronized JSONObject order(StandInServer.Call call) throws Exception {
        String uid = Accounts.get().user(call).getString("user_id");
        for (JSONObject order : orders) {
            if (order.getString("id").equals(call.get("id")) && order.getString("user_id").equals(uid)) {
                return order;
            }
        }
        return null;
    }

    private JSONObject goods(String id) throws Exception {
        JSONArray goods = seed.getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("product_id").equals(id)) {
                return goods.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A goods (type 1) or data package (type 4) as an order item: product_id, product_name, price, img_url, type, term
     * and the pay channels it may be paid by.
     */
    private JSONObject product(String id) throws Exception {
        JSONObject g = goods(id);
        if (g != null) {
            double promotion = g.getDouble("promotion_price");
            return new JSONObject(g.toString()).put("type", 1).put("term", "")
                    .put("price", promotion > 0 ? g.getString("promotion_price") : g.getString("price"));
        }
        JSONArray flow = seed.getJSONArray("flow");
        for (int i = 0; i < flow.length(); i++) {
            JSONObject p = flow.getJSONObject(i);
            if (String.valueOf(p.getInt("product_id")).equals(id)) {
                return new JSONObject().put("product_id", id).put("product_name", p.getString("product_name"))
                        .put("price", money(p.getInt("price"))).put("market_price", money(p.getInt("market_price")))
                        .put("img_url", p.getString("img_url")).put("rebate_limit", p.getString("rebate_limit"))
                        .put("pay_channel", p.getString("pay_channel")).put("type", 4).put("term", String.valueOf(p.getInt("expiry_date")));
            }
        }
        return null;
    }

    private synchronized JSONObject create(StandInServer.Call call) throws Exception {
        JSONObject item = new JSONArray(call.get("cart")).getJSONObject(0);
        JSONObject g = product(item.getString("id"));
        if (g == null) {
            return StandInServer.reply(1, "no such goods", null);
        }
        JSONObject order = new JSONObject().put("id", String.valueOf(++lastId))
                .put("user_id", Accounts.get().user(call).getString("user_id")).put("product_id", g.getString("product_id"))
                .put("count", item.optInt("count", 1)).put("status", "1").put("hongbao", call.get("hongbao"))
                .put("serial_no", call.get("serial_no"))
                .put("created", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
        if (call.get("address") != null) {
            order.put("contact", new JSONObject().put("contact_name", call.get("contact_name"))
                    .put("phone", call.get("phone")).put("address", call.get("address")));
        }
        orders.add(order);
        return StandInServer.ok(detail(order));
    }

    private synchronized JSONObject preparePay(StandInServer.Call call) throws Exception {
        JSONObject order = order(call);
        if (order == null || !"1".equals(order.getString("status"))) {
            return StandInServer.reply(1, order == null ? "no such order" : "order is not waiting for payment", null);
        }
        String id = order.getString("id");
        String amount = detail(order).getString("amount");
        JSONObject pay = new JSONObject();
        switch (call.getInt("channel", 0)) {
        case 1:
            pay.put("pay_param", "out_trade_no=\"" + id + "\"&total_fee=\"" + amount + "\"");
            break;
        case 2:
            pay.put("pay_param", "tn" + id);
            break;
        case 3:
            pay.put("pay_url", "http://pay.vendor-portal.example/?order=" + id);
            break;
        case 7:
            pay.put("pay_param", new JSONObject().put("appid", "wx").put("partnerid", "9001").put("prepayid", "wx" + id)
                    .put("package", "Sign=WXPay").put("noncestr", id).put("timestamp", System.currentTimeMillis() / 1000)
                    .put("sign", "stand-in"));
            break;
        default:
            return StandInServer.reply(1, "unknown pay channel", null);
        }
        return StandInServer.ok(pay);
    }

    /** The web pay page of prepare_pay's pay_url; like the other pay stand-ins it takes no payment. */
    private synchronized String payPage(String id) throws Exception {
        for (JSONObject order : orders) {
            if (order.getString("id").equals(id)) {
                return "<html><body><h3>Order " + id + "</h3><p>Amount: " + detail(order).getString("amount")
                        + " CNY</p><p>Not paid</p></body></html>";
            }
        }
        return null;
    }

    private synchronized JSONArray list(StandInServer.Call call) throws Exception {
        String uid = Accounts.get().user(call).getString("user_id");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            JSONObject d = detail(order);
            if (order.getString("user_id").equals(uid) && d.getString("type").equals(call.get("type"))
                    && order.getString("status").equals(call.get("status"))) {
                found.add(new JSONObject().put("id", d.getString("order_id")).put("title", d.getString("product_name"))
                        .put("amount", d.getString("amount")).put("status", d.getString("status"))
                        .put("type", d.getString("type")).put("created", d.getString("create_date"))
                        .put("name", d.getString("product_name")).put("serial_no", order.optString("serial_no"))
                        .put("img", d.getString("img")).put("pay_channel", d.getString("pay_channel")));
            }
        }
        int size = call.getInt("size", 10);
        return page(found, (call.getInt("page", 1) - 1) * size, size);
    }

    /** An order as order.create and order.detail give it. */
    private JSONObject detail(JSONObject order) throws Exception {
        JSONObject g = product(order.getString("product_id"));
        int count = order.getInt("count");
        double total = g.getDouble("price") * count;
        double hongbao = order.has("hongbao") ? order.getDouble("hongbao") : 0;
        String type = g.getInt("type") == 4 ? "3" : "1";
        JSONObject item = new JSONObject().put("product_id", g.getString("product_id")).put("owner_id", "9001")
                .put("hongbao_limit", g.getString("rebate_limit")).put("name", g.getString("product_name"))
                .put("count", String.valueOf(count)).put("img", g.getString("img_url")).put("price", g.getString("price"))
                .put("type", String.valueOf(g.getInt("type"))).put("market_price", g.getString("market_price"));
        return new JSONObject().put("order_id", order.getString("id")).put("product_id", g.getString("product_id"))
                .put("product_name", g.getString("product_name")).put("img", g.getString("img_url"))
                .put("count", String.valueOf(count)).put("total_fee", money(total)).put("amount", money(total - hongbao))
                .put("currency", "CNY").put("status", order.getString("status")).put("create_date", order.getString("created"))
                .put("type", type).put("item_type", String.valueOf(g.getInt("type"))).put("price", g.getString("price"))
                .put("market_price", g.getString("market_price")).put("hongbao_limit", g.getString("rebate_limit"))
                .put("term", g.getString("term")).put("award", "0")
                .put("device", new JSONObject().put("serial_no", order.optString("serial_no")))
                .put("pay_info", new JSONObject().put("pay_status", "1".equals(order.getString("status")) ? "0" : "1")
                        .put("channel", order.optString("channel")).put("hongbao", money(hongbao)))
                .put("pay_channel", g.getString("pay_channel"))
                .put("shops", new JSONArray().put(new JSONObject().put("shop_id", "9001").put("shop_name", "Golo Mall")
                        .put("items", new JSONArray().put(item))))
                .put("contact", order.has("contact") ? order.getJSONObject("contact") : new JSONObject());
    }

    /** An evaluation of a paid order's goods; the order is then done. */
    private synchronized JSONObject appraise(StandInServer.Call call) throws Exception {
        String uid = Accounts.get().user(call).getString("user_id");
        for (JSONObject order : orders) {
            if (order.getString("id").equals(call.get("target_id")) && order.getString("user_id").equals(uid)
                    && "3".equals(order.getString("status"))) {
                order.put("status", "4");
                JSONObject a = new JSONObject().put("appraise_id", String.valueOf(appraisals.size() + 1))
                        .put("holder_id", call.get("holder_id")).put("user_id", uid).put("total", call.get("total"))
                        .put("content", call.get("content")).put("created", System.currentTimeMillis() / 1000);
                appraisals.add(a);
                return StandInServer.ok(new JSONObject().put("id", a.getString("appraise_id")));
            }
        }
        return StandInServer.reply(1, "nothing to evaluate", null);
    }

    /** A goods' appraisals, newest first, with the appraiser's nick name and mobile. */
    private synchronized List<JSONObject> appraisals(String holderId) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : appraisals) {
            if (a.getString("holder_id").equals(holderId)) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                return Long.compare(y.optLong("created"), x.optLong("created"));
            }
        });
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : found) {
            JSONObject u = Accounts.get().users.get(a.getString("user_id"));
            out.add(new JSONObject(a.toString()).put("nick_name", u.getString("nick_name")).put("mobile", u.getString("mobile")));
        }
        return out;
    }

    private static JSONArray page(List<JSONObject> items, int from, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(from, 0); i < items.size() && i < from + size; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}

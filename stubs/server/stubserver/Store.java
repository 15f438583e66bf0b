// Stand-in for the EInsurance app's backend: the in-memory state of the stand-in server, seeded from one
// plain data file (stubs/server/seed.json, or the path in system property stub.seed). Not part of the app.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    /** Result codes the stand-in answers with (the app branches on 44005, 44017, 10011, 10031, 20010/18/19, 20021, 44009, 44018/19, 25023-26, 44037). */
    static final String OK = "10000", EMPTY = "44004", NOT_FOUND = "40004", UNKNOWN_PHONE = "44001",
            BAD_PASSWORD = "44002", BAD_CODE = "44003", CODE_SENT = "44011", CHANGED = "10031", CREATED = "10011",
            EXISTS = "40009", BAD_STATE = "40005";
    private static final long CODE_TTL = 5 * 60 * 1000L;

    final JSONObject seed;
    final List<JSONObject> agents, customers, visitors, visits, communications, orders, policies, incomes,
            withdrawals, products, feedbacks = new ArrayList<JSONObject>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final String base;
    private final Random rnd = new SecureRandom();
    private int seq = 1000;

    Store(String seedPath, String base) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8).replace("${base}", base);
        // "${now-Nd}" / "${now+Nd}" = N days before / after now, so seeded records fall into the current months.
        Matcher m = Pattern.compile("\\$\\{now([-+]\\d+)d\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, fmt(new Date(System.currentTimeMillis() + Long.parseLong(m.group(1)) * 86400000L)));
        seed = JSON.parseObject(m.appendTail(sb).toString());
        agents = list("agents");
        customers = list("customers");
        visitors = list("visitors");
        visits = list("visits");
        communications = list("communications");
        orders = list("orders");
        policies = list("policies");
        incomes = list("incomes");
        withdrawals = list("withdrawals");
        products = list("products");
    }

    List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    synchronized String next(String prefix) {
        return prefix + (++seq);
    }

    // ---- sessions and SMS codes --------------------------------------------------------------------

    synchronized String newSession(String agentCode) {
        String tok = "tok-" + hex(16);
        sessions.put(tok, agentCode);
        return tok;
    }

    JSONObject agentByToken(String token) {
        return token == null || token.isEmpty() ? null : find(agents, "agentCode", sessions.get(token));
    }

    JSONObject agentByPhone(String phone) {
        return find(agents, "phone", phone);
    }

    /** Issues a random 6-digit code for the phone and business; prints it; returns its pinCodeId. */
    String sendCode(String phone, String business, String ref) {
        String code = String.format("%06d", rnd.nextInt(1000000)), id = next("PIN");
        JSONObject c = new JSONObject();
        c.put("phone", phone);
        c.put("business", business);
        c.put("ref", ref);
        c.put("code", code);
        c.put("time", System.currentTimeMillis());
        codes.put(id, c);
        lastSms.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + " (" + business + "): " + code);
        return id;
    }

    /** Checks (and uses up) a code: by pinCodeId, or else the newest one for the phone and business. */
    boolean checkCode(String phone, String business, String pinCodeId, String code) {
        String id = pinCodeId;
        if (id.isEmpty()) {
            for (Map.Entry<String, JSONObject> e : codes.entrySet()) {
                JSONObject c = e.getValue();
                if (phone.equals(c.getString("phone")) && business.equals(c.getString("business"))
                        && (id.isEmpty() || c.getLongValue("time") >= codes.get(id).getLongValue("time"))) id = e.getKey();
            }
        }
        JSONObject c = codes.get(id);
        if (c == null || code.isEmpty() || !code.equals(c.getString("code")) || !phone.equals(c.getString("phone"))
                || !business.equals(c.getString("business"))
                || System.currentTimeMillis() - c.getLongValue("time") > CODE_TTL) return false;
        codes.remove(id);
        return true;
    }

    // ---- orders, policies, commissions ----------------------------------------------------------------

    JSONObject order(String no) {
        JSONObject o = find(orders, "orderNo", no);
        return o != null ? o : find(orders, "orderId", no);
    }

    JSONObject product(String code) {
        return find(products, "PRODUCT_CODE", code);
    }

    /** Payment confirmed: the order is underwritten (state 7), a policy and a settled commission follow. */
    boolean payOrder(String no) {
        JSONObject o = order(no);
        if (o == null) return false;
        if ("1".equals(o.getString("payState"))) return true;
        o.put("payState", "1");
        o.put("orderStateCode", "7");
        o.put("orderState", "承保成功");
        boolean car = "02".equals(o.getString("orderType"));
        JSONObject p = new JSONObject();
        p.put("contNo", next("CONT"));
        for (String k : new String[]{"agentCode", "customerCode", "productCode", "prdName", "insuredName", "icName",
                "totalPrem", "insuYear", "orderType", "carNumber", "vin", "ownerAttribute", "insuranceType", "riskDec"})
            p.put(k, str(o.get(k)));
        p.put("appntName", str(o.get("appntCusName")));
        p.put("contType", car ? "Property" : "Personal");
        p.put("policyState", "02");
        p.put("polApplyDate", now());
        policies.add(p);
        o.put("contNo", p.getString("contNo"));
        JSONObject product = product(o.getString("productCode"));
        JSONObject in = new JSONObject();
        in.put("walletId", next("W"));
        in.put("agentCode", o.getString("agentCode"));
        in.put("contNo", p.getString("contNo"));
        in.put("customerName", p.getString("appntName"));
        in.put("customerCode", p.getString("customerCode"));
        in.put("prdName", p.getString("prdName"));
        in.put("productCode", p.getString("productCode"));
        in.put("polApplyDate", p.getString("polApplyDate"));
        in.put("promoteRate", product == null ? "0" : str(product.get("FEE_RATE")));
        in.put("promoteFee", money(num(o.get("promotionFee"))));
        in.put("prem", str(o.get("totalPrem")));
        in.put("payEndYear", str(o.get("insuYear")));
        in.put("riskType", car ? "02" : "01");
        in.put("contType", p.getString("contType"));
        in.put("type", "01");
        in.put("transStatus", "3");
        incomes.add(in);
        return true;
    }

    // ---- wallet (derived from commissions and withdrawals) -------------------------------------------

    double settled(String agentCode) {
        double s = 0;
        for (JSONObject in : where(incomes, "agentCode", agentCode)) if ("3".equals(in.getString("transStatus"))) s += num(in.get("promoteFee"));
        return s;
    }

    double withdrawn(String agentCode) {
        double s = 0;
        for (JSONObject w : where(withdrawals, "agentCode", agentCode)) if (!"2".equals(w.getString("transStatus"))) s += num(w.get("money"));
        return s;
    }

    double balance(String agentCode) {
        return Math.round((settled(agentCode) - withdrawn(agentCode)) * 100) / 100.0;
    }

    JSONObject bank(String code) {
        return find(seed.getJSONArray("banks"), "codeValue", code);
    }

    /** Text of the stand-in pages the server hands out (pay, sign, upload, green-way, H5). */
    String describePage(String path, String query) {
        Matcher m = Pattern.compile("(orderNo|orderId|insuOrderNo)=([^&]*)").matcher(query);
        JSONObject o = null;
        while (o == null && m.find()) o = m.group(1).startsWith("insu") ? find(orders, "insuOrderNo", m.group(2)) : order(m.group(2));
        if (o == null) return "/" + path + (query.isEmpty() ? "" : "?" + query);
        String paid = "1".equals(o.getString("payState")) ? "已支付" : "未支付";
        return "/" + path + " — 订单 " + o.getString("orderNo") + " " + o.getString("prdName") + " ￥" + o.getString("totalPrem")
                + " — " + (path.contains("sign") ? "未签名" : paid) + "（支付与签名服务未接入）";
    }

    // ---- small helpers ---------------------------------------------------------------------------------

    static JSONObject find(Collection<?> l, String key, String val) {
        if (l == null || val == null || val.isEmpty()) return null;
        for (Object o : l) if (val.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    static List<JSONObject> where(Collection<JSONObject> l, String key, String val) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject o : l) if (val != null && val.equals(o.getString(key))) r.add(o);
        return r;
    }

    /** A new object with each key of src as a non-null string ("" when missing). */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, str(src.get(k)));
        return r;
    }

    static JSONObject obj(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String str(Object v) {
        return v == null ? "" : v instanceof JSON ? ((JSON) v).toJSONString() : v.toString();
    }

    static double num(Object v) {
        try {
            return Double.parseDouble(str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
    }

    static String now() {
        return fmt(new Date());
    }

    static String month(Object date) {
        String s = str(date);
        return s.length() >= 7 ? s.substring(0, 7) : s;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page of a list in the shape the Tasks read (pageNum, pageSize, total, pages, isFirstPage, isLastPage, list). */
    static JSONObject page(List<JSONObject> all, int pageNo, int pageSize) {
        pageNo = Math.max(1, pageNo);
        pageSize = Math.max(1, pageSize);
        int pages = (all.size() + pageSize - 1) / pageSize;
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) list.add(all.get(i));
        return obj("pageNum", pageNo, "pageSize", pageSize, "total", all.size(), "pages", pages,
                "isFirstPage", pageNo == 1, "isLastPage", pageNo >= pages, "list", list);
    }
}

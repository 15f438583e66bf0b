// Stand-in for the EInsurance app's backend: orders, policies, payment and signing stand-ins (they answer
// unpaid / unsigned unless a test calls StubServer.setOrderPaid), products and home content, dictionaries of
// the mall, the raw-POST tasks (rData.hData), uploads and feedback. Not part of the app.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static stubserver.Store.*;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class OrderApi {
    private OrderApi() {
    }

    /** orderStateCodes listed under the "completed" tab (orderState "01"), cancelled ones too; all others are "uncompleted" ("02"). */
    private static final List<String> COMPLETED = Arrays.asList("7", "9", "14", "15", "21");
    private static final String[] ORDER_KEYS = {"orderId", "orderNo", "insuOrderNo", "proposalContNo", "insuredName", "prdName",
            "icName", "orderState", "orderStateCode", "insuYear", "totalPrem", "promotionFee", "carNumber", "vin", "orderType",
            "contType", "greenWayFlay", "insuranceType", "payState", "productCode", "ownerAttribute", "appntPhone", "receipt",
            "appntCusName", "customerCode", "createDate", "orderDesc"};
    private static final String[] CONT_KEYS = {"prdName", "appntName", "insuredName", "contNo", "carNumber", "totalPrem", "icName",
            "vin", "contType", "riskDec", "orderType", "contState", "ownerAttribute", "insuYear", "insuranceType", "productCode",
            "policyState", "customerCode", "polApplyDate"};

    static void register(StubServer s) {
        s.on("transOptimizationOrder", true, OrderApi::orders);
        s.on("transContOptimizationList", true, c -> policies(c, c.s("contType")));
        s.on("getCarCustomerEinsurance", true, c -> policies(c, "Property"));
        for (String p : new String[]{"queryCustomerContDetail", "getCarEinsuranceDetail", "getCommonEinsuranceDetail",
                "getEinsurance2Detail", "getHtTransContDetail"})
            s.on(p, true, c -> {
                JSONObject p1 = find(where(c.st.policies, "agentCode", c.ac()), "contNo", c.s("contNo"));
                return p1 == null ? Reply.of(NOT_FOUND, "保单不存在") : Reply.ok(cont(p1));
            });
        s.on("zAOrderDetail", true, OrderApi::carOrderDetail);
        s.on("queryCusOrder", true, c -> {
            JSONObject o = mine(c, c.any("orderNO", "orderNo", "outTradeNo"));
            return o == null ? Reply.of(NOT_FOUND, "订单不存在") : Reply.ok(obj("appntCusName", str(o.get("appntCusName")),
                    "insuredCusName", str(o.get("insuredName")), "coverPeriod", str(o.get("insuYear")), "prem", str(o.get("totalPrem")),
                    "prdName", str(o.get("prdName")), "orderState", str(o.get("orderStateCode")), "payState", str(o.get("payState"))));
        });
        s.on("commonCancelOrder", true, OrderApi::cancel);
        s.on("generateUrl", true, OrderApi::generateUrl);
        s.on("getIDCheckCode", true, OrderApi::idCheckCode);
        s.on("confirmIDCheckCode", true, OrderApi::confirmIdCheck);
        s.on("getPayUrl", true, c -> {
            JSONObject o = find(where(c.st.orders, "agentCode", c.ac()), "insuOrderNo", c.s("insuOrderNo"));
            return o == null ? Reply.of(NOT_FOUND, "订单不存在") : Reply.ok(obj("paymentLink", c.st.base + "/h5/pay?insuOrderNo="
                    + enc(c.s("insuOrderNo")) + "&redirectUrl=" + enc(c.s("redirectUrl"))));
        });
        s.on("resumeUnderwrite", true, c -> {
            JSONObject o = mine(c, c.s("orderNo"));
            JSONObject p = o == null ? null : c.st.product(o.getString("productCode"));
            return p == null ? Reply.of(NOT_FOUND, "订单不存在") : Reply.ok(obj("orderNo", o.getString("orderNo"), "product",
                    obj("productCode", p.getString("PRODUCT_CODE"), "productName", p.getString("PRODUCT_NAME"),
                            "mainRiskCode", str(p.get("mainRiskCode")))));
        });
        s.on("alipay", true, OrderApi::alipay);
        s.on("wxpay", true, OrderApi::wxpay);
        s.on("getProductList", false, OrderApi::products);
        s.on("queryHotForAPP", false, OrderApi::hot);
        s.on("selectPrdIsShelves", false, c -> {
            JSONObject p = c.st.product(c.s("productCode"));
            return p == null ? Reply.of(NOT_FOUND, "产品不存在", obj("isShelves", "N"))
                    : Reply.ok(obj("isShelves", "N".equals(p.getString("isShelves")) ? "N" : "Y", "productCode", c.s("productCode")));
        });
        s.on("getProductByPk", false, c -> {
            JSONObject p = c.st.product(c.s("productCode"));
            if (p == null) return Reply.of(NOT_FOUND, "产品不存在");
            JSONObject r = new JSONObject(new java.util.LinkedHashMap<String, Object>(p));
            r.put("orderNumber", c.s("orderNumber"));
            return Reply.ok(r);
        });
        s.on("getHomepageRedesign", false, c -> Reply.ok(obj("headLine", c.st.seed.getJSONArray("headLines"),
                "videoList", c.st.seed.getJSONArray("videos"), "articleList", c.st.seed.getJSONArray("articles"))).obj());
        s.on("getCompanyList", false, c -> Reply.ok(c.st.seed.getJSONArray("companies")));
        s.on("selectLogoForAPP", false, c -> Reply.ok(c.st.seed.getJSONArray("partners")));
        s.on("getRiskList", false, c -> Reply.ok(c.st.seed.getJSONArray("riskTypes")));
        s.on("getFeedbackType", false, c -> {
            JSONArray a = new JSONArray();
            for (JSONObject t : c.st.list("feedbackTags"))
                if ((c.s("tagType").isEmpty() || c.s("tagType").equals(t.getString("tagType"))) && c.s("pcode").equals(str(t.get("pcode"))))
                    a.add(pick(t, "tagCode", "tagName", "tagLeavel"));
            return Reply.ok(a);
        });
        s.on("saveFeedback", true, c -> {
            if (c.s("content").isEmpty()) return Reply.of(EMPTY, "反馈内容不能为空");
            List<String> imgs = c.files.containsKey("imgUrls") ? c.files.get("imgUrls") : Collections.<String>emptyList();
            JSONObject f = obj("id", c.st.next("FB"), "agentCode", c.ac(), "types", c.s("types"), "content", c.s("content"),
                    "imgUrls", String.join(";", imgs), "createDate", now());
            c.st.feedbacks.add(f);
            return Reply.of(OK, "感谢您的反馈", f);
        });
        s.on("uploadRecord", true, c -> {
            List<String> f = c.files.get("file");
            return f == null ? Reply.of(EMPTY, "没有上传文件") : Reply.of(CHANGED, "上传成功", obj("fileUrl", f.get(0)));
        });
        s.on("getCosSign", false, c -> Reply.ok(obj("sign", c.st.hex(20), "expired", String.valueOf(System.currentTimeMillis() / 1000 + 600))));
        s.onRaw("getBanner", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : c.st.list("banners")) a.add(pick(b, "ID", "DATAID", "TYPE", "LINKURL", "CONTENT", "IMAGEURL"));
            return Reply.ok(obj("hData", a));
        });
        s.onRaw("getLogo", c -> Reply.ok(obj("hData", c.st.seed.getJSONArray("partners"))));
        s.onRaw("getUserAccountInfo", c -> {
            JSONArray a = new JSONArray();
            if (c.agent != null) a.add(pick(c.agent, "agentCode", "userCode", "userName", "nickName", "phone", "accountNo", "bankCode"));
            return Reply.ok(obj("hData", a));
        });
        s.onRaw("setUserInfo", c -> Reply.ok(obj("hData", new JSONArray())));
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject mine(Call c, String no) {
        JSONObject o = c.st.order(no);
        return o != null && c.ac().equals(o.getString("agentCode")) ? o : null;
    }

    // ---- orders and policies -------------------------------------------------------------------------

    static Reply orders(Call c) {
        String type = "Property".equals(c.s("orderType")) ? "02" : "Personal".equals(c.s("orderType")) ? "01" : "";
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : where(c.st.orders, "agentCode", c.ac())) {
            boolean done = COMPLETED.contains(o.getString("orderStateCode"));
            if ((type.isEmpty() || type.equals(o.getString("orderType"))) && (c.s("orderState").isEmpty()
                    || ("01".equals(c.s("orderState")) == done))) l.add(pick(o, ORDER_KEYS));
        }
        Collections.sort(l, (x, y) -> y.getString("createDate").compareTo(x.getString("createDate")));
        return Reply.ok(page(l, c.i("pageNo", 1), c.i("pageSize", 10)));
    }

    static JSONObject cont(JSONObject p) {
        JSONObject r = pick(p, CONT_KEYS);
        r.put("contState", p.getString("policyState"));
        return r;
    }

    static Reply policies(Call c, String contType) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : where(c.st.policies, "agentCode", c.ac()))
            if ((c.s("userCode").isEmpty() || c.s("userCode").equals(p.getString("customerCode")))
                    && (contType.isEmpty() || contType.equals(p.getString("contType")))
                    && (c.s("policyState").isEmpty() || c.s("policyState").equals(p.getString("policyState")))) l.add(cont(p));
        Collections.sort(l, (x, y) -> y.getString("polApplyDate").compareTo(x.getString("polApplyDate")));
        return Reply.ok(page(l, c.i("pageNo", 1), c.i("pageSize", 10)));
    }

    static Reply carOrderDetail(Call c) {
        JSONObject o = mine(c, c.s("orderNo"));
        if (o == null) return Reply.of(NOT_FOUND, "订单不存在");
        JSONObject r = pick(o, ORDER_KEYS);
        JSONObject d = o.getJSONObject("detail");
        if (d != null) for (String k : d.keySet()) r.put(k, str(d.get(k)));
        return Reply.ok(r);
    }

    static Reply cancel(Call c) {
        JSONObject o = mine(c, c.s("orderNo"));
        if (o == null) return Reply.of(NOT_FOUND, "订单不存在");
        if ("1".equals(o.getString("payState")) || "9".equals(o.getString("orderStateCode")))
            return Reply.of(BAD_STATE, "该订单不能撤销");
        o.put("orderStateCode", "9");
        o.put("orderState", "已撤单");
        return Reply.of(OK, "撤单成功");
    }

    // ---- payment and signing stand-ins ------------------------------------------------------------------

    static Reply generateUrl(Call c) {
        JSONObject o = mine(c, c.s("outTradeNo"));
        String type = c.s("type");
        // The agent's withdrawal agreement (SignPartOneActivity: outTradeNo = agent code): only the page
        // address; the signing state stays as it is (a test's setSignState moves it).
        if ("SIGN".equals(type) && c.ac().equals(c.s("outTradeNo")))
            return Reply.of("20021", "成功", obj("url", c.st.base + "/h5/agentsign?agentCode=" + enc(c.ac())));
        if (o == null) return Reply.of(NOT_FOUND, "订单不存在");
        if (!Arrays.asList("SIGN", "UPLOAD", "PAY", "GREENWAY").contains(type)) return Reply.of(EMPTY, "类型不正确");
        if ("PAY".equals(type) && "1".equals(o.getString("payState"))) return Reply.of(BAD_STATE, "订单已支付");
        return Reply.of("20021", "成功", obj("url", c.st.base + "/h5/" + type.toLowerCase() + "?orderId=" + enc(o.getString("orderId"))
                + "&orderNo=" + enc(o.getString("orderNo"))));
    }

    static Reply idCheckCode(Call c) {
        JSONObject o = find(where(c.st.orders, "agentCode", c.ac()), "insuOrderNo", c.s("insureFlowCode"));
        if (o == null) return Reply.of("44019", "订单不存在，无法发送验证码");
        String phone = str(o.get("appntPhone"));
        if (phone.isEmpty()) return Reply.of("44019", "投保人手机号为空，无法发送验证码");
        String id = c.st.sendCode(phone, "idCheck", o.getString("insuOrderNo"));
        return Reply.of("44018", "验证码已发送至" + phone.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2"), obj("pinCodeId", id));
    }

    static Reply confirmIdCheck(Call c) {
        JSONObject o = find(where(c.st.orders, "agentCode", c.ac()), "insuOrderNo", c.s("insureFlowCode"));
        if (o == null) return Reply.of(NOT_FOUND, "订单不存在");
        if (c.s("identifyCode").isEmpty()) return Reply.of(EMPTY, "验证码不能为空");
        if (!c.st.checkCode(str(o.get("appntPhone")), "idCheck", "", c.s("identifyCode"))) return Reply.of(BAD_CODE, "验证码错误或已失效");
        o.put("idChecked", "Y");
        return Reply.of("44009", "身份验证通过");
    }

    static Reply alipay(Call c) {
        JSONObject o = mine(c, c.s("outTradeNo"));
        if (o == null) return Reply.of(NOT_FOUND, "订单不存在", "");
        if ("1".equals(o.getString("payState"))) return Reply.of(BAD_STATE, "订单已支付", ""); // no order string
        // Alipay's alipay.trade.app.pay order string carries out_trade_no, total_amount, subject
        // and body inside a JSON biz_content, along with charset, version and sign_type, and is
        // signed with RSA or RSA2. This stub puts those fields at the top level, leaves out those
        // parameters, and appends an MD5 of the query as sign, so the Alipay client SDK could not
        // verify it.
        String q = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + enc(o.getString("orderNo")) + "&total_amount="
                + enc(c.s("totalAmount")) + "&subject=" + enc(c.s("subjecy")) + "&body=" + enc(c.s("body")) + "&timestamp=" + enc(now());
        return Reply.of(OK, "成功", q + "&sign=" + md5(q));
    }

    static Reply wxpay(Call c) {
        JSONObject o = mine(c, c.s("out_trade_no"));
        if (o == null) return Reply.of(NOT_FOUND, "订单不存在");
        if ("1".equals(o.getString("payState"))) return Reply.of(BAD_STATE, "订单已支付");
        JSONObject r = obj("appId", "wxstub", "mchId", "stubmch", "prepayId", "wx" + c.st.hex(12), "nonceStr", c.st.hex(16),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packAge", "Sign=WXPay", "signType", "MD5");
        // WeChat Pay's v2 APP signing sorts the parameters (as here), then appends the merchant
        // API key as &key=... before MD5 and upper-cases the digest. This stub hashes the sorted
        // string without any key, so the paySign would not verify against WeChat Pay.
        r.put("paySign", md5("appid=wxstub&noncestr=" + r.get("nonceStr") + "&package=Sign=WXPay&partnerid=stubmch&prepayid="
                + r.get("prepayId") + "&timestamp=" + r.get("timeStamp")));
        o.put("prepayId", r.get("prepayId"));
        return Reply.ok(r);
    }

    // ---- products and content -------------------------------------------------------------------------

    static Reply products(Call c) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : c.st.products)
            if (!"N".equals(p.getString("isShelves"))
                    && (c.s("productType").isEmpty() || c.s("productType").equals(p.getString("PRODUCT_TYPE"))
                        || c.s("productType").equals(p.getString("RISK_TYPE"))) // a group's "全部" sends the group code
                    && (c.s("icCode").isEmpty() || c.s("icCode").equals(p.getString("IC_CODE")))) l.add(p);
        if (!c.s("priceFrom").isEmpty()) {
            final int dir = "02".equals(c.s("priceFrom")) ? -1 : 1;
            Collections.sort(l, (x, y) -> dir * Double.compare(num(x.get("FEE_RATE")), num(y.get("FEE_RATE"))));
        }
        return Reply.ok(page(l, c.i("pageNo", 1), c.i("pageSize", 10)));
    }

    static Reply hot(Call c) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : c.st.products)
            if (!str(p.get("HOT_TYPE")).isEmpty() && !"N".equals(p.getString("isShelves")))
                l.add(obj("productCode", p.get("PRODUCT_CODE"), "prdName", p.get("PRODUCT_NAME"), "promoteRate", str(p.get("FEE_RATE")),
                        "productFetures", str(p.get("PRODUCT_FETURES")), "wechatShareImg", str(p.get("WECHAT_SHARE_IMG")),
                        "compName", str(p.get("IC_NAME")), "image", str(p.get("BACKUP_FIELD1")), "type", p.getString("HOT_TYPE")));
        Collections.sort(l, (x, y) -> x.getString("type").compareTo(y.getString("type")));
        return Reply.ok(new JSONArray(new ArrayList<Object>(l)));
    }
}

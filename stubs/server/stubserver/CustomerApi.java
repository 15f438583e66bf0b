// Stand-in for the EInsurance app's backend: customer endpoints — customers, labels (custom tags),
// communication records, visitors and their browsing, the region picker. Not part of the app.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class CustomerApi {
    private CustomerApi() {
    }

    private static final String[] PLAIN = {"cardType", "cardNo", "cardValidity", "cardValidityCode", "cardEndDate", "sex",
            "birthday", "height", "weight", "email", "address", "detailAddress", "isStar", "customerStatus",
            "cusCharacteristic", "consumptionLevel", "userCustomTag", "cusTags", "importType", "headPortrait"};
    private static final String[] INFO = {"name", "phone", "cardNo", "cardType", "cardValidity", "cardEndDate", "sex",
            "birthday", "height", "weight", "email", "address", "detailAddress", "cusTags", "communicateNum", "contNum",
            "isStar", "cusCharacteristic", "consumptionLevel", "customerStatus", "userOpenId", "province", "city", "country",
            "provinceCode", "cityCode", "countryCode", "userCustomTag", "cusCode", "id"};

    static void register(StubServer s) {
        s.on("selectMyCusToApp", true, CustomerApi::home);
        s.on("selectMyCusList", true, CustomerApi::filtered);
        s.on("showCusByStatus", true, c -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject cus : mine(c)) if (has(cus.getString("customerStatus"), c.s("customerStatus"))) l.add(cus);
            return Reply.ok(rows(l));
        });
        s.on("queryTransGetCustomerList", true, CustomerApi::buyers);
        s.on("getCusInfo", true, c -> info(c, find(mine(c), "id", c.any("cusId", "id"))));
        s.on("queryCusDetail", true, CustomerApi::detail);
        s.on("getCustomer1", true, c -> {
            JSONArray a = new JSONArray();
            for (JSONObject cus : mine(c)) a.add(obj("customerName", cus.get("name"), "customerCode", cus.get("cusCode"), "phoneNum", str(cus.get("phone"))));
            return Reply.ok(obj("dataList", a));
        });
        s.on("saveManualCus", true, CustomerApi::create);
        s.on("alterCusInfo", true, c -> alter(c, find(mine(c), "id", c.s("id")) != null
                ? find(mine(c), "id", c.s("id")) : find(mine(c), "cusCode", c.s("cusCode"))));
        s.on("updateCustomer", true, c -> alter(c, find(mine(c), "cusCode", c.s("customerCode"))));
        s.on("deleteCusAgentGetCust", true, CustomerApi::delete);
        s.on("showUserCustomTag", true, c -> Reply.ok(obj("cusTag", tags(c))));
        s.on("updateCustomTag", true, CustomerApi::addTag);
        s.on("deleteCustomTag", true, CustomerApi::deleteTag);
        s.on("getCusLabel", true, CustomerApi::labels);
        s.on("setCusLabel", true, CustomerApi::setLabels);
        s.on("operLabel", true, c -> {
            JSONObject cus = find(mine(c), "cusCode", c.s("manualCusCode"));
            return cus == null ? Reply.of(NOT_FOUND, "客户不存在") : Reply.of(OK, cus.getString("name") + "：" + labelLine(cus));
        });
        s.on("getCusCommunication", true, CustomerApi::talks);
        s.on("getCommunication", true, c -> {
            JSONObject t = find(where(c.st.communications, "agentCode", c.ac()), "id", c.s("id"));
            return t == null ? Reply.of(NOT_FOUND, "沟通记录不存在") : Reply.ok(talk(t));
        });
        s.on("setCommunication", true, c -> saveTalk(c, null));
        s.on("updateCommunication", true, c -> {
            JSONObject t = find(where(c.st.communications, "agentCode", c.ac()), "id", c.s("id"));
            return t == null ? Reply.of(NOT_FOUND, "沟通记录不存在") : saveTalk(c, t);
        });
        s.on("deleteCommunication", true, c -> {
            JSONObject t = find(where(c.st.communications, "agentCode", c.ac()), "id", c.s("id"));
            if (t == null) return Reply.of(NOT_FOUND, "沟通记录不存在");
            c.st.communications.remove(t);
            return Reply.of(OK, "删除成功");
        });
        s.on("interactCusList", true, CustomerApi::visitorList);
        s.on("queryOperateProduct", true, CustomerApi::visitedProducts);
        s.on("queryOperateRute", true, CustomerApi::visitTrail);
        s.on("getCommonAddress", false, c -> {
            JSONArray a = new JSONArray();
            for (JSONObject r : c.st.list("regions"))
                if (c.s("upPlaceCode").equals(str(r.get("parent")))) a.add(obj("addressCode", r.get("code"), "addressName", r.get("name")));
            return Reply.ok(obj("dataList", a));
        });
    }

    // ---- customers -------------------------------------------------------------------------------------

    static List<JSONObject> mine(Call c) {
        List<JSONObject> l = where(c.st.customers, "agentCode", c.ac());
        Collections.sort(l, (x, y) -> str(x.get("name")).compareTo(str(y.get("name"))));
        return l;
    }

    /** ";"-joined list contains the value. */
    static boolean has(String list, String value) {
        return Arrays.asList(str(list).split(";")).contains(value);
    }

    static JSONArray rows(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject cus : l) {
            JSONObject r = pick(cus, "id", "name", "phone", "cusCode", "isStar");
            r.put("manualCusCode", r.remove("cusCode"));
            a.add(r);
        }
        return a;
    }

    static List<JSONObject> policiesOf(Call c, String cusCode) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : where(c.st.policies, "agentCode", c.ac())) if (cusCode.equals(p.getString("customerCode"))) l.add(p);
        return l;
    }

    static Reply home(Call c) {
        int talk = 0, interested = 0, buyers = 0;
        for (JSONObject cus : mine(c)) {
            if (has(cus.getString("customerStatus"), "02")) talk++;
            if (has(cus.getString("customerStatus"), "01")) interested++;
            if (!policiesOf(c, cus.getString("cusCode")).isEmpty()) buyers++;
        }
        JSONArray visitors = new JSONArray();
        for (JSONObject v : visitorViews(c)) visitors.add(pick(v, "type", "productCode", "visitCode", "visitResult", "visitDate",
                "productName", "headPortrait", "nickName", "readName", "accessContent", "customerCode", "cusId", "cusCode"));
        return Reply.ok(obj("communicationNum", String.valueOf(talk), "interestedNum", String.valueOf(interested),
                "buyerNum", String.valueOf(buyers), "allCus", rows(mine(c)), "visitors", visitors)).obj();
    }

    static Reply filtered(Call c) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        next:
        for (JSONObject cus : mine(c)) {
            for (String ch : c.s("cusCharacteristic").split(";"))
                if (!ch.isEmpty() && !has(cus.getString("cusCharacteristic"), ch)) continue next;
            for (String tag : c.s("userCustomTag").split(";"))
                if (!tag.isEmpty() && !has(cus.getString("userCustomTag"), tag)) continue next;
            if (!c.s("consumptionLevel").isEmpty() && !c.s("consumptionLevel").equals(cus.getString("consumptionLevel"))) continue;
            l.add(cus);
        }
        return Reply.ok(rows(l));
    }

    static Reply buyers(Call c) {
        JSONArray a = new JSONArray();
        for (JSONObject cus : mine(c)) {
            if (policiesOf(c, cus.getString("cusCode")).isEmpty()) continue;
            JSONObject r = obj("heatPortrait", str(cus.get("headPortrait")), "customerName", cus.get("name"),
                    "customerCode", cus.get("cusCode"), "cusId", cus.get("id"));
            r.putAll(pick(cus, "phone", "cardType", "cardNo", "cardValidity", "cardValidityCode", "cardEndDate", "sex",
                    "birthday", "height", "weight", "email", "address"));
            a.add(r);
        }
        return Reply.ok(a);
    }

    static Reply info(Call c, JSONObject cus) {
        if (cus == null) return Reply.of(NOT_FOUND, "客户不存在");
        JSONObject r = pick(cus, INFO);
        int talks = 0;
        for (JSONObject t : where(c.st.communications, "agentCode", c.ac())) if (cus.getString("cusCode").equals(t.getString("cusCode"))) talks++;
        r.put("communicateNum", String.valueOf(talks));
        r.put("contNum", String.valueOf(policiesOf(c, cus.getString("cusCode")).size()));
        return Reply.ok(r);
    }

    static Reply detail(Call c) {
        JSONObject cus = find(mine(c), "cusCode", c.s("customerCode"));
        if (cus == null) return Reply.of(NOT_FOUND, "客户不存在");
        JSONObject r = obj("customerName", str(cus.get("name")), "phoneNum", str(cus.get("phone")));
        r.putAll(pick(cus, "cardNo", "cardType", "cardValidity", "cardEndDate", "sex", "birthday", "height", "weight", "email",
                "address", "detailAddress"));
        return Reply.ok(r);
    }

    /** Copies the fields present in the request (missing = unchanged), under either key spelling. */
    static void apply(Call c, JSONObject cus, JSONObject in) {
        for (String k : PLAIN) if (in.get(k) != null) cus.put(k, str(in.get(k)).trim());
        String[][] alias = {{"name", "customerName", "name"}, {"phone", "phoneNum", "phone"}, {"userOpenId", "cusOpenId", "userOpenId"}};
        for (String[] a : alias) for (int i = 1; i < a.length; i++) if (in.get(a[i]) != null) cus.put(a[0], str(in.get(a[i])).trim());
        for (String r : new String[]{"province", "city", "country"}) {
            if (in.get(r) == null) continue;
            String code = str(in.get(r));
            JSONObject region = find(c.st.list("regions"), "code", code);
            cus.put(r + "Code", code);
            cus.put(r, region == null ? code : region.getString("name"));
        }
        List<String> tags = tags(c);
        for (String t : str(cus.get("userCustomTag")).split(";")) if (!t.isEmpty() && !tags.contains(t)) tags.add(t);
    }

    static Reply create(Call c) {
        Object data = c.p.get("dataList");
        JSONArray list = data instanceof JSONArray ? (JSONArray) data : data == null ? new JSONArray() : JSON.parseArray(str(data));
        if (list.isEmpty()) return Reply.of(EMPTY, "客户信息不能为空");
        JSONArray made = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject in = list.getJSONObject(i), cus = obj("agentCode", c.ac(), "importType", c.s("importType"), "isStar", "N",
                    "createDate", now());
            apply(c, cus, in);
            if (str(cus.get("name")).isEmpty()) return Reply.of(EMPTY, "客户姓名不能为空");
            boolean dup = false;
            for (JSONObject o : mine(c)) dup |= o.getString("name").equals(cus.getString("name")) && str(o.get("phone")).equals(str(cus.get("phone")));
            if (dup) continue;
            String n = c.st.next("");
            cus.put("id", n);
            cus.put("cusCode", "C" + n);
            c.st.customers.add(cus);
            made.add(cus.getString("cusCode"));
        }
        return Reply.of(CREATED, "添加成功", obj("count", String.valueOf(made.size()), "cusCodes", made));
    }

    static Reply alter(Call c, JSONObject cus) {
        if (cus == null) return Reply.of(NOT_FOUND, "客户不存在");
        apply(c, cus, c.p);
        if (str(cus.get("name")).isEmpty()) return Reply.of(EMPTY, "客户姓名不能为空");
        return Reply.of(OK, "修改成功");
    }

    static Reply delete(Call c) {
        JSONObject cus = find(mine(c), "cusCode", c.s("manualCusCode"));
        if (cus == null) return Reply.of(NOT_FOUND, "客户不存在");
        c.st.customers.remove(cus);
        for (Iterator<JSONObject> it = c.st.communications.iterator(); it.hasNext(); )
            if (cus.getString("cusCode").equals(it.next().getString("cusCode"))) it.remove();
        return Reply.of(OK, "删除成功");
    }

    // ---- labels ------------------------------------------------------------------------------------------

    /** The agent's custom tag vocabulary (live list). */
    @SuppressWarnings("unchecked")
    static List<String> tags(Call c) {
        JSONArray a = c.agent.getJSONArray("tags");
        if (a == null) c.agent.put("tags", a = new JSONArray());
        return (List<String>) (List<?>) a;
    }

    static Reply addTag(Call c) {
        String tag = c.s("userCusTomTag");
        if (tag.isEmpty() || tag.contains(";")) return Reply.of(EMPTY, "标签不能为空");
        if (tags(c).contains(tag)) return Reply.of(EXISTS, "标签已存在");
        tags(c).add(tag);
        return Reply.of(OK, "添加成功");
    }

    static Reply deleteTag(Call c) {
        String tag = c.s("userCusTomTag");
        if (!tags(c).remove(tag)) return Reply.of(NOT_FOUND, "标签不存在");
        for (JSONObject cus : mine(c)) {
            List<String> l = new ArrayList<String>(Arrays.asList(str(cus.get("userCustomTag")).split(";")));
            if (l.remove(tag)) cus.put("userCustomTag", String.join(";", l));
        }
        return Reply.of(OK, "删除成功");
    }

    static Reply labels(Call c) {
        JSONObject cus = find(mine(c), "cusCode", c.s("manualCusCode"));
        if (cus == null) return Reply.of(NOT_FOUND, "客户不存在");
        JSONObject r = pick(cus, "isStar", "cusCharacteristic", "consumptionLevel", "userCustomTag", "customerStatus");
        r.put("userCusTomTag", r.get("userCustomTag"));
        JSONArray t = new JSONArray();
        for (String s : str(cus.get("userCustomTag")).split(";")) if (!s.isEmpty()) t.add(s);
        r.put("tags", t);
        return Reply.ok(r);
    }

    static Reply setLabels(Call c) {
        JSONObject cus = find(mine(c), "cusCode", c.s("manualCusCode"));
        if (cus == null) return Reply.of(NOT_FOUND, "客户不存在");
        JSONObject in = new JSONObject();
        for (String k : new String[]{"isStar", "cusCharacteristic", "consumptionLevel", "userCustomTag", "customerStatus"})
            if (c.p.get(k) != null) in.put(k, c.p.get(k));
        apply(c, cus, in);
        return Reply.ok(obj("cusTag", tags(c)));
    }

    static String labelLine(JSONObject cus) {
        Map<String, String> names = new LinkedHashMap<String, String>();
        names.put("01", "有房产");
        names.put("02", "有车");
        names.put("03", "有子女");
        names.put("04", "有父母");
        StringBuilder sb = new StringBuilder("Y".equals(cus.getString("isStar")) ? "星标 " : "");
        if (has(cus.getString("customerStatus"), "01")) sb.append("意向客户 ");
        if (has(cus.getString("customerStatus"), "02")) sb.append("待沟通 ");
        for (String ch : str(cus.get("cusCharacteristic")).split(";")) if (names.containsKey(ch)) sb.append(names.get(ch)).append(' ');
        sb.append(str(cus.get("consumptionLevel"))).append(' ').append(str(cus.get("userCustomTag")).replace(';', ' '));
        return sb.toString().trim();
    }

    // ---- communication records ---------------------------------------------------------------------------

    static JSONObject talk(JSONObject t) {
        return pick(t, "communicateTheme", "communicateContent", "createDate", "images", "cusCode", "agentCode", "id");
    }

    static Reply talks(Call c) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject t : where(c.st.communications, "agentCode", c.ac())) if (c.s("cusCode").equals(t.getString("cusCode"))) l.add(talk(t));
        Collections.sort(l, (x, y) -> y.getString("createDate").compareTo(x.getString("createDate")));
        return Reply.ok(page(l, c.i("pageNo", 1), c.i("pageSize", 10)));
    }

    static Reply saveTalk(Call c, JSONObject t) {
        String cusCode = t == null || !c.s("cusCode").isEmpty() ? c.s("cusCode") : t.getString("cusCode");
        if (find(mine(c), "cusCode", cusCode) == null) return Reply.of(NOT_FOUND, "客户不存在");
        if (c.s("communicateTheme").isEmpty() && c.s("communicateContent").isEmpty()) return Reply.of(EMPTY, "沟通内容不能为空");
        if (t == null) {
            t = obj("id", c.st.next("M"), "agentCode", c.ac(), "createDate", now());
            c.st.communications.add(t);
        }
        t.put("cusCode", cusCode);
        for (String k : new String[]{"communicateTheme", "communicateContent", "images"}) if (c.p.get(k) != null) t.put(k, c.s(k));
        return Reply.of(OK, "保存成功", obj("id", t.getString("id")));
    }

    // ---- visitors --------------------------------------------------------------------------------------

    /** Each visitor of the agent with its latest visit, its customer link and flags; newest first. */
    static List<JSONObject> visitorViews(Call c) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject v : where(c.st.visitors, "agentCode", c.ac())) {
            JSONObject r = new JSONObject(true);
            List<JSONObject> vs = visitsOf(c, v.getString("openId"));
            if (!vs.isEmpty()) r.putAll(vs.get(0));
            r.putAll(pick(v, "headPortrait", "nickName", "readName", "newMessage"));
            r.put("name", str(v.get("readName")).isEmpty() ? str(v.get("nickName")) : v.getString("readName"));
            r.put("customerCode", v.getString("openId"));
            JSONObject cus = find(mine(c), "userOpenId", v.getString("openId"));
            r.put("cusCode", cus == null ? v.getString("visitorCode") : cus.getString("cusCode"));
            r.put("cusId", cus == null ? "" : cus.getString("id"));
            r.put("isCus", cus == null ? "0" : "1");
            l.add(r);
        }
        Collections.sort(l, (x, y) -> str(y.get("visitDate")).compareTo(str(x.get("visitDate"))));
        return l;
    }

    static List<JSONObject> visitsOf(Call c, String openId) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject e : where(c.st.visits, "openId", openId)) if (c.ac().equals(e.getString("agentCode"))) l.add(e);
        Collections.sort(l, (x, y) -> str(y.get("visitDate")).compareTo(str(x.get("visitDate"))));
        return l;
    }

    /** The view of a visitor found by open id, own visitor code or linked customer code. */
    static JSONObject visitor(Call c, String code) {
        for (JSONObject v : visitorViews(c))
            if (code.equals(v.getString("customerCode")) || code.equals(v.getString("cusCode"))) return v;
        return null;
    }

    static Reply visitorList(Call c) {
        String flag = c.s("isCreateCus");
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject v : visitorViews(c))
            if (flag.isEmpty() || "2".equals(flag) || flag.equals(v.getString("isCus")))
                l.add(pick(v, "headPortrait", "nickName", "cusCode", "name", "customerCode", "visitDate", "visitResult",
                        "visitCode", "type", "accessContent", "isCus", "newMessage", "cusId", "productCode", "productName"));
        return Reply.ok(page(l, c.i("pageNo", 1), c.i("pageSize", 10)));
    }

    static Reply visitedProducts(Call c) {
        JSONObject v = visitor(c, c.s("customerCode"));
        if (v == null) return Reply.of(NOT_FOUND, "访客不存在");
        Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
        for (JSONObject e : visitsOf(c, v.getString("customerCode"))) {
            String key = e.getString("type") + "/" + e.getString("productCode");
            if (latest.containsKey(key)) continue;
            JSONObject r = pick(e, "type", "productName", "productCode", "visitCode", "visitDate", "visitResult");
            r.putAll(pick(v, "customerCode", "cusCode", "newMessage"));
            latest.put(key, r);
        }
        find(where(c.st.visitors, "agentCode", c.ac()), "openId", v.getString("customerCode")).put("newMessage", "N");
        return Reply.ok(obj("dataList", new JSONArray(new ArrayList<Object>(latest.values()))));
    }

    static Reply visitTrail(Call c) {
        JSONObject v = visitor(c, c.s("customerCode"));
        if (v == null) return Reply.of(NOT_FOUND, "访客不存在");
        JSONArray a = new JSONArray();
        for (JSONObject e : visitsOf(c, v.getString("customerCode")))
            if (c.s("productCode").equals(e.getString("productCode")))
                a.add(pick(e, "productName", "productCode", "visitCode", "visitDate", "visitResult"));
        return Reply.ok(obj("dataList", a));
    }
}

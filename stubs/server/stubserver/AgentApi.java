// Stand-in for the EInsurance app's backend: agent endpoints — SMS codes, login, registration, password and
// phone, profile, app version, bank card, wallet, signing, withdrawal, income reports. Not part of the app.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.*;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class AgentApi {
    private AgentApi() {
    }

    /**
     * Maps each endpoint name to its handler. One handler may serve two names: incomeList answers
     * both queryIncomeDetailList and getTrade, and saveCard serves both card endpoints under
     * different parameter names.
     */
    static void register(StubServer s) {
        s.on("sendCheckCode", false, AgentApi::sendCheckCode);
        s.on("login", false, AgentApi::login);
        s.on("register", false, AgentApi::register);
        s.on("checkAgent", false, AgentApi::checkAgent);
        // forgetPwd finds the agent by the phone in the request, while resetPwd uses the agent of
        // the call. Each passes its own name, which is also the business the SMS code is checked
        // under.
        s.on("forgetPwd", false, c -> changePassword(c, c.st.agentByPhone(c.s("phoneNum")), "forgetPwd"));
        s.on("resetPwd", true, c -> changePassword(c, c.agent, "resetPwd"));
        s.on("resetUName", true, AgentApi::resetPhone);
        s.on("agentPhotoRegister", false, AgentApi::photoRegister);
        s.on("logout", false, c -> {
            c.st.sessions.remove(c.token);
            return Reply.of(OK, "已退出登录", null);
        });
        s.on("getAgentDetail", true, AgentApi::agentDetail);
        s.on("updateNickName", true, c -> setField(c, "nickName", "nickName", OK));
        s.on("updateHeadPic", true, c -> setField(c, "headPic", "headPortrait", CHANGED));
        s.on("showNewVersion", false, AgentApi::newVersion);
        s.on("resolveBugForAPP", false, c -> Reply.ok(c.st.seed.getJSONObject("appSwitch")));
        s.on("queryBankList", false, c -> Reply.ok(c.st.seed.getJSONArray("banks")));
        s.on("queryCodeListByType", false, c -> {
            JSONArray l = c.st.seed.getJSONObject("codeLists").getJSONArray(c.any("codeType", "type"));
            return l == null ? Reply.of(NOT_FOUND, "没有该类型的代码", new JSONArray()) : Reply.ok(l);
        });
        s.on("saveCardNo", true, c -> saveCard(c, c.s("accountNo"), c.s("bankCode")));
        s.on("updateWithdrawalNumber", true, c -> saveCard(c, c.s("number"), c.s("account")));
        s.on("queryAgentWallet", true, AgentApi::wallet);
        s.on("queryWhetherSign", true, c -> Reply.of(signState(c.agent), signText(signState(c.agent))));
        // Both "account" and "bankCode" carry the stored bank code. This matches
        // updateWithdrawalNumber, which takes the bank code in its account parameter.
        s.on("queryWithdrawalNumber", true, c -> Reply.ok(obj("number", str(c.agent.get("accountNo")),
                "account", str(c.agent.get("bankCode")), "bankCode", str(c.agent.get("bankCode")), "channel", "BankCard")));
        // perfectInformation is Y only with a bound card and sign state 25024 (signed). By
        // contrast, wallet's canWithdrawal does not require signing.
        s.on("validateWithdrawsCash", true, c -> Reply.ok(obj("perfectInformation",
                hasCard(c.agent) && "25024".equals(signState(c.agent)) ? "Y" : "N", "money", money(c.st.balance(c.ac())))));
        s.on("startWithdrawal", true, AgentApi::withdraw);
        s.on("queryWhetherArrived", true, AgentApi::arrived);
        s.on("queryTradingRecord", true, AgentApi::trades);
        s.on("queryTradingRecordDetail", true, AgentApi::tradeDetail);
        s.on("queryIncomeDetailList", true, AgentApi::incomeList);
        s.on("getTrade", true, AgentApi::incomeList);
        s.on("queryIncomeDetail", true, AgentApi::incomeDetail);
        s.on("queryMonthIncomeReport", true, AgentApi::monthReport);
        s.on("queryCommonIncomeReport", true, AgentApi::rangeReport);
        s.on("queryUserCreateDate", true, c -> Reply.ok(obj("createDate", month(c.agent.get("createDate")), "nowDate", month(now()))));
        s.on("countIncome", true, AgentApi::countIncome);
        s.on("queryActIncomeAndContMoney", true, AgentApi::incomeByType);
        s.on("queryIncomRankRecordMoney", true, AgentApi::rank);
    }

    // ---- SMS, login, registration --------------------------------------------------------------------

    static Reply sendCheckCode(Call c) {
        // The phone may arrive under any of four parameter names. It must be 11 digits, starting
        // with 1 and then 3 to 9.
        String phone = c.any("phoneNum", "mPhoneNumber", "phoneNumber", "phone"), biz = c.s("businessCode");
        if (!phone.matches("1[3-9]\\d{9}")) return Reply.of(EMPTY, "请输入正确的手机号");
        if (biz.isEmpty()) return Reply.of(EMPTY, "业务类型不能为空");
        boolean known = c.st.agentByPhone(phone) != null;
        // login, forgetPwd and resetPwd need a registered phone, and register and resetPhone need
        // a free one. Any other business gets a code either way. These names must match the ones
        // the endpoints check codes under.
        if (!known && ("login".equals(biz) || "forgetPwd".equals(biz) || "resetPwd".equals(biz)))
            return Reply.of(UNKNOWN_PHONE, "该手机号未注册");
        if (known && ("register".equals(biz) || "resetPhone".equals(biz))) return Reply.of("20013", "该手机号已注册");
        return Reply.of(CODE_SENT, "验证码已发送", obj("pinCodeId", c.st.sendCode(phone, biz, "")));
    }

    static Reply login(Call c) {
        String phone = c.s("phoneNum"), type = c.s("loginCode");
        if (phone.isEmpty()) return Reply.of(EMPTY, "手机号不能为空");
        JSONObject a = c.st.agentByPhone(phone);
        if (a == null) return Reply.of(UNKNOWN_PHONE, "该手机号未注册");
        // loginCode 01 logs in by SMS code and 02 by password; anything else is refused. An agent
        // created by register has an empty stored password, so password login fails with
        // BAD_PASSWORD until forgetPwd sets one.
        if ("01".equals(type)) {
            if (c.s("pinCode").isEmpty()) return Reply.of(EMPTY, "验证码不能为空");
            if (!c.st.checkCode(phone, "login", c.s("pinCodeId"), c.s("pinCode"))) return Reply.of(BAD_CODE, "验证码错误或已失效");
        } else if ("02".equals(type)) {
            if (c.s("passWord").isEmpty()) return Reply.of(EMPTY, "密码不能为空");
            if (!c.s("passWord").equals(a.getString("password"))) return Reply.of(BAD_PASSWORD, "密码错误");
        } else {
            return Reply.of(EMPTY, "登录方式不能为空");
        }
        JSONObject pd = pick(a, "userCode", "agentCode");
        // Without a one-inch photo the codes are returned but no session header is set.
        // photoRegister completes this second step.
        if (str(a.get("oneSizePhoto")).isEmpty()) return Reply.of("44017", "请先完成注册第二步", pd);
        Reply r = Reply.of("44005", "登录成功", pd);
        r.headers.put("Authorization", c.st.newSession(a.getString("agentCode")));
        return r;
    }

    static Reply register(Call c) {
        for (String k : new String[]{"name", "cardNo", "licenceCode", "phoneNum", "pinCode"})
            if (c.s(k).isEmpty()) return Reply.of(EMPTY, k + "不能为空");
        // Uniqueness is checked before the SMS code.
        Reply taken = taken(c.st, c.s("cardNo"), c.s("licenceCode"), c.s("phoneNum"));
        if (taken != null) return taken;
        if (!c.st.checkCode(c.s("phoneNum"), "register", c.s("pinCodeId"), c.s("pinCode"))) return Reply.of(BAD_CODE, "验证码错误或已失效");
        // One counter value n suffixes agentCode, userCode and agentNo, as A<n>, U<n> and NO<n>. A
        // new agent starts unsigned (25026), with no password, photo or card.
        String n = c.st.next("");
        JSONObject a = obj("agentCode", "A" + n, "userCode", "U" + n, "agentNo", "NO" + n, "phone", c.s("phoneNum"),
                "password", "", "userName", c.s("name"), "nickName", c.s("name"), "cardNo", c.s("cardNo"),
                "licenceCode", c.s("licenceCode"), "createDate", now(), "signState", "25026", "newMessage", "N",
                "tags", new JSONArray());
        c.st.agents.add(a);
        return Reply.of(CREATED, "注册成功", obj("agentCode", a.getString("agentCode")));
    }

    /** null when none of the values belongs to an agent yet, else the "already registered" reply. */
    private static Reply taken(Store st, String cardNo, String licenceCode, String phone) {
        // Checked in the order card, licence, phone; the first clash decides the reply code.
        if (find(st.agents, "cardNo", cardNo) != null) return Reply.of("20011", "该身份证号已注册");
        if (find(st.agents, "licenceCode", licenceCode) != null) return Reply.of("20012", "该执业证号已注册");
        if (find(st.agents, "phone", phone) != null) return Reply.of("20013", "该手机号已注册");
        return null;
    }

    static Reply checkAgent(Call c) {
        String card = c.s("cardNo"), lic = c.s("licenceCode"), phone = c.s("phone");
        // All three values are checked for clashes, but the "available" reply names only the first
        // non-empty one of card, licence and phone.
        Reply taken = taken(c.st, card, lic, phone);
        if (taken != null) return taken;
        if (!card.isEmpty()) return Reply.of("20010", "身份证号可用");
        if (!lic.isEmpty()) return Reply.of("20018", "执业证号可用");
        if (!phone.isEmpty()) return Reply.of("20019", "手机号可用");
        return Reply.of(EMPTY, "校验内容不能为空");
    }

    static Reply changePassword(Call c, JSONObject a, String business) {
        if (a == null) return Reply.of(UNKNOWN_PHONE, "该手机号未注册");
        String pwd = c.s("newPwd");
        if (pwd.isEmpty() || c.s("pinCode").isEmpty()) return Reply.of(EMPTY, "密码和验证码不能为空");
        // The new password must be 6 to 18 ASCII letters or digits.
        if (!pwd.matches("[A-Za-z0-9]{6,18}")) return Reply.of(EMPTY, "密码须为6-18位字母或数字");
        // The code is checked against the agent's stored phone, not a phone in the request.
        if (!c.st.checkCode(a.getString("phone"), business, c.s("pinCodeId"), c.s("pinCode"))) return Reply.of(BAD_CODE, "验证码错误或已失效");
        a.put("password", pwd);
        return Reply.of(CHANGED, "密码修改成功");
    }

    static Reply resetPhone(Call c) {
        String phone = c.s("phoneNum");
        if (!phone.matches("1[3-9]\\d{9}")) return Reply.of(EMPTY, "请输入正确的手机号");
        // The new phone must be unregistered, and its code must have been sent to that new phone
        // under resetPhone.
        if (c.st.agentByPhone(phone) != null) return Reply.of("20013", "该手机号已注册");
        if (!c.st.checkCode(phone, "resetPhone", c.s("pinCodeId"), c.s("pinCode"))) return Reply.of(BAD_CODE, "验证码错误或已失效");
        c.agent.put("phone", phone);
        return Reply.of(CHANGED, "手机号修改成功");
    }

    static Reply photoRegister(Call c) {
        // The agent is found by the agentCode parameter, since login withholds the session until
        // this photo is set.
        JSONObject a = find(c.st.agents, "agentCode", c.s("agentCode"));
        if (a == null) return Reply.of(NOT_FOUND, "代理人不存在");
        if (c.s("oneSizePhoto").isEmpty()) return Reply.of(EMPTY, "请上传一寸照片");
        a.put("oneSizePhoto", c.s("oneSizePhoto"));
        return Reply.of(OK, "提交成功");
    }

    // ---- profile ---------------------------------------------------------------------------------------

    static Reply agentDetail(Call c) {
        JSONObject a = c.agent, d = pick(a, "headPortrait", "companyName", "nickName", "userName", "sex", "qualiFication",
                "licenceCode", "accountNo", "bankCode", "accountName");
        // When bank finds nothing, bankName is empty rather than the reply failing.
        JSONObject bank = c.st.bank(a.getString("bankCode"));
        d.put("bankName", bank == null ? "" : bank.getString("codeName"));
        d.putAll(pick(a, "cardNo", "phone", "newMessage", "agentNo", "agentCode", "userCode"));
        return Reply.ok(d);
    }

    /**
     * param is the request name and field the stored key. For example, updateHeadPic stores
     * headPic as headPortrait, the key agentDetail returns.
     */
    static Reply setField(Call c, String param, String field, String code) {
        if (c.s(param).isEmpty()) return Reply.of(EMPTY, "内容不能为空");
        c.agent.put(field, c.s(param));
        return Reply.of(code, "修改成功");
    }

    static Reply newVersion(Call c) {
        String latest = c.st.seed.getJSONObject("appVersion").getString("versionNumber");
        // Compares the dot-separated parts as numbers, latest against the client's, with missing
        // parts counting as 0. Client 1.2 against latest 1.2.1 compares 1 with 0, so isUpdate is
        // Y; client 1.10 against latest 1.9 gives N.
        String[] a = c.s("versionNumber").split("\\."), b = latest.split("\\.");
        int cmp = 0;
        for (int i = 0; i < Math.max(a.length, b.length) && cmp == 0; i++)
            cmp = Integer.compare(i < b.length ? (int) num(b[i]) : 0, i < a.length ? (int) num(a[i]) : 0);
        return Reply.ok(obj("isUpdate", cmp > 0 ? "Y" : "N", "versionNumber", latest,
                "apkUrl", str(c.st.seed.getJSONObject("appVersion").get("apkUrl"))));
    }

    // ---- bank card, wallet, signing, withdrawal ----------------------------------------------------------

    static boolean hasCard(JSONObject a) {
        return !str(a.get("accountNo")).isEmpty();
    }

    static String signState(JSONObject a) {
        // A missing sign state counts as 25026, not signed.
        String s = str(a.get("signState"));
        return s.isEmpty() ? "25026" : s;
    }

    static String signText(String code) {
        // 25023 means signing, 25024 signed and 25025 failed; any other code reads as not signed.
        return "25023".equals(code) ? "签约中" : "25024".equals(code) ? "已签约" : "25025".equals(code) ? "签约失败" : "未签约";
    }

    static Reply saveCard(Call c, String number, String bankCode) {
        // The card number must be 16 to 19 digits and the bank must be in the seeded list.
        // accountName is only replaced when the request carries one.
        if (!number.matches("\\d{16,19}")) return Reply.of(EMPTY, "请输入16-19位银行卡号");
        JSONObject bank = c.st.bank(bankCode);
        if (bank == null) return Reply.of(NOT_FOUND, "不支持该银行");
        c.agent.put("accountNo", number);
        c.agent.put("bankCode", bankCode);
        if (!c.s("accountName").isEmpty()) c.agent.put("accountName", c.s("accountName"));
        return Reply.of(OK, "银行卡绑定成功");
    }

    static Reply wallet(Call c) {
        String ac = c.ac();
        double bal = c.st.balance(ac);
        // canWithdrawal needs a positive balance and a bound card.
        return Reply.ok(obj("income", money(c.st.settled(ac)), "balance", money(bal), "withdrawal", money(c.st.withdrawn(ac)),
                "isBankCard", hasCard(c.agent) ? "Y" : "N", "canWithdrawal", bal > 0 && hasCard(c.agent) ? "Y" : "N"));
    }

    static Reply withdraw(Call c) {
        double amount = num(c.s("money")), bal = c.st.balance(c.ac());
        // Checked in order: a bound card, then a positive amount, then an amount not above the
        // balance. Withdrawing the whole balance is allowed.
        String refusal = !hasCard(c.agent) ? "请先绑定银行卡" : amount <= 0 ? "请输入正确的提现金额"
                : amount > bal ? "余额不足，可提现金额为" + money(bal) + "元" : null;
        if (refusal != null)
            return Reply.of("44037", refusal, obj("disposeNumber", "", "startTime", "", "msg", refusal)).code("44037");
        JSONObject bank = c.st.bank(c.agent.getString("bankCode"));
        // A new withdrawal starts at transStatus 0, which arrived reports as in process. Its sign
        // 1 marks withdrawal rows in the trade list.
        JSONObject w = obj("walletId", c.st.next("W"), "agentCode", c.ac(), "transactionType", "WITHDRAWAL", "transStatus", "0",
                "sign", "1", "money", money(amount), "startDate", now(), "arriveTime", "", "transChannel", c.any("channel"),
                "withdrawalAccount", bank == null ? "" : bank.getString("codeName"), "withdrawalNumber", c.agent.getString("accountNo"),
                "bankCode", c.agent.getString("bankCode"), "disposeNumber", c.st.next("D" + System.currentTimeMillis()),
                "transDescription", "", "appntName", "", "prdName", "");
        c.st.withdrawals.add(w);
        return Reply.of(OK, "提现申请已提交", obj("disposeNumber", w.get("disposeNumber"), "startTime", w.get("startDate"),
                "msg", "提现申请已提交", "money", w.get("money")));
    }

    static Reply arrived(Call c) {
        // Only the caller's own withdrawals are searched.
        JSONObject w = find(where(c.st.withdrawals, "agentCode", c.ac()), "disposeNumber", c.s("disposeNumber"));
        if (w == null) return Reply.of(NOT_FOUND, "没有该笔提现");
        String st = w.getString("transStatus");
        // 3 means arrived, 2 failed and 4 not arrived; 0 and any other status read as in process.
        return Reply.ok(obj("arrivedTime", str(w.get("arriveTime")), "msg",
                "3".equals(st) ? "已到账" : "2".equals(st) ? "提现失败" : "4".equals(st) ? "未到账" : "提现处理中", "transStatus", st));
    }

    /** Income rows (from commissions, sign "0") and withdrawal rows (sign "1"), newest first. */
    static List<JSONObject> tradeRows(Call c) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject in : where(c.st.incomes, "agentCode", c.ac())) {
            // Income rows are reshaped to the withdrawal row keys. money is promoteFee, startDate
            // is the policy apply date, and withdrawal carries the customer name.
            JSONObject r = obj("walletId", in.get("walletId"), "transactionType", in.get("type"), "transStatus", in.get("transStatus"),
                    "sign", "0", "money", in.get("promoteFee"), "startDate", in.get("polApplyDate"), "appntName", in.get("customerName"),
                    "prdName", in.get("prdName"), "withdrawal", in.get("customerName"), "contNo", in.get("contNo"),
                    "premium", in.get("prem"), "proportion", in.get("promoteRate"), "paymentPeriod", in.get("payEndYear"),
                    "insuredTime", in.get("polApplyDate"));
            rows.add(r);
        }
        rows.addAll(where(c.st.withdrawals, "agentCode", c.ac()));
        // Sorts newest first by comparing startDate as strings, which orders correctly only while
        // every date has the same zero-padded, year-first form. Collections.sort is stable, so on
        // equal dates income rows stay ahead of withdrawals.
        Collections.sort(rows, (x, y) -> str(y.get("startDate")).compareTo(str(x.get("startDate"))));
        return rows;
    }

    private static final String[] TRADE_KEYS = {"transStatus", "transactionType", "withdrawal", "prdName", "startDate", "sign",
            "money", "transChannel", "withdrawalAccount", "withdrawalNumber", "arriveTime", "paymentPeriod", "premium",
            "proportion", "disposeNumber", "bankCode", "transDescription", "contNo", "insuredTime", "appntName", "walletId"};

    static Reply trades(Call c) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : tradeRows(c))
            if (c.s("sign").isEmpty() || c.s("sign").equals(r.getString("sign"))) rows.add(pick(r, TRADE_KEYS));
        // The page number defaults to 1 and the page size to 10.
        return Reply.ok(page(rows, c.i("pageNo", 1), c.i("pageSize", 10)));
    }

    static Reply tradeDetail(Call c) {
        // walletId is looked up across income and withdrawal rows alike.
        JSONObject r = find(tradeRows(c), "walletId", c.s("walletId"));
        return r == null ? Reply.of(NOT_FOUND, "没有该笔交易") : Reply.ok(pick(r, TRADE_KEYS));
    }

    // ---- income ------------------------------------------------------------------------------------------

    static List<JSONObject> incomesOf(Call c, String month) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject in : where(c.st.incomes, "agentCode", c.ac()))
            if (month == null || month.equals(month(in.get("polApplyDate")))) l.add(in);
        Collections.sort(l, (x, y) -> str(y.get("polApplyDate")).compareTo(str(x.get("polApplyDate"))));
        return l;
    }

    static double sum(List<JSONObject> l, String key) {
        double s = 0;
        for (JSONObject o : l) s += num(o.get(key));
        return s;
    }

    static Reply incomeList(Call c) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject in : incomesOf(c, null))
            rows.add(pick(in, "promoteRate", "customerName", "prdName", "polApplyDate", "contNo", "customerCode", "productCode",
                    "riskType", "contType", "promoteFee", "transStatus"));
        return Reply.ok(page(rows, c.i("pageNo", 1), c.i("pageSize", 10)));
    }

    static Reply incomeDetail(Call c) {
        JSONObject in = find(incomesOf(c, null), "contNo", c.s("contNo"));
        return in == null ? Reply.of(NOT_FOUND, "没有该笔佣金") : Reply.ok(pick(in, "contNo", "customerName", "payEndYear",
                "polApplyDate", "prdName", "prem", "promoteFee", "promoteRate"));
    }

    static Reply monthReport(Call c) {
        Calendar cal = Calendar.getInstance();
        String thisMonth = month(now());
        // Steps one month back with Calendar, so in January this gives December of the year
        // before.
        cal.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(cal.getTime());
        String total = money(c.st.settled(c.ac()));
        boolean pending = false;
        // isPay stays N while any income still has transStatus 4.
        for (JSONObject in : incomesOf(c, null)) pending |= "4".equals(in.getString("transStatus"));
        return Reply.ok(obj("lastPreIncome", money(sum(incomesOf(c, lastMonth), "promoteFee")),
                "thisPreIncome", money(sum(incomesOf(c, thisMonth), "promoteFee")), "totalIncome", total, "income", total,
                "balance", money(c.st.balance(c.ac())), "isPay", pending ? "N" : "Y"));
    }

    static Reply rangeReport(Call c) {
        String from = c.s("startTime"), to = c.s("endTime");
        int n = 0;
        double fee = 0;
        for (JSONObject o : where(c.st.orders, "agentCode", c.ac())) {
            String day = str(o.get("createDate"));
            // Only the first 10 characters of createDate are compared, as strings, with startTime
            // and endTime, so the bounds must be in the same year-first day form. Both ends are
            // inclusive, an empty bound is open, and orders in state 9 are left out.
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if ("9".equals(o.getString("orderStateCode")) || (!from.isEmpty() && day.compareTo(from) < 0)
                    || (!to.isEmpty() && day.compareTo(to) > 0)) continue;
            n++;
            fee += num(o.get("promotionFee"));
        }
        return Reply.ok(obj("orderNum", String.valueOf(n), "preIncome", money(fee)));
    }

    static Reply countIncome(Call c) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM", Locale.US);
        Calendar cal = Calendar.getInstance();
        try {
            // Starts at the month the agent was created. If that cannot be parsed, it starts at
            // the current month, giving a single entry.
            cal.setTime(f.parse(month(c.agent.get("createDate"))));
        } catch (Exception e) {
            cal.setTime(new Date());
        }
        JSONArray a = new JSONArray();
        // Adds one entry per month through the current month inclusive; zero-padded year-month
        // strings compare in date order. An agent created three months ago gets four entries.
        for (String m; (m = f.format(cal.getTime())).compareTo(month(now())) <= 0; cal.add(Calendar.MONTH, 1))
            a.add(obj("dates", m, "money", money(sum(incomesOf(c, m), "promoteFee"))));
        return Reply.ok(a);
    }

    static Reply incomeByType(Call c) {
        // Insertion-ordered, so types appear in the order first met, newest income first.
        Map<String, Double> byType = new LinkedHashMap<String, Double>();
        for (JSONObject in : incomesOf(c, c.s("date"))) {
            Double d = byType.get(in.getString("type"));
            byType.put(in.getString("type"), (d == null ? 0 : d) + num(in.get("promoteFee")));
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Double> e : byType.entrySet()) a.add(obj("type", e.getKey(), "money", money(e.getValue())));
        return Reply.ok(a);
    }

    static Reply rank(Call c) {
        // An empty date means the current month.
        String m = c.s("date").isEmpty() ? month(now()) : month(c.s("date"));
        List<JSONObject> mine = incomesOf(c, m);
        double total = sum(mine, "promoteFee");
        int rank = 1;
        // Rank is 1 plus the number of agents with a strictly higher fee that month, so ties share
        // a rank: with totals 300, 200 and 200, both 200s rank 2. The caller's own total equals
        // total and never counts.
        for (JSONObject a : c.st.agents) {
            double other = 0;
            for (JSONObject in : where(c.st.incomes, "agentCode", a.getString("agentCode")))
                if (m.equals(month(in.get("polApplyDate")))) other += num(in.get("promoteFee"));
            if (other > total) rank++;
        }
        return Reply.ok(obj("rank", String.valueOf(rank), "record", String.valueOf(mine.size()), "money", money(total), "date", m));
    }
}

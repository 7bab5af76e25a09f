/*
 * Gather server's operations and store: a stand-in for the organisation's back end of the gather
 * app (not part of the app). Every answer is computed from `db` (the seed file, then everything
 * the app saves and uploads, kept in memory) and from the object store under `dataDir`.
 * Stored businesses are BusinessInfoDto-shaped JSON; keys starting with "_" are the server's own
 * (_owner = login id that holds it, _state = "" / "submitted" / "abandoned", _locked on a customer)
 * and are never sent. Bank-card OCR hands the image to Debian's tesseract.
 */
package gather.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GatherService {

    static final Set<String> ORG_OPERATIONS = new HashSet<>(Arrays.asList("initAppOSSClient", "getReturnBusiness",
            "downloadBusiness", "checkBusinessInfo", "abandonBusiness", "queryBusinessInfo", "checkUploadBusiness",
            "uploadBusiness", "uploadAplBusiness", "uploadBflBusiness", "uploadAflBusiness", "saveCustomerInfo",
            "deleteCustomerInfo", "getOptionBranchList", "bankSupportCheck"));
    static final Set<String> CMN_OPERATIONS = new HashSet<>(Arrays.asList("bankNoAnalyze", "bankCardOcr",
            "bankCardElementsCheck"));
    static final String[] USER_INFO_FIELDS = {"branchId", "branchName", "dataSource", "dealerGroupId",
            "dealerGroupName", "loginId", "name", "organId", "organName", "organType", "password", "siebelNo",
            "terminalGroupId", "terminalGroupName", "userType"};
    /** Upload fields the server keeps for itself instead of taking them from the device. */
    static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList("businessId", "gatherId", "status",
            "organId", "createTime", "updateTime", "businessUpdateDatetime", "businessDownloadDatetime",
            "businessSubmitDatetime", "commitTime", "returnDatetime", "bizCheckResult", "checkResult",
            "checkDictionaryDepict", "procesPhaseColorType", "procesPhaseContext"));
    static final Set<String> CUSTOMER_SERVER_FIELDS = new HashSet<>(Arrays.asList("personId", "customerId",
            "customerCreateDatetime", "customerUpdateDatetime", "customerDownloadDatetime", "chgFlg", "delFlg",
            "ignoreFlg"));

    public final JsonObject db;
    public final String seedFile;
    public final File dataDir;
    /** The data directory is a temporary one, removed when the server stops. */
    final boolean temporary;
    final Map<String, String> contentTypes = new ConcurrentHashMap<>();
    int sequence = 1000;

    GatherService() throws IOException {
        seedFile = System.getProperty("gather.server.seed", "stubs/seed/gather-seed.json");
        InputStream in = new File(seedFile).isFile() ? new FileInputStream(seedFile)
                : GatherService.class.getResourceAsStream("/gather/server/gather-seed.json");
        if (in == null) {
            throw new IOException("没有种子数据: " + seedFile);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String data = System.getProperty("gather.server.data");
        temporary = data == null;
        dataDir = data != null ? new File(data) : Files.createTempDirectory("gather-server").toFile();
        dataDir.mkdirs();
    }

    /** Answers one SOAP call with its JSON, or null when the endpoint has no such operation. */
    public synchronized String call(String endpoint, String method, Map<String, String> params, String base) {
        JsonObject out;
        if ("plat".equals(endpoint)) {
            out = "searchAppVersion".equals(method) ? searchAppVersion(parse(first(params)), base) : null;
        } else if ("cmn".equals(endpoint)) {
            out = cmn(method, params);
        } else {
            out = org(method, parse(first(params)), base);
        }
        return out == null ? null : out.toString();
    }

    JsonObject org(String method, JsonObject in, String base) {
        switch (method) {
            case "loginVerfy":
                return loginVerfy(in);
            case "forgetPassword":
                return forgetPassword(in);
            case "modifyPassword":
                return modifyPassword(in);
        }
        if (!ORG_OPERATIONS.contains(method)) {
            return null;
        }
        JsonObject user = findUser(str(in, "loginId"));
        if (user == null || !str(user, "password").equals(str(in, "password"))) {
            return fail("202", "登录信息已失效，请重新登录");
        }
        switch (method) {
            case "initAppOSSClient":
                JsonObject oss = obj(db, "oss");
                JsonObject out = ok();
                out.addProperty("endpoint", base + "/oss");
                out.addProperty("bucketName", str(oss, "bucket"));
                out.addProperty("accessId", str(oss, "accessId"));
                out.addProperty("accessKey", str(oss, "accessKey"));
                return out;
            case "getReturnBusiness":
                return getReturnBusiness(user, in);
            case "downloadBusiness":
                return downloadBusiness(user, in);
            case "checkBusinessInfo":
                return checkBusinessInfo(user, in);
            case "abandonBusiness":
                return abandonBusiness(user, in);
            case "queryBusinessInfo":
                return queryBusinessInfo(user, in);
            case "saveCustomerInfo":
                return saveCustomerInfo(user, in);
            case "deleteCustomerInfo":
                return deleteCustomerInfo(user, in);
            case "getOptionBranchList":
                return getOptionBranchList(in);
            case "bankSupportCheck":
                return bankSupportCheck(in);
            default:
                return upload(user, in, method);
        }
    }

    // ---------------------------------------------------------------- version, users, passwords

    JsonObject searchAppVersion(JsonObject in, String base) {
        if (!contains(arr(db, "appKeys"), str(in, "appKey"))) {
            return fail("201", "应用未登记：" + str(in, "appKey"));
        }
        JsonObject version = obj(db, "version").deepCopy();
        version.addProperty("appNamespace", str(db, "orgNamespace"));
        version.addProperty("appWsdl", base + "/org");
        if (str(version, "appDownloadPath").startsWith("/")) {
            version.addProperty("appDownloadPath", base + str(version, "appDownloadPath"));
        }
        JsonObject out = ok();
        out.add("versionInfo", version);
        return out;
    }

    JsonObject loginVerfy(JsonObject in) {
        if (!contains(arr(db, "appKeys"), str(in, "appKey"))) {
            return fail("201", "应用未登记：" + str(in, "appKey"));
        }
        JsonObject user = findUser(str(in, "loginId"));
        if (user == null || !str(user, "password").equals(str(in, "password"))) {
            return fail("201", "用户名或密码错误");
        }
        user.addProperty("_lastLoginDatetime", now());
        JsonObject out = ok();
        JsonObject userInfo = new JsonObject();
        for (String field : USER_INFO_FIELDS) {
            userInfo.addProperty(field, str(user, field));
        }
        out.add("userInfo", userInfo);
        JsonObject passwordInfo = new JsonObject();
        passwordInfo.addProperty("passwordRuleTips", str(db, "passwordRuleTips"));
        out.add("passwordInfo", passwordInfo);
        JsonArray authoritys = new JsonArray();
        for (JsonElement id : arr(user, "authoritys")) {
            JsonObject authority = new JsonObject();
            authority.addProperty("authorityId", id.getAsString());
            authoritys.add(authority);
        }
        out.add("authoritys", authoritys);
        for (String table : new String[]{"configs", "dictionarys", "records", "recordConfigs", "bizFlowConfigs"}) {
            out.add(table, arr(db, table).deepCopy());
        }
        // Extension fields and spoken hints may belong to one organisation only.
        for (String table : new String[]{"tableConfigs", "recordTts"}) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : items(db, table)) {
                if (str(row, "organId").isEmpty() || str(row, "organId").equals(str(user, "organId"))) {
                    rows.add(row.deepCopy());
                }
            }
            out.add(table, rows);
        }
        return out;
    }

    JsonObject forgetPassword(JsonObject in) {
        JsonObject user = findUser(str(in, "loginId"));
        if (user == null) {
            return fail("201", "用户不存在");
        }
        // A new password, as an SMS to the user's phone would carry it; here it goes to the log.
        Random random = new Random();
        String password = "" + (char) ('a' + random.nextInt(26)) + (char) ('a' + random.nextInt(26))
                + String.format("%06d", random.nextInt(1000000));
        user.addProperty("password", password);
        System.out.println("gather server: 用户 " + str(user, "loginId") + " 的新密码 " + password);
        String phone = str(user, "phone");
        JsonObject out = ok();
        out.addProperty("remark", "新密码已通过短信发送至尾号" + phone.substring(Math.max(0, phone.length() - 4)) + "的手机");
        return out;
    }

    JsonObject modifyPassword(JsonObject in) {
        JsonObject user = findUser(str(in, "loginId"));
        if (user == null || !str(user, "password").equals(str(in, "password"))) {
            return fail("201", "原密码错误");
        }
        String newPassword = str(in, "newPassword");
        if (!newPassword.matches(str(db, "passwordRule"))) {
            return fail("201", str(db, "passwordRuleTips"));
        }
        if (newPassword.equals(str(user, "password"))) {
            return fail("201", "新密码不能与原密码相同");
        }
        user.addProperty("password", newPassword);
        JsonObject out = ok();
        out.addProperty("newPassword", newPassword);
        out.addProperty("remark", "密码修改成功");
        return out;
    }

    // ---------------------------------------------------------------- businesses

    JsonObject getReturnBusiness(JsonObject user, JsonObject in) {
        String mode = str(in, "mode");
        String keyword = str(in, "queryCondition").trim();
        List<JsonObject> conditions = items(in, "searchConditions");
        JsonArray list = new JsonArray();
        for (JsonObject b : businessesOf(user)) {
            if (!state(b).isEmpty()) {
                continue;
            }
            boolean match;
            if ("2".equals(mode)) {
                match = false;
                for (JsonObject c : conditions) {
                    match |= str(c, "businessId").equals(str(b, "businessId"))
                            || (!str(c, "applicationNo").isEmpty() && str(c, "applicationNo").equalsIgnoreCase(str(b, "applicationNo")));
                }
            } else {
                boolean returned = !str(b, "returnDatetime").isEmpty();
                match = "1".equals(mode) == returned && (keyword.isEmpty()
                        ? str(user, "loginId").equals(str(b, "_owner")) : customerMatches(b, keyword));
            }
            if (match) {
                // What reaches the device is held by this user from now on.
                b.addProperty("_owner", str(user, "loginId"));
                list.add(export(b));
            }
        }
        JsonObject out = ok();
        out.add("businessInfo", list);
        return out;
    }

    JsonObject downloadBusiness(JsonObject user, JsonObject in) {
        String businessId = str(in, "businessId");
        String applicationNo = str(in, "applicationNo");
        JsonObject found = null;
        for (JsonObject b : businessesOf(user)) {
            boolean match = !businessId.isEmpty() ? businessId.equals(str(b, "businessId"))
                    : !applicationNo.isEmpty() && applicationNo.equalsIgnoreCase(str(b, "applicationNo"));
            if (match && (found == null || !"abandoned".equals(state(b)))) {
                found = b;
            }
        }
        if (found == null) {
            return fail("201", "未找到该业务");
        }
        if ("abandoned".equals(state(found))) {
            return fail("201", "该业务已作废");
        }
        if ("submitted".equals(state(found))) {
            return fail("201", "该业务已提交，不能下载");
        }
        found.addProperty("_owner", str(user, "loginId"));
        JsonObject out = ok();
        out.add("businessInfo", export(found));
        out.addProperty("remarkType", "0");
        return out;
    }

    JsonObject checkBusinessInfo(JsonObject user, JsonObject in) {
        JsonObject info = obj(in, "businessInfo");
        JsonObject b = findBusiness(user, str(info, "businessId"));
        String result;
        if (b == null) {
            result = "10";
        } else if ("abandoned".equals(state(b))) {
            result = "20";
        } else if ("submitted".equals(state(b))) {
            result = "40";
        } else if (!str(info, "businessUpdateDatetime").isEmpty()
                && !str(info, "businessUpdateDatetime").equals(str(b, "businessUpdateDatetime"))) {
            result = "30";
        } else {
            result = "00";
        }
        JsonObject out = ok();
        out.addProperty("bizCheckResult", result);
        return out;
    }

    JsonObject abandonBusiness(JsonObject user, JsonObject in) {
        JsonObject b = findBusiness(user, str(obj(in, "businessInfo"), "businessId"));
        if (b == null) {
            return fail("201", "业务不存在");
        }
        if ("abandoned".equals(state(b))) {
            JsonObject out = ok();
            out.addProperty("resultCode", "205");
            out.addProperty("remark", "该业务已作废");
            return out;
        }
        if ("submitted".equals(state(b))) {
            return fail("203", "该业务已提交，不能作废");
        }
        String now = now();
        b.addProperty("_state", "abandoned");
        b.addProperty("businessUpdateDatetime", now);
        b.addProperty("updateTime", now);
        JsonObject out = ok();
        out.addProperty("remark", "业务已作废");
        return out;
    }

    JsonObject queryBusinessInfo(JsonObject user, JsonObject in) {
        String keyword = str(in, "queryCondition").trim();
        if (keyword.isEmpty()) {
            return fail("201", "请输入查询条件");
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : businessesOf(user)) {
            if ("abandoned".equals(state(b))
                    || !(keyword.equalsIgnoreCase(str(b, "applicationNo")) || customerMatches(b, keyword))) {
                continue;
            }
            JsonObject e = export(b);
            String color;
            String phase;
            if (!str(b, "returnDatetime").isEmpty()) {
                color = "1";
                phase = "已退回";
            } else if (!"submitted".equals(state(b))) {
                color = "3";
                phase = "未提交";
            } else if ("0".equals(str(b, "checkResult"))) {
                color = "2";
                phase = "审核通过";
            } else if ("1".equals(str(b, "checkResult"))) {
                color = "1";
                phase = "审核未通过";
            } else {
                color = "3";
                phase = "审核中";
            }
            e.addProperty("procesPhaseColorType", color);
            e.addProperty("procesPhaseContext", phase);
            list.add(e);
        }
        JsonObject out = ok();
        out.add("businessInfo", list);
        return out;
    }

    /** checkUploadBusiness and the four upload operations. */
    JsonObject upload(JsonObject user, JsonObject in, String method) {
        JsonObject info = obj(in, "businessInfo");
        if (info == null) {
            return fail("201", "缺少业务信息");
        }
        String businessId = str(info, "businessId");
        JsonObject b = null;
        if (!businessId.isEmpty()) {
            b = findBusiness(user, businessId);
            if (b == null) {
                return fail("201", "业务不存在：" + businessId);
            }
        } else if (!str(info, "mobileBusinessId").isEmpty()) {
            // A retried upload of a new business finds what its first try stored.
            for (JsonObject x : businessesOf(user)) {
                if (str(info, "mobileBusinessId").equals(str(x, "mobileBusinessId"))) {
                    b = x;
                }
            }
        }
        if (b != null && "abandoned".equals(state(b))) {
            return fail("201", "该业务已作废");
        }
        if (b != null && "submitted".equals(state(b))) {
            return fail("201", "该业务已提交，不能再次上传");
        }
        // Customers the server knows by id but can no longer take (deleted or locked here).
        JsonArray refused = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonObject c : items(info, "customerInfo")) {
            String customerId = str(c, "customerId");
            if ("1".equals(str(c, "ignoreFlg")) || customerId.isEmpty()) {
                continue;
            }
            JsonObject known = b == null ? null : findCustomer(b, customerId);
            if (known == null || "1".equals(str(known, "_locked"))) {
                refused.add(customerId);
                names.add(str(c, "customerName"));
            }
        }
        if (refused.size() > 0) {
            JsonObject out = fail("205", "客户" + String.join("、", names) + "已在服务器删除或锁定，无法上传。是否忽略该客户继续？");
            out.addProperty("remarkType", "1");
            out.add("customerId", refused);
            return out;
        }
        if ("checkUploadBusiness".equals(method)) {
            JsonObject out = ok();
            out.addProperty("remarkType", "0");
            return out;
        }
        // Every file the business names must stand in the object store, byte for byte.
        List<JsonObject> records = new ArrayList<>(items(info, "recordInfo"));
        for (JsonObject c : items(info, "customerInfo")) {
            if (!"1".equals(str(c, "ignoreFlg")) && !"1".equals(str(c, "delFlg"))) {
                records.addAll(items(c, "customerRecordInfo"));
            }
        }
        List<String> missing = new ArrayList<>();
        for (JsonObject r : records) {
            if (!"1".equals(str(r, "uploadFlg"))) {
                continue;
            }
            String key = objectKey(r);
            File file = objectFile(str(obj(db, "oss"), "bucket"), key);
            if (key.isEmpty() || !file.isFile()
                    || (!str(r, "md5").isEmpty() && !str(r, "md5").equalsIgnoreCase(md5Hex(file)))) {
                missing.add(key.isEmpty() ? str(r, "recordId") : key);
            }
        }
        if (!missing.isEmpty()) {
            return fail("201", "文件未上传或内容不符：" + String.join("，", missing));
        }

        String now = now();
        if (b == null) {
            b = new JsonObject();
            b.addProperty("businessId", nextId("BIZ"));
            b.addProperty("createTime", str(info, "createTime").isEmpty() ? now : str(info, "createTime"));
            b.addProperty("_owner", str(user, "loginId"));
            b.addProperty("_state", "");
            arr(db, "businesses").add(b);
        }
        copyFields(info, b, SERVER_FIELDS);
        b.addProperty("organId", str(user, "organId"));
        if (!str(info, "status").isEmpty()) {
            b.addProperty("businessStatus", str(info, "status"));
        }
        JsonArray customersOut = new JsonArray();
        for (JsonObject c : items(info, "customerInfo")) {
            String customerId = str(c, "customerId");
            if ("1".equals(str(c, "ignoreFlg"))) {
                continue;
            }
            if ("1".equals(str(c, "delFlg"))) {
                removeCustomer(b, customerId);
                continue;
            }
            JsonObject stored = findCustomer(b, customerId);
            if (stored == null) {
                stored = newCustomer(b, now);
            }
            copyFields(c, stored, CUSTOMER_SERVER_FIELDS);
            stored.addProperty("customerUpdateDatetime", now);
            JsonObject customerOut = new JsonObject();
            customerOut.add("personId", c.get("personId"));
            customerOut.addProperty("customerId", str(stored, "customerId"));
            customerOut.addProperty("customerCreateDatetime", str(stored, "customerCreateDatetime"));
            customerOut.addProperty("customerUpdateDatetime", now);
            customerOut.add("customerRecordInfo", storeRecords(arr(stored, "customerRecordInfo"), items(c, "customerRecordInfo"), now));
            customersOut.add(customerOut);
        }
        JsonArray recordsOut = storeRecords(arr(b, "recordInfo"), items(info, "recordInfo"), now);
        if (info.has("extendInfos") && info.get("extendInfos").isJsonArray()) {
            JsonArray extendInfos = new JsonArray();
            for (JsonObject e : items(info, "extendInfos")) {
                JsonObject copy = e.deepCopy();
                copy.addProperty("businessId", str(b, "businessId"));
                if (str(copy, "extendInfoId").isEmpty()) {
                    copy.addProperty("extendInfoId", nextId("EXT"));
                }
                extendInfos.add(copy);
            }
            b.add("extendInfos", extendInfos);
        }
        b.addProperty("businessUpdateDatetime", now);
        b.addProperty("updateTime", now);
        // The signing tab may only upload (mode "0"); every other upload hands the business over.
        if (!"uploadBusiness".equals(method) || "1".equals(str(in, "mode"))) {
            b.addProperty("_state", "submitted");
            b.addProperty("businessSubmitDatetime", now);
            b.addProperty("commitTime", now);
            b.remove("returnDatetime");
            b.remove("checkResult");
            b.remove("checkDictionaryDepict");
        }
        JsonObject businessOut = new JsonObject();
        businessOut.addProperty("businessId", str(b, "businessId"));
        businessOut.addProperty("businessUpdateDatetime", now);
        businessOut.addProperty("updateTime", now);
        businessOut.add("customerInfo", customersOut);
        businessOut.add("recordInfo", recordsOut);
        JsonObject out = ok();
        out.add("businessInfo", businessOut);
        out.add("customerId", new JsonArray());
        out.addProperty("remarkType", "0");
        return out;
    }

    /** Keeps the uploaded records (one a recordId) and answers their new file ids. */
    JsonArray storeRecords(JsonArray stored, List<JsonObject> sent, String now) {
        JsonArray out = new JsonArray();
        for (JsonObject r : sent) {
            if (!"1".equals(str(r, "uploadFlg"))) {
                continue;
            }
            JsonObject record = new JsonObject();
            for (String field : new String[]{"recordId", "md5", "fileWidth", "fileHeight", "videoStartDatetime",
                    "videoEndDatetime", "videoOrientation", "location", "dispFlag"}) {
                if (r.has(field)) {
                    record.add(field, r.get(field));
                }
            }
            record.addProperty("fileKey", objectKey(r));
            record.addProperty("fileId", nextId("FILE"));
            record.addProperty("recordUpdateDatetime", now);
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (str(stored.get(i).getAsJsonObject(), "recordId").equals(str(r, "recordId"))) {
                    stored.remove(i);
                }
            }
            stored.add(record);
            JsonObject answer = new JsonObject();
            answer.add("customerRecordId", r.get("customerRecordId"));
            answer.addProperty("recordId", str(r, "recordId"));
            answer.addProperty("fileId", str(record, "fileId"));
            answer.addProperty("recordUpdateDatetime", now);
            out.add(answer);
        }
        return out;
    }

    JsonObject saveCustomerInfo(JsonObject user, JsonObject in) {
        JsonObject info = obj(in, "businessInfo");
        List<JsonObject> customers = items(info, "customerInfo");
        if (customers.isEmpty()) {
            return fail("201", "缺少客户信息");
        }
        JsonObject c = customers.get(0);
        String now = now();
        JsonObject b;
        if (str(info, "businessId").isEmpty()) {
            // The first customer saved on the server opens the business there.
            b = new JsonObject();
            b.addProperty("businessId", nextId("BIZ"));
            for (String field : new String[]{"applicationNo", "businessType", "branchId", "dealerGroupId", "terminalGroupId"}) {
                b.addProperty(field, str(info, field));
            }
            b.addProperty("organId", str(user, "organId"));
            b.addProperty("businessStatus", str(info, "status"));
            b.addProperty("businessCreateWay", "2");
            b.addProperty("createTime", now);
            b.addProperty("_owner", str(user, "loginId"));
            b.addProperty("_state", "");
            arr(db, "businesses").add(b);
        } else {
            b = findBusiness(user, str(info, "businessId"));
            if (b == null) {
                return fail("201", "业务不存在");
            }
            if (!state(b).isEmpty()) {
                return fail("201", "abandoned".equals(state(b)) ? "该业务已作废" : "该业务已提交，不能修改");
            }
        }
        JsonObject stored;
        if (str(c, "customerId").isEmpty()) {
            stored = newCustomer(b, now);
            stored.addProperty("customerCreateWay", "2");
        } else {
            stored = findCustomer(b, str(c, "customerId"));
            if (stored == null || "1".equals(str(stored, "_locked"))) {
                return fail("201", "该客户已在服务器删除或锁定");
            }
        }
        copyFields(c, stored, CUSTOMER_SERVER_FIELDS);
        stored.addProperty("customerUpdateDatetime", now);
        b.addProperty("businessUpdateDatetime", now);
        b.addProperty("updateTime", now);
        JsonObject customerOut = new JsonObject();
        customerOut.add("personId", c.get("personId"));
        customerOut.addProperty("customerId", str(stored, "customerId"));
        customerOut.addProperty("customerCreateDatetime", str(stored, "customerCreateDatetime"));
        customerOut.addProperty("customerUpdateDatetime", now);
        JsonArray customersOut = new JsonArray();
        customersOut.add(customerOut);
        JsonObject businessOut = new JsonObject();
        businessOut.addProperty("businessId", str(b, "businessId"));
        businessOut.addProperty("businessUpdateDatetime", now);
        businessOut.addProperty("updateTime", now);
        businessOut.add("customerInfo", customersOut);
        JsonObject out = ok();
        out.add("businessInfo", businessOut);
        return out;
    }

    JsonObject deleteCustomerInfo(JsonObject user, JsonObject in) {
        JsonObject info = obj(in, "businessInfo");
        JsonObject b = findBusiness(user, str(info, "businessId"));
        if (b == null) {
            return fail("201", "业务不存在");
        }
        if (!state(b).isEmpty()) {
            return fail("201", "abandoned".equals(state(b)) ? "该业务已作废" : "该业务已提交，不能修改");
        }
        for (JsonObject c : items(info, "customerInfo")) {
            removeCustomer(b, str(c, "customerId"));
        }
        String now = now();
        b.addProperty("businessUpdateDatetime", now);
        b.addProperty("updateTime", now);
        JsonObject businessOut = new JsonObject();
        businessOut.addProperty("businessId", str(b, "businessId"));
        businessOut.addProperty("businessUpdateDatetime", now);
        businessOut.addProperty("updateTime", now);
        JsonObject out = ok();
        out.add("businessInfo", businessOut);
        return out;
    }

    // ---------------------------------------------------------------- branches and bank cards

    JsonObject getOptionBranchList(JsonObject in) {
        JsonArray list = new JsonArray();
        for (JsonObject e : items(db, "optionBranches")) {
            boolean typeOk = !e.has("businessTypes") || contains(arr(e, "businessTypes"), str(in, "businessType"));
            if (str(e, "optionBranchType").equals(str(in, "optionBranchType")) && typeOk
                    && (str(e, "branchId").isEmpty() || str(e, "branchId").equals(str(in, "branchId")))
                    && (str(e, "dealerGroupId").isEmpty() || str(e, "dealerGroupId").equals(str(in, "dealerGroupId")))) {
                JsonObject option = new JsonObject();
                option.addProperty("optionBranchId", str(e, "optionBranchId"));
                option.addProperty("optionBranchName", str(e, "optionBranchName"));
                list.add(option);
            }
        }
        if (list.size() == 0) {
            return fail("205", "1".equals(str(in, "optionBranchType")) ? "没有可选的事业部" : "没有可选的银行");
        }
        JsonObject out = ok();
        out.add("optionBranchList", list);
        return out;
    }

    JsonObject bankSupportCheck(JsonObject in) {
        JsonObject info = obj(in, "businessInfo");
        String orgCode = str(info, "orgCode");
        if (orgCode.isEmpty()) {
            orgCode = str(findBin(str(info, "cardNo")), "orgCode");
        }
        boolean supported = false;
        for (JsonObject bank : items(db, "supportedBanks")) {
            supported |= !orgCode.isEmpty() && orgCode.equals(str(bank, "orgCode"));
        }
        JsonObject out = ok();
        out.addProperty("chkResult", supported ? "1" : "0");
        out.addProperty("remark", supported ? "" : "该银行暂不支持");
        return out;
    }

    JsonObject cmn(String method, Map<String, String> params) {
        if (!CMN_OPERATIONS.contains(method)) {
            return null;
        }
        JsonObject cmn = obj(db, "cmn");
        if (!str(cmn, "loginId").equals(params.get("arg0")) || !str(cmn, "password").equals(params.get("arg1"))) {
            return fail("202", "外围接口认证失败");
        }
        if (!"0".equals(params.get("arg2"))) {
            return fail("201", "不支持的数据格式");
        }
        JsonObject in = parse(params.get("arg3"));
        switch (method) {
            case "bankNoAnalyze": {
                String cardNo = str(in, "bankNo").replaceAll("\\D", "");
                JsonObject bin = findBin(cardNo);
                if (bin == null) {
                    return fail("201", "无法识别该卡号所属银行");
                }
                return bankCardAnswer(cardNo, bin);
            }
            case "bankCardOcr": {
                String cardNo = readCardNumber(str(in, "frontInfo"));
                if (cardNo == null) {
                    return fail("201", "未能识别银行卡号，请重新拍摄或手工输入");
                }
                return bankCardAnswer(cardNo, findBin(cardNo));
            }
            default: {
                String cardNo = str(in, "bankCardNo").replaceAll("\\s", "");
                boolean passed = false;
                for (JsonObject card : items(db, "bankCards")) {
                    passed |= cardNo.equals(str(card, "cardNo"))
                            && str(in, "customerName").trim().equals(str(card, "customerName"))
                            && str(in, "idNo").trim().equalsIgnoreCase(str(card, "idNo"))
                            && (str(in, "phone").isEmpty() || str(in, "phone").equals(str(card, "phone")));
                }
                JsonObject data = new JsonObject();
                data.addProperty("order", nextId("ORD"));
                data.addProperty("resultID", passed ? "1" : "0");
                data.addProperty("result", passed ? "认证一致" : "认证不一致");
                data.addProperty("fee", "0.00");
                JsonObject out = ok();
                out.add("data", data);
                return out;
            }
        }
    }

    JsonObject bankCardAnswer(String cardNo, JsonObject bin) {
        JsonObject card = new JsonObject();
        card.addProperty("cardNo", cardNo);
        card.addProperty("bankName", str(bin, "bankName"));
        card.addProperty("orgCode", str(bin, "orgCode"));
        JsonObject out = ok();
        out.add("bankCardInfo", card);
        return out;
    }

    /** The card-number table entry with the longest prefix of the number, or null. */
    JsonObject findBin(String cardNo) {
        JsonObject best = null;
        for (JsonObject bin : items(db, "cardBins")) {
            String prefix = str(bin, "prefix");
            if (cardNo.startsWith(prefix) && (best == null || prefix.length() > str(best, "prefix").length())) {
                best = bin;
            }
        }
        return best;
    }

    /** Runs tesseract on the Base64 image and takes the first run of 16 to 19 digits (spaces allowed). */
    String readCardNumber(String base64) {
        if (base64.isEmpty()) {
            return null;
        }
        File image = null;
        File text = null;
        try {
            image = File.createTempFile("bankcard", ".img", dataDir);
            try (FileOutputStream out = new FileOutputStream(image)) {
                out.write(Base64.getMimeDecoder().decode(base64));
            }
            text = new File(image.getPath() + ".txt");
            for (String psm : new String[]{"6", "11"}) {
                Process process = new ProcessBuilder("tesseract", image.getPath(), image.getPath(), "--psm", psm)
                        .redirectErrorStream(true).redirectOutput(new File(dataDir, "tesseract.log")).start();
                if (!process.waitFor(60, TimeUnit.SECONDS)) {
                    process.destroy();
                    return null;
                }
                String read = new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("\\d(?:[ ]?\\d){15,18}").matcher(read);
                while (m.find()) {
                    String digits = m.group().replace(" ", "");
                    if (digits.length() <= 19) {
                        return digits;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (image != null) {
                image.delete();
            }
            if (text != null) {
                text.delete();
            }
        }
    }

    // ---------------------------------------------------------------- object store

    /** Null when the request may go on, else the OSS error code that refuses it. */
    public String checkOssRequest(String method, String bucket, String key, String md5, String type, String date,
                                  String ossHeaders, String authorization) {
        JsonObject oss = obj(db, "oss");
        if (!str(oss, "bucket").equals(bucket)) {
            return "NoSuchBucket";
        }
        for (String segment : key.split("/", -1)) {
            if (segment.isEmpty() || segment.equals("..") || segment.equals(".")) {
                return "InvalidObjectName";
            }
        }
        String prefix = "OSS " + str(oss, "accessId") + ":";
        // Only a signature in the Authorization header is checked. OSS also accepts a signature
        // carried in the URL query, but such a request arrives here with an empty authorization
        // and is refused as InvalidAccessKeyId.
        if (!authorization.startsWith(prefix)) {
            return "InvalidAccessKeyId";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            if (Math.abs(format.parse(date).getTime() - System.currentTimeMillis()) > 15 * 60 * 1000) {
                return "RequestTimeTooSkewed";
            }
        } catch (Exception e) {
            return "RequestTimeTooSkewed";
        }
        // The signed resource is only /bucket/key, and the query string is never read. A request
        // signed over a sub-resource such as acl, which OSS adds to the string it signs, therefore
        // fails here with SignatureDoesNotMatch.
        String content = method + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + "/" + bucket + "/" + key;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(str(oss, "accessKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
            return authorization.equals(prefix + signature) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the object; returns its MD5 (hex), or null when Content-MD5 does not match. */
    public String putObject(String bucket, String key, byte[] body, String contentMd5, String contentType) throws IOException {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!contentMd5.isEmpty() && !contentMd5.equals(Base64.getEncoder().encodeToString(digest))) {
            return null;
        }
        File file = objectFile(bucket, key);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body);
        }
        contentTypes.put(bucket + "/" + key, contentType.isEmpty() ? "application/octet-stream" : contentType);
        return hex(digest);
    }

    /** Where the object store keeps an object (it need not exist). */
    public File objectFile(String bucket, String key) {
        return new File(dataDir, "oss/" + bucket + "/" + key);
    }

    public String objectContentType(String bucket, String key) {
        String type = contentTypes.get(bucket + "/" + key);
        return type == null ? "application/octet-stream" : type;
    }

    public static String md5Hex(File file) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            return "";
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    void close() {
        if (temporary) {
            delete(dataDir);
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    // ---------------------------------------------------------------- data helpers

    public JsonObject findUser(String loginId) {
        for (JsonObject user : items(db, "users")) {
            if (str(user, "loginId").equals(loginId)) {
                return user;
            }
        }
        return null;
    }

    /** The businesses of the user's organisation. */
    public List<JsonObject> businessesOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : items(db, "businesses")) {
            if (str(b, "organId").equals(str(user, "organId"))) {
                list.add(b);
            }
        }
        return list;
    }

    public JsonObject findBusiness(JsonObject user, String businessId) {
        for (JsonObject b : businessesOf(user)) {
            if (!businessId.isEmpty() && businessId.equals(str(b, "businessId"))) {
                return b;
            }
        }
        return null;
    }

    static boolean customerMatches(JsonObject b, String keyword) {
        for (JsonObject c : items(b, "customerInfo")) {
            if (keyword.equals(str(c, "customerName")) || keyword.equalsIgnoreCase(str(c, "idNo"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject findCustomer(JsonObject b, String customerId) {
        for (JsonObject c : items(b, "customerInfo")) {
            if (!customerId.isEmpty() && customerId.equals(str(c, "customerId"))) {
                return c;
            }
        }
        return null;
    }

    JsonObject newCustomer(JsonObject b, String now) {
        JsonObject c = new JsonObject();
        c.addProperty("customerId", nextId("CUS"));
        c.addProperty("customerCreateDatetime", now);
        arr(b, "customerInfo").add(c);
        return c;
    }

    static void removeCustomer(JsonObject b, String customerId) {
        JsonArray customers = arr(b, "customerInfo");
        for (int i = customers.size() - 1; i >= 0; i--) {
            if (!customerId.isEmpty() && customerId.equals(str(customers.get(i).getAsJsonObject(), "customerId"))) {
                customers.remove(i);
            }
        }
    }

    /** Copies the plain (non-list, non-null) fields the device sent, except the server's own. */
    static void copyFields(JsonObject from, JsonObject to, Set<String> skip) {
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            if (field.getValue().isJsonPrimitive() && !skip.contains(field.getKey())) {
                to.add(field.getKey(), field.getValue());
            }
        }
    }

    static String objectKey(JsonObject record) {
        return str(record, "fileKey").isEmpty() ? str(record, "fileName") : str(record, "fileKey");
    }

    static String state(JsonObject b) {
        return str(b, "_state");
    }

    /** A copy without the server's own ("_") fields. */
    static JsonObject export(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : o.entrySet()) {
            if (!field.getKey().startsWith("_")) {
                copy.add(field.getKey(), export(field.getValue()));
            }
        }
        return copy;
    }

    static JsonElement export(JsonElement e) {
        if (e.isJsonObject()) {
            return export(e.getAsJsonObject());
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                copy.add(export(x));
            }
            return copy;
        }
        return e.deepCopy();
    }

    String nextId(String prefix) {
        return prefix + (++sequence);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.addProperty("resultCode", "200");
        out.addProperty("messageType", "0");
        out.addProperty("remark", "");
        return out;
    }

    static JsonObject fail(String code, String remark) {
        JsonObject out = new JsonObject();
        out.addProperty("result", false);
        out.addProperty("resultCode", code);
        out.addProperty("messageType", "1");
        out.addProperty("remark", remark);
        return out;
    }

    static String first(Map<String, String> params) {
        return params.isEmpty() ? null : params.values().iterator().next();
    }

    static JsonObject parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The array under key, created when missing. */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The objects of the array under key (none when missing). */
    static List<JsonObject> items(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    list.add(x.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}

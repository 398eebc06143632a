/*
 * Wraps the shop server's order, payment, refund, comment, feedback and delivery calls as methods
 * that each send one HTTP POST and turn the JSON reply into model objects or a result. Every
 * method follows the same path. It formats the endpoint URL from a string resource and host_url,
 * and fills a HashMap with the request values plus MyApplication.shopId when that is set. It joins
 * the entries returned by AppUtil.getSortkeyConllect into a key=value&... signing string, builds a
 * separate NameValuePair list for the body, and passes both to the inherited
 * getJsonResponseByPost. Replies go either to a model's static parse method or to a check for code
 * 200, where any other code is raised as MyException carrying the reply's msg. The only shared
 * state read is the static MyApplication.shopId and the app version code, and no field of this
 * class is written.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.Md5Util;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Allocation;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.BillConfirm;
import com.elbeto.jhstore.model.BillDetail;
import com.elbeto.jhstore.model.Bonus;
import com.elbeto.jhstore.model.Delivery;
import com.elbeto.jhstore.model.Express;
import com.elbeto.jhstore.model.ExpressGoodList;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.PayType;
import com.elbeto.jhstore.model.RefundInfo;
import com.elbeto.jhstore.model.RefundReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Keeps no state of its own; the inherited mContext is used only to read the URL pattern resources
 * and host_url.
 */
public class BillApi extends BaseApi {

    /**
     * The Context goes to BaseApi; the methods below read their string resources through the
     * inherited mContext.
     */
    public BillApi(Context context) {
        super(context);
    }

    /**
     * Fetches one page of orders for a user, filtered by status. The page number is read from
     * pageBean.getCurrent(), and the same pageBean is handed to Bill.parse along with the reply.
     */
    public List<Bill> getBillList(String userId, String status, PageBean pageBean) throws MyException {
        // The resource is a format pattern and host_url is substituted into it, so every endpoint
        // here changes host together when that one resource changes.
        String url = String.format(mContext.getString(R.string.bill_get_bill_list_url),
                mContext.getString(R.string.host_url));
        // This map feeds only the signing string, and the request body comes from params below. A
        // key added here and not there is signed but not sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("status", status);
        // The page number becomes text by string concatenation, e.g. page 3 gives "3", and it is
        // built the same way for params so both carry identical text.
        map.put("page", pageBean.getCurrent() + "");
        // store joins the signing map only when a shop id is set, and it is not added to params in
        // this method. It therefore shows up in the signing string but not in the body.
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        // The loop joins the entries in the order of the returned list. The signing string
        // therefore follows the order that getSortkeyConllect gives, not the HashMap's iteration
        // order.
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        // secretKey starts as null so the first entry can be told apart from the ones after it.
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            // While AppUtil.isEmpty still reports secretKey empty, the entry starts the string;
            // every later entry is appended after an ampersand. String.valueOf on a map entry such
            // as HashMap's gives key=value. For example, entries page=1, status=2, store=4,
            // userId=9 in that order join to page=1&status=2&store=4&userId=9.
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        // Body parameters are added in a fixed order of their own, independent of the signing
        // order. Their values mirror the map's, so the signing string and the body carry the same
        // data.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("status", status));
        params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));

        // The signing string travels alongside the body. How it is used, and whether the transport
        // itself checks the reply, is up to BaseApi's getJsonResponseByPost.
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        // No code check happens here; interpreting the reply, error codes included, is left to
        // Bill.parse.
        return Bill.parse(json,pageBean);
    }

    /**
     * Loads one order's details by order_id for a user, signs the two values plus store, and
     * parses the reply with BillDetail.parse.
     */
    public BillDetail getBillDetail(String userId, String order_id) throws MyException {
        String url = String.format(mContext.getString(R.string.bill_get_bill_detail_url),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The key is spelled order_id here, while the later order methods send orderId. Code
        // copied between them needs the key exactly as each method writes it.
        map.put("order_id", order_id);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("order_id", order_id));

        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        return BillDetail.parse(json);
    }

    /**
     * @return 是否评价成功
     * @throws MyException
     */
    public boolean commentBill(String userId, String pro_id, String shopid) throws MyException {
        // Posts a comment request that carries the product id under the key param. It returns true
        // only on reply code 200. Any other code becomes a MyException with the reply's msg and
        // that code, so false is never returned.
        String url2 = String.format(mContext.getString(R.string.bill_get_bill_comment_url2),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("param", pro_id);
        // store is first set from the shopid argument and then replaced by MyApplication.shopId
        // when that is non-empty, because a second put on the same key overwrites it. For example,
        // shopid 5 and a shop id of 8 sign store=8, while the body below still sends store=5.
        map.put("store", shopid);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params2 = new ArrayList<>();
        params2.add(new BasicNameValuePair("userId", userId));
        params2.add(new BasicNameValuePair("param", pro_id));
        // Unlike most methods here, store is part of the body. Its value is the shopid argument,
        // not the application's shop id.
        params2.add(new BasicNameValuePair("store", shopid));

        JSONObject json2 = getJsonResponseByPost(url2, params2, secretKey);
        // The code field is read as an integer, and 200 is the only value this class treats as
        // success.
        int result_code = AppUtil.getJsonIntegerValue(json2, "code");
        if (result_code != 200) {
            // The server's msg becomes the exception message and the numeric code travels with it,
            // so callers can show the text or branch on the code.
            throw new MyException(AppUtil.getJsonStringValue(json2, "msg"), result_code);
        }
        return true;

    }

    /**
     * Requests confirmation data for an order described by paramJson on a channel and with a type,
     * both forwarded unchanged. The reply is parsed into one BillConfirm.
     */
    public BillConfirm getConfirm(String channel, String userId, String paramJson, String type) throws MyException {
        String url = String.format(mContext.getString(R.string.bill_get_bill_confirm_url),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("channel", channel);
        map.put("param", paramJson);
        map.put("type", type);
        // addressId is always signed and sent as an empty string, so no address is chosen through
        // this call. It appears as addressId= in the signing string.
        map.put("addressId", "");
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("param", paramJson));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("addressId", ""));

        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        // As with the other parse-returning methods, error codes are not checked here but left to
        // BillConfirm.parse.
        return BillConfirm.parse(json);
    }

    /**
     * 订单确认
     *
     * @param channel          用户渠道
     * @param ingot            使用的金币个数
     * @throws MyException
     */
    public String[] order(String channel, String userId, String proId, String nums, String spec, String addressId,
                          String message, String bonusId, String bonusType, String giftId, String distribution,
                          String distributionType, String ingot) throws MyException {
        // Places an order for a single product with the chosen spec, quantity, address, message,
        // bonus, gift, delivery options and ingot count. A non-200 reply does not throw. Both
        // outcomes are packed into a three-element array that the caller has to inspect.
        String url = String.format(mContext.getString(R.string.bill_order_confirm_url),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("userId", userId);
        map.put("proId", proId);
        map.put("nums", nums);
        map.put("spec", spec);
        map.put("addressId", addressId);
        map.put("message", message);
        // The bonus keys go out as bounsId and bounstype; the Java parameters bonusId and
        // bonusType map onto them.
        map.put("bounsId", bonusId);
        map.put("bounstype", bonusType);
        map.put("giftId", giftId);
        map.put("distribution", distribution);
        map.put("distributionType", distributionType);
        // version is "ad" followed by the app's version code, e.g. code 23 gives ad23. It is built
        // again for params from the same call, so both carry the same text.
        map.put("version", "ad" + MyApplication.getAppVersionCode());
        map.put("ingot", ingot);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("proId", proId));
        params.add(new BasicNameValuePair("nums", nums));
        params.add(new BasicNameValuePair("spec", spec));
        params.add(new BasicNameValuePair("addressId", addressId));
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("bounsId", bonusId));
        params.add(new BasicNameValuePair("bounstype", bonusType));
        params.add(new BasicNameValuePair("giftId", giftId));
        params.add(new BasicNameValuePair("distribution", distribution));
        params.add(new BasicNameValuePair("distributionType", distributionType));
        params.add(new BasicNameValuePair("version", "ad" + MyApplication.getAppVersionCode()));
        params.add(new BasicNameValuePair("ingot", ingot));
        // Optional arguments such as message or giftId may be null. Concatenating an entry with a
        // null value yields the text null, e.g. message=null, and replace removes every occurrence
        // of null from the signing string, so it reads message=. The params list is not touched by
        // this.
        JSONObject json = getJsonResponseByPost(url, params, secretKey.replace("null", ""));
        String[] values;
        // Success is exactly code 200. The array then holds the new order id and pay_amount, both
        // read from data, and the code as text, which on this branch is always "200".
        if (AppUtil.getJsonIntegerValue(json, "code") == 200) {
            JSONObject obj = AppUtil.getJsonObject(json, "data");
            // 0 是 orderId 1是 pay_amount 2是 code
            values = new String[]{
                    AppUtil.getJsonStringValue(obj, "id"),
                    AppUtil.getJsonStringValue(obj, "pay_amount"),
                    String.valueOf(AppUtil.getJsonIntegerValue(json, "code"))};

        } else {
            // 0 是 code 1是 msg 2是 code
            values = new String[]{
                    AppUtil.getJsonStringValue(json, "code"),
                    AppUtil.getJsonStringValue(json, "msg"),
                    AppUtil.getJsonStringValue(json, "code")};
        }
        // On failure, indexes 0 and 2 both hold the code as text and index 1 holds the server's
        // msg. Callers tell the cases apart by checking index 2 against "200", since index 0 is an
        // id in one case and a code in the other.
        return values;
    }

    /**
     * 订单确认
     *
     * @return 成功时 0是orderId 1是pay_amount 2是code；失败时 0是code 1是msg 2是code
     * @throws MyException
     */
    public String[] orderCar(String userId, String channel, String cart_param, String bounstype, String bonusId,
                             String giftId, String distribution, String distributionType, String addressId, String ingot,
                             String message) throws MyException {
        // Places an order for the cart contents described by cart_param. It takes the same bonus,
        // gift, delivery, address, ingot, message and version values as order and returns the same
        // array layout, but has no proId, nums or spec.
        String url = String.format(mContext.getString(R.string.bill_car_order_confirm_url),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("cart_param", cart_param);
        map.put("userId", userId);
        map.put("channel", channel);
        map.put("bounstype", bounstype);
        map.put("bounsId", bonusId);
        map.put("giftId", giftId);
        map.put("distribution", distribution);
        map.put("distributionType", distributionType);
        map.put("addressId", addressId);
        map.put("ingot", ingot);
        map.put("message", message);
        // The same ad-prefixed version code as order, e.g. version code 23 is signed and sent as
        // ad23.
        map.put("version", "ad" + MyApplication.getAppVersionCode());
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cart_param", cart_param));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("bounstype", bounstype));
        params.add(new BasicNameValuePair("bounsId", bonusId));
        params.add(new BasicNameValuePair("giftId", giftId));
        params.add(new BasicNameValuePair("distribution", distribution));
        params.add(new BasicNameValuePair("distributionType", distributionType));
        params.add(new BasicNameValuePair("addressId", addressId));
        params.add(new BasicNameValuePair("ingot", ingot));
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("version", "ad" + MyApplication.getAppVersionCode()));
        // A null argument renders as null in the signing string and is stripped there, the same as
        // in order, while params keep the values as passed.
        JSONObject json = getJsonResponseByPost(url, params, secretKey.replace("null", ""));

        String[] values;
        // Code 200 selects the success layout of id, pay_amount and "200"; any other code gives
        // code, msg, code, and no exception is thrown.
        if (AppUtil.getJsonIntegerValue(json, "code") == 200) {
            JSONObject obj = AppUtil.getJsonObject(json, "data");
            values = new String[]{AppUtil.getJsonStringValue(obj, "id"), AppUtil.getJsonStringValue(obj, "pay_amount"),
                    String.valueOf(AppUtil.getJsonIntegerValue(json, "code"))};
        } else {
            values = new String[]{AppUtil.getJsonStringValue(json, "code"), AppUtil.getJsonStringValue(json, "msg"),
                    AppUtil.getJsonStringValue(json, "code")};
        }
        return values;
    }

    /**
     * 配送
     *
     * @throws MyException
     */
    public List<Delivery> getDeliveryList(String addressId, String weight, String nums) throws MyException {
        // Fetches delivery options for an address, given the order's weight and item count as
        // text. The reply is parsed by Delivery.parse into a list.
        String url = String.format(mContext.getString(R.string.bill_delivery_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("addressId", addressId);
        // weight and nums are signed and sent exactly as the caller formats them. For example, 1.5
        // and 1.50 produce different signing strings.
        map.put("weight", weight);
        map.put("nums", nums);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("addressId", addressId));
        params.add(new BasicNameValuePair("weight", weight));
        params.add(new BasicNameValuePair("nums", nums));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        // Error handling for this reply, if any, lies inside Delivery.parse.
        return Delivery.parse(json);
    }

    /**
     * 红包
     *
     * @throws MyException
     */
    public Bonus getBonus(String channel, String amount, String userId) throws MyException {
        // Fetches the bonus offered for a purchase amount on a channel for a user and parses it
        // into a single Bonus.
        String url = String.format(mContext.getString(R.string.bill_bonus_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("amount", amount);
        map.put("userId", userId);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("userId", userId));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        // The whole reply goes to Bonus.parse; no code check is made here.
        return Bonus.parse(json);
    }

    public List<PayType> getPayTypeList(String userId) throws MyException {
        // Lists the payment types for a user. Besides the optional store, userId is the only
        // signed value.
        String url = String.format(mContext.getString(R.string.bill_get_paytype_url),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        return PayType.parse(json);
    }

    /**
     * @param userId 用户id
     * @param orderId 订单号
     * @param payment 支付类型
     * @param password 支付密码，非空时以MD5传递
     * @throws MyException
     */
    public boolean pay(String userId, String orderId, String payment, String cardOn, String password, String userWallet)
            throws MyException {
        // Submits payment for an order with the payment type, cardOn, an optional password and
        // userWallet. It returns true only on reply code 200 and otherwise throws MyException with
        // the reply's msg and code.
        String url = String.format(mContext.getString(R.string.bill_pay_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("orderId", orderId);
        map.put("payment", payment);
        map.put("cardOn", cardOn);
        // A non-empty password is signed and sent as the output of Md5Util.md5_encrypt, not as
        // typed. An empty or null one becomes an empty string, so password= is in the signing
        // string either way.
        map.put("password", AppUtil.isNotEmpty(password)?Md5Util.md5_encrypt(password):"");
        map.put("userWallet", userWallet);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("payment", payment));
        params.add(new BasicNameValuePair("cardOn", cardOn));
        // The hash is computed a second time for the body. Both calls take the same password, so
        // the signed and sent values agree as long as md5_encrypt gives the same output for the
        // same input.
        params.add(new BasicNameValuePair("password", AppUtil.isNotEmpty(password)?Md5Util.md5_encrypt(password):""));
        params.add(new BasicNameValuePair("userWallet", userWallet));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        System.out.println("=======json======="+json.toString());
        // The reply is written to standard output before this check, so a failing reply is printed
        // before the exception is thrown.
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;
    }

    public List<Allocation> getAllocationList() throws MyException {
        // Fetches the allocation list with an empty body. When no shop id is set the map stays
        // empty, the loop never runs, and secretKey reaches getJsonResponseByPost as null.
        String url = String.format(mContext.getString(R.string.bill_get_delivery_url),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        JSONObject json = getJsonResponseByPost(url, params,secretKey);
        // The reply goes straight to Allocation.parse.
        return Allocation.parse(json);
    }

    /**
     * @param orderId 订单号id
     * @param reasonId 退货原因id
     * @param money 退款金额
     * @param explain 退货说明
     * @param img 退货实图
     * @throws MyException
     */
    public Boolean refund(String orderId, String reasonId, String money, String explain,String img) throws MyException {
        // Files a refund request for an order with a reason id, an amount, an explanation and an
        // image reference. The return type is the boxed Boolean, yet only true is returned; any
        // code other than 200 throws MyException.
        String url = String.format(mContext.getString(R.string.bill_refund_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("reasonId", reasonId);
        map.put("money", money);
        map.put("explain", explain);
        map.put("img", img);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("reasonId", reasonId));
        params.add(new BasicNameValuePair("money", money));
        params.add(new BasicNameValuePair("explain", explain));
        params.add(new BasicNameValuePair("img", img));

        // Null arguments, such as an explanation left null, render as null in the signing string
        // and are stripped by replace, as in order and orderCar.
        JSONObject json = getJsonResponseByPost(url, params,secretKey.replace("null", ""));
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;
    }

    public List<RefundReason> getRefundReasonList() throws MyException {
        // Fetches the refund reasons. Like getAllocationList, it signs only store when a shop id
        // is set and posts an empty body.
        String url = String.format(mContext.getString(R.string.bill_refund_resson_url),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        JSONObject json = getJsonResponseByPost(url, params,secretKey);
        return RefundReason.parse(json);
    }

    public RefundInfo getRefundInfo(String orderId,String userid) throws MyException {
        // Loads the refund details of one order for a user. The parameter is named userid, but the
        // key signed and sent is userId.
        String url = String.format(mContext.getString(R.string.bill_refund_info_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userid);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("userId", userid));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        // Parsing, including any handling of error codes, is done by RefundInfo.parse.
        return RefundInfo.parse(json);
    }

    public List<RefundReason> getRefundExpressType() throws MyException {
        // Fetches the express types offered for returning goods. The reply is parsed with
        // RefundReason.parse, so each type arrives as a RefundReason object.
        String url = String.format(mContext.getString(R.string.bill_refundExpressType), mContext.getString(R.string.host_url));
         HashMap<String, String> map = new HashMap<>();
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        return RefundReason.parse(json);
    }

    public boolean getRefundGoods(String orderId,String userId, String expressId, String expressOn, String img,String content)
            throws MyException {
        // Despite the get prefix, this submits return-shipment data for an order: expressId,
        // expressOn, an image reference and content text. Code 200 returns true and any other code
        // throws MyException.
        String url = String.format(mContext.getString(R.string.bill_refundgoods), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        map.put("expressId", expressId);
        map.put("expressOn", expressOn);
        map.put("img", img);
        map.put("content", content);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("expressId", expressId));
        params.add(new BasicNameValuePair("expressOn", expressOn));
        params.add(new BasicNameValuePair("img", img));
        params.add(new BasicNameValuePair("content", content));
        // All six values go in the body and, with store, in the signing string. Any null argument
        // renders as null in the signing text, because no replace is applied here.
        JSONObject json = getJsonResponseByPost(url,params ,secretKey);
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;
    }

    public boolean cancelBill(String userId, String orderId, String reason) throws MyException {
        // Cancels an order with a reason text. Code 200 returns true, and any other code throws
        // MyException with the server's msg.
        String url = String.format(mContext.getString(R.string.bill_cancel_bill_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        // The order of puts does not affect the signing string, which follows getSortkeyConllect's
        // list. params add userId before orderId on their own.
        map.put("orderId", orderId);
        map.put("userId", userId);
        map.put("reason", reason);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("reason", reason));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;
    }

    public boolean feedback(String userId, String content) throws MyException {
        // Sends free-text feedback for a user. Like the other boolean methods, it returns true or
        // throws and never returns false.
        String url = String.format(mContext.getString(R.string.bill_feedback_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("userId", userId);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("content", content));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;
    }

    public Express getExpress(String userId, String orderId) throws MyException {
        // Loads the express data for an order belonging to a user and parses it into one Express.
        String url = String.format(mContext.getString(R.string.bill_get_express_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("orderId", orderId));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        return Express.parse(json);
    }

    public boolean deleteOrder(String userId, String orderId) throws MyException {
        // Deletes an order of the user. Success needs code 200; otherwise MyException carries the
        // server's msg and code.
        String url = String.format(mContext.getString(R.string.bill_delete_order_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("orderId", orderId));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;
    }

    public boolean confirmReceive(String userId, String orderId) throws MyException {
        // Marks an order as received. params is created before the map, but nothing is added to it
        // until the signing string is built, so this ordering does not change what is sent.
        String url = String.format(mContext.getString(R.string.bill_confirm_receive_url), mContext.getString(R.string.host_url));
        List<NameValuePair> params = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("orderId", orderId));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;
    }

    /**
     * 提交第三方支付结果
     * @param payInfo 支付结果
     */
    public boolean getPayThreePay(String payInfo) throws MyException {

        // Forwards the payInfo string from a third-party payment to the server as a single value.
        // Code 200 returns true and others throw MyException.
        String url = String.format(mContext.getString(R.string.pay_threePay_pay),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        // payInfo is joined as key=value using its raw text, so any & or = characters inside it go
        // into the signing string as they are.
        map.put("payInfo", payInfo);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("payInfo", payInfo));
        
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        int result_code = AppUtil.getJsonIntegerValue(json, "code");
        if (result_code != 200) {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
        }
        return true;

    }
    
    /**
     * 图片上传
     *
     * @return 0是complete_path 1是img_path
     */
    public String[] uploadReback(String photo) throws MyException {
        // Uploads a photo passed as a string and returns the server's complete_path at index 0 and
        // img_path at index 1.
        String url = String.format(mContext.getString(R.string.img_uploadimg),
                mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", photo);
        if (AppUtil.isNotEmpty(MyApplication.shopId))
            map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil
                .getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("photo", photo));
        // Only photo goes in the body; store, when set, is only in the signing string.
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        String[] values;
        // Unlike order, a non-200 reply is not packed into the array but thrown as MyException
        // with the reply's msg and code. A returned array therefore always comes from a 200 reply.
        if (AppUtil.getJsonIntegerValue(json, "code") == 200) {
            JSONObject obj = AppUtil.getJsonObject(json, "data");
            // 0 是 complete_path 1是 img_path
            values = new String[]{
                    AppUtil.getJsonStringValue(obj, "complete_path"),
                    AppUtil.getJsonStringValue(obj, "img_path")};

        } else {
            throw new MyException(AppUtil.getJsonStringValue(json, "msg"), AppUtil.getJsonIntegerValue(json, "code"));
        }
        return values;
    }
    
    /**
     * 物流类型列表
     * @throws MyException
     */
	public ExpressGoodList getExpressType(String json_data) throws MyException{
		// Sends json_data as one value and parses the reply into an ExpressGoodList. json_data
		// goes in both the map and the body, while store goes in the map only.
		String url = String.format(mContext.getString(R.string.express_type_list), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<>();
        // The whole JSON text is one signed value, so its exact characters, spacing included,
        // become part of the signing string.
        map.put("json_data", json_data);
        if (AppUtil.isNotEmpty(MyApplication.shopId)) map.put("store", MyApplication.shopId);
        List<Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        String secretKey = null;
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("json_data", json_data));
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        // Any handling of non-200 replies here is left to ExpressGoodList.parse.
        return ExpressGoodList.parse(json);
	}

}

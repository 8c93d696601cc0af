/*
 * Loads one order's details over HTTP and hands the parsed order, its menu items and the menu
 * description to an OrderInfoListener on the Android main thread. getOrderInfo wires an RxJava
 * chain in which OrderInfoSubscriber issues an OkHttp GET on the io scheduler, built from the
 * userToken and orderID entries of params. OrderInfoCallback forwards the raw body into the
 * emitter, and OrderInfoObserver parses the JSON envelope. Parsing fills an OrderInfoItem from
 * data, adds bill, payment and refund fields only for certain status values, and builds
 * MenuRightItem entries from the menu goods only when menu_id is positive.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.domain.OrderInfoItem;
import com.dalridex.app.listener.OrderInfoListener;
import com.dalridex.app.model.OrderInfoModel;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class OrderInfoModelImpl implements OrderInfoModel {

    @Override
    public void getOrderInfo(final Map params, final OrderInfoListener listener) {
        // Subscribing starts the request immediately on an io thread; observeOn with delayError
        // false and a buffer of 100 moves every observer call onto the main thread, where the
        // toasts and listener callbacks run.
        Observable
                .create(new OrderInfoSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new OrderInfoObserver(this, listener));
    }

    /**
     * Turns the server's JSON envelope into one of the listener callbacks or a toast; it keeps no
     * state besides the listener.
     */
    static class OrderInfoObserver implements Observer<String> {
        final OrderInfoModelImpl model;
        final OrderInfoListener listener;

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // Called for transport failures forwarded by OrderInfoCallback; only a generic toast
            // is shown and the listener is not notified.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
        }

        OrderInfoObserver(OrderInfoModelImpl orderInfoModelImpl, OrderInfoListener orderInfoListener) {
            this.model = orderInfoModelImpl;
            this.listener = orderInfoListener;
        }

        @Override // io.reactivex.Observer
        public void onNext(String response) {
            try {
                // The whole parse sits in one try block, so a missing data, requirements,
                // companyusers, bill, pays, refund or menu object, or an unparsable number, skips
                // every listener call; a blank response does nothing.
                if (StringUtils.isNotBlank(response)) {
                    JSONObject result = JSON.parseObject(response);
                    int code = result.getIntValue("code");
                    if (code == 0) {
                        JSONObject data = result.getJSONObject("data");
                        // Every top-level field is copied as a string, so status is kept as text
                        // and compared as text below.
                        OrderInfoItem orderInfoItem = new OrderInfoItem();
                        orderInfoItem.setId(data.getString("id"));
                        orderInfoItem.setOrderNum(data.getString("orderNum"));
                        orderInfoItem.setSerial(data.getString("serial"));
                        orderInfoItem.setRepastRequireID(data.getString("repastRequireID"));
                        orderInfoItem.setStatus(data.getString("status"));
                        orderInfoItem.setCuid(data.getString("cuid"));
                        orderInfoItem.setCompanyID(data.getString("companyID"));
                        orderInfoItem.setSuid(data.getString("suid"));
                        orderInfoItem.setStoreID(data.getString("storeID"));
                        orderInfoItem.setRealOrderNum(data.getString("realOrderNum"));
                        orderInfoItem.setRequestID(data.getString("requestID"));
                        orderInfoItem.setReplaceCuid(data.getString("replaceCuid"));
                        orderInfoItem.setPayCount(data.getString("payCount"));
                        orderInfoItem.setAmount(data.getString("amount"));
                        orderInfoItem.setMenu_id(data.getString("menu_id"));
                        orderInfoItem.setCreateAt(data.getString("createAt"));
                        orderInfoItem.setUpdateAt(data.getString("updateAt"));
                        orderInfoItem.setPrepaid(data.getString("isRefund"));
                        // requirements and companyusers are read for every status, so both must be
                        // present on a code 0 response.
                        JSONObject requirements = data.getJSONObject("requirements");
                        orderInfoItem.setSubscribePeople(requirements.getString("subscribePeople"));
                        orderInfoItem.setSubscribeTime(requirements.getString("subscribeTime"));
                        orderInfoItem.setSubscribeBalcony(requirements.getString("subscribeBalcony"));
                        orderInfoItem.setRemark(requirements.getString("remark"));
                        JSONObject companyUsers = data.getJSONObject("companyusers");
                        orderInfoItem.setUserName(companyUsers.getString("userName"));
                        orderInfoItem.setMobile(companyUsers.getString("mobile"));
                        // statuses 7 to 10 carry invoice and payment info
                        if (orderInfoItem.getStatus().equals("7") || orderInfoItem.getStatus().equals("8") || orderInfoItem.getStatus().equals("9") || orderInfoItem.getStatus().equals("10")) {
                            JSONObject bill = data.getJSONObject("bill");
                            orderInfoItem.setBilltitle(bill.getString("title"));
                            orderInfoItem.setIdentifyNumber(bill.getString("identifyNumber"));
                            orderInfoItem.setPaycreateAt(data.getJSONObject("pays").getString("createAt"));
                            // statuses 9 and 10 also carry refund info
                            if (orderInfoItem.getStatus().equals("9") || orderInfoItem.getStatus().equals("10")) {
                                JSONObject refund = data.getJSONObject("refund");
                                orderInfoItem.setRefundstatus(refund.getString("status"));
                                orderInfoItem.setRefundCount(refund.getString("refundCount"));
                            }
                        }
                        String menuDesc = "";
                        ArrayList menuItems = new ArrayList();
                        // menu_id must parse as an integer: "0" leaves the goods list and the
                        // description empty, while "5" reads the menu object.
                        if (Integer.parseInt(orderInfoItem.getMenu_id()) > 0) {
                            JSONObject menu = data.getJSONObject("menu");
                            // An empty menu object is allowed and also yields an empty list and an
                            // empty description.
                            if (!menu.isEmpty()) {
                                menuDesc = menu.getString("desc");
                                JSONArray goods = menu.getJSONArray("goods");
                                int i = 0;
                                // Each goods entry becomes one MenuRightItem, added in array
                                // order.
                                while (i < goods.size()) {
                                    JSONObject goodsItem = goods.getJSONObject(i);
                                    MenuRightItem menuRightItem = new MenuRightItem();
                                    menuRightItem.setId(goodsItem.getString("goods_id"));
                                    menuRightItem.setName(goodsItem.getString("title"));
                                    // Only the first picture is used; an empty pic array gives an
                                    // empty image string.
                                    JSONArray pictures = goodsItem.getJSONArray("pic");
                                    if (pictures.size() > 0) {
                                        menuRightItem.setImg(pictures.getString(0));
                                    } else {
                                        menuRightItem.setImg("");
                                    }
                                    menuRightItem.setDesc(goodsItem.getString("desc"));
                                    menuRightItem.setPrice(goodsItem.getString("price"));
                                    // Header id, sort, header index and header title are fixed
                                    // values rather than read from the response; the store id is
                                    // taken from the order itself.
                                    menuRightItem.setHeaderId("");
                                    menuRightItem.setStore_id(orderInfoItem.getStoreID());
                                    menuRightItem.setVersion(goodsItem.getString("version"));
                                    menuRightItem.setSort("0");
                                    menuRightItem.setHeaderIndex(1);
                                    menuRightItem.setHeaderTitle("");
                                    // num must be an integer string; it becomes the selected
                                    // quantity, and a bad value aborts the whole parse through the
                                    // catch.
                                    menuRightItem.setSelectNum(Integer.parseInt(goodsItem.getString("num")));
                                    menuItems.add(menuRightItem);
                                    i++;
                                }
                            }
                        }
                        // Success reports the filled order, the possibly empty goods list and the
                        // menu description, which stays empty when no menu was read.
                        this.listener.onOrderInfoSuccess(orderInfoItem, menuItems, menuDesc);
                    } else if (code == 10000) {
                        this.listener.onOrderInfoTokenError();
                        UIUtils.showToast(result.getString("msg"));
                    } else {
                        UIUtils.showToast(result.getString("msg"));
                    }
                }
            } catch (Exception e) {
                // Parse errors are only printed, so the caller receives no callback for them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads userToken and orderID from params when subscribed; an absent entry is concatenated
     * into the query as the text null.
     */
    static class OrderInfoSubscriber implements ObservableOnSubscribe<String> {
        final OrderInfoModelImpl model;
        final Map params;

        OrderInfoSubscriber(OrderInfoModelImpl orderInfoModelImpl, Map map) {
            this.model = orderInfoModelImpl;
            this.params = map;
        }

        @Override // io.reactivex.ObservableOnSubscribe
        public void subscribe(ObservableEmitter<String> emitter) {
            OkhttpUtil.get("https://api.merchant.example/v1/merchant/order/detail?token=" + this.params.get("userToken") + "&orderID=" + this.params.get("orderID"), new OrderInfoCallback(this, emitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class OrderInfoCallback implements Callback {
        final ObservableEmitter emitter;
        final OrderInfoSubscriber source;

        OrderInfoCallback(OrderInfoSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            // Runs on an OkHttp thread; a successful non-blank body is emitted once and the stream
            // completed, while a successful blank body sends nothing.
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                    return;
                }
                return;
            }
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            // The response is closed here because its body is never read on this path.
            response.close();
        }
    }
}

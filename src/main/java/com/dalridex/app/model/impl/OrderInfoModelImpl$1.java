package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.domain.OrderInfoItem;
import com.dalridex.app.listener.OrderInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds an OrderInfoItem and the list of ordered goods from the order detail response.
 */
class OrderInfoModelImpl$1 implements Observer<String> {
    final OrderInfoModelImpl model;
    final OrderInfoListener listener;

    @Override // io.reactivex.Observer
    public void onComplete() {
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable e) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(Disposable disposable) {
    }

    OrderInfoModelImpl$1(OrderInfoModelImpl orderInfoModelImpl, OrderInfoListener orderInfoListener) {
        this.model = orderInfoModelImpl;
        this.listener = orderInfoListener;
    }

    @Override // io.reactivex.Observer
    public void onNext(String response) {
        // The try also covers the listener calls, so an exception thrown inside a callback is
        // swallowed here too.
        try {
            if (StringUtils.isNotBlank(response)) {
                JSONObject result = JSON.parseObject(response);
                int code = result.getIntValue("code");
                if (code == 0) {
                    JSONObject data = result.getJSONObject("data");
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
                    // The requirements and companyusers objects are read for every order, so if
                    // either is absent the whole response is dropped without a callback.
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
                        // bill and pays are read only for statuses 7 to 10; for other statuses
                        // those fields keep their defaults.
                        JSONObject bill = data.getJSONObject("bill");
                        orderInfoItem.setBilltitle(bill.getString("title"));
                        orderInfoItem.setIdentifyNumber(bill.getString("identifyNumber"));
                        orderInfoItem.setPaycreateAt(data.getJSONObject("pays").getString("createAt"));
                        // statuses 9 and 10 also carry refund info
                        if (orderInfoItem.getStatus().equals("9") || orderInfoItem.getStatus().equals("10")) {
                            // The refund object must be present for statuses 9 and 10, or the
                            // response is dropped.
                            JSONObject refund = data.getJSONObject("refund");
                            orderInfoItem.setRefundstatus(refund.getString("status"));
                            orderInfoItem.setRefundCount(refund.getString("refundCount"));
                        }
                    }
                    // The description and goods list start empty, so an order without a menu still
                    // reaches onOrderInfoSuccess.
                    String menuDesc = "";
                    ArrayList menuItems = new ArrayList();
                    // menu_id must be numeric text. A value of 0 or less skips the menu, and a
                    // null or non-numeric value throws and drops the response.
                    if (Integer.parseInt(orderInfoItem.getMenu_id()) > 0) {
                        JSONObject menu = data.getJSONObject("menu");
                        // An empty menu object leaves the goods list empty.
                        if (!menu.isEmpty()) {
                            menuDesc = menu.getString("desc");
                            JSONArray goods = menu.getJSONArray("goods");
                            int i = 0;
                            while (i < goods.size()) {
                                JSONObject goodsItem = goods.getJSONObject(i);
                                MenuRightItem menuRightItem = new MenuRightItem();
                                menuRightItem.setId(goodsItem.getString("goods_id"));
                                menuRightItem.setName(goodsItem.getString("title"));
                                JSONArray pictures = goodsItem.getJSONArray("pic");
                                // Only the first picture is kept, and an empty pic array gives an
                                // empty image path.
                                if (pictures.size() > 0) {
                                    menuRightItem.setImg(pictures.getString(0));
                                } else {
                                    menuRightItem.setImg("");
                                }
                                menuRightItem.setDesc(goodsItem.getString("desc"));
                                menuRightItem.setPrice(goodsItem.getString("price"));
                                // Every good gets the same header, index 1 with a blank title, and
                                // sort "0".
                                menuRightItem.setHeaderId("");
                                // The store id comes from the order, not from the goods entry.
                                menuRightItem.setStore_id(orderInfoItem.getStoreID());
                                menuRightItem.setVersion(goodsItem.getString("version"));
                                menuRightItem.setSort("0");
                                menuRightItem.setHeaderIndex(1);
                                menuRightItem.setHeaderTitle("");
                                // num must be numeric text; for example "2" sets selectNum to 2,
                                // while a null num throws and drops the whole response.
                                menuRightItem.setSelectNum(Integer.parseInt(goodsItem.getString("num")));
                                menuItems.add(menuRightItem);
                                i++;
                            }
                        }
                    }
                    this.listener.onOrderInfoSuccess(orderInfoItem, menuItems, menuDesc);
                } else if (code == 10000) {
                    // The token error callback runs before the toast here, the reverse of the
                    // other handlers.
                    this.listener.onOrderInfoTokenError();
                    UIUtils.showToast(result.getString("msg"));
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the listener receives nothing.
            e.printStackTrace();
        }
    }
}

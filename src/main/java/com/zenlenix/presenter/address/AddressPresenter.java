/*
 * Validates and submits a receiver address, either as a new entry or as an edit of an existing
 * one, and reports the outcome to the view interface declared at the end. Both methods run the
 * same ordered field checks and stop at the first failing one with a message through onFail. After
 * the checks pass, each method posts a RequestBean through OkhttpUtil to a path taken from
 * ApiHttpEnum. The two requests differ only in endpoint and in the receiverId that updates also
 * send. A success code calls onAddSucc or onUpdateSucc, and any other outcome ends in onFail.
 */
package com.zenlenix.presenter.address;

import android.text.TextUtils;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class AddressPresenter extends BasePresenter<AddressPresenter.IAddressView> {
    public AddressPresenter(IAddressView iView) {
        super(iView);
    }


    //添加接件人
    public void doAddAddress(String consignee, String phone, String areaName, String address, boolean isChecked, int type) {

        // The checks run in this order: consignee, phone present, phone length, area, detailed
        // address. The first failure returns before any request is built.
        if (TextUtils.isEmpty(consignee)) {
            iView.onFail("收件人不能为空");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            iView.onFail("联系电话不能为空");
            return;
        }

        // Only the length is tested, so 11 characters of any kind pass and anything shorter or
        // longer fails.
        if (phone.length() != 11) {
            iView.onFail("手机号格式不对");
            return;
        }

        if (TextUtils.isEmpty(areaName)) {
            iView.onFail("地区不能为空");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            iView.onFail("详细地址不能为空");
            return;
        }

        // Unlike updateAddress, no receiverId is sent here; type is passed on without checks.
        RequestBean bean = new RequestBean();
        bean.addParams("consignee", consignee);
        bean.addParams("phone", phone);
        bean.addParams("areaName", areaName);
        bean.addParams("address", address);
        bean.addParams("type", type);

        // isChecked maps to isDefault 1 when true and 0 when false.
        if (isChecked) {
            bean.addParams("isDefault", 1);
        } else {
            bean.addParams("isDefault", 0);
        }

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toAdd.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Any HTTP-layer failure is reduced to the generic failed message.
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {

                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onAddSucc();
                    } else {
                        // The server's message is preferred; a null message falls back to the
                        // generic failed text.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });

    }


    //更新收件地址
    public void updateAddress(Integer id, String consignee, String phone, String areaName, String address, int type, boolean isChecked) {

        // Same checks in the same order as doAddAddress, so both screens reject the same input
        // with the same messages.
        if (TextUtils.isEmpty(consignee)) {
            iView.onFail("收件人不能为空");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            iView.onFail("联系电话不能为空");
            return;
        }

        if (phone.length() != 11) {
            iView.onFail("手机号格式不对");
            return;
        }

        if (TextUtils.isEmpty(areaName)) {
            iView.onFail("地区不能为空");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            iView.onFail("详细地址不能为空");
            return;
        }

        RequestBean bean = new RequestBean();
        // receiverId selects the address to change; because it is unboxed, a null id throws before
        // the request is sent.
        bean.addParams("receiverId", id.intValue());
        bean.addParams("consignee", consignee);
        bean.addParams("phone", phone);
        bean.addParams("areaName", areaName);
        bean.addParams("address", address);
        bean.addParams("type", type);

        // The default flag is sent as 1 or 0 from isChecked, as in the add request.
        if (isChecked) {
            bean.addParams("isDefault", 1);
        } else {
            bean.addParams("isDefault", 0);
        }

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toUpdate.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {

                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onUpdateSucc();
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    // A null reply is reported like a transport failure.
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });

    }

    /**
     * Success callbacks for the two submissions; failures of both kinds come through onFail from
     * IBaseView.
     */
    public interface IAddressView extends IBaseView {

        void onAddSucc();

        void onUpdateSucc();
    }
}

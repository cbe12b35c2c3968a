/*
 * Loads, updates and deletes receiver addresses by posting form parameters to server endpoints,
 * and reports each outcome to the view interface declared at the bottom. Each public method builds
 * a RequestBean, posts it through OkhttpUtil to a fixed base URL plus an ApiHttpEnum path, and
 * handles the reply in an anonymous callback. Every callback has the same shape: a transport
 * failure or a null reply gives the generic failed message, and a success code calls the matching
 * success method. Any other code passes on the server's message, or the generic one when that is
 * null.
 */
package com.zenlenix.presenter.address;

import android.text.TextUtils;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Address;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

/**
 * Holds no fields of its own; every result is delivered through iView, the view given to the
 * constructor.
 */
public class AddressListPresenter extends BasePresenter<AddressListPresenter.IAddressListView> {

    public AddressListPresenter(IAddressListView iView) {
        super(iView);
    }

    //获取收件人列表
    public void getReceiverList() {
        // No parameters are added, so the list endpoint is called with an otherwise empty
        // parameter set.
        final RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getReceiverList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Any failure reported by the HTTP layer becomes the generic failed message; the
                // exception itself is not passed to the view.
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {

                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // The addresses are read from the "list" key of the reply and passed to
                        // onListSucc without further checks.
                        List<Address> addresses = data.getDataList("list", Address.class);
                        iView.onListSucc(addresses);
                    } else {
                        // A non-success code with a null message falls back to the generic failed
                        // message, so the view still gets text.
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

        // Checks run in a fixed order and stop at the first failure, so only one message reaches
        // the view and no request is sent; e.g. an empty consignee and an empty phone give only
        // the consignee message.
        if (TextUtils.isEmpty(consignee)) {
            iView.onFail("收件人不能为空");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            iView.onFail("联系电话不能为空");
            return;
        }

        // Only the length is checked: exactly 11 characters pass whether or not they are digits,
        // while a 10- or 12-character phone is rejected.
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
        // id is unboxed here, so it must not be null; receiverId tells the server which address to
        // change.
        bean.addParams("receiverId", id.intValue());
        bean.addParams("consignee", consignee);
        bean.addParams("phone", phone);
        bean.addParams("areaName", areaName);
        bean.addParams("address", address);
        bean.addParams("type", type);

        // The checkbox state is sent as the integer flag 1 or 0 rather than as a boolean.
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

                // A null reply is treated the same as a transport failure.
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onUpdateSucc();
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });

    }

    //删除接件地址
    public void toDelete(Integer id) {
        RequestBean bean = new RequestBean();
        // Deletion has no client-side checks and sends only the unboxed id, so id must not be
        // null.
        bean.addParams("receiverId", id.intValue());

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toDelete.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onDeleteSuss();
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    /**
     * Callbacks the view implements; onFail is inherited through IBaseView and receives both
     * validation and server errors.
     */
    public interface IAddressListView extends IBaseView {

        void onListSucc(List<Address> addresses);

        void onUpdateSucc();

        void onDeleteSuss();
    }

}

/*
 * Submits the tracking details of a return shipment and fetches a list of TuiKuanInfo entries for
 * the same view. submitLogistics reports success by passing the server's message to onApplySucc.
 * getLogisticsList stores the parsed list in tuiKuanInfoList before passing it to onLogisticsList.
 * Both methods send failures to onFail in the same way.
 */
package com.zenlenix.presenter.order;

import android.text.TextUtils;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.TuiKuanInfo;
import com.zenlenix.utils.StringUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

public class EditLogisticsPresenter extends BasePresenter<EditLogisticsPresenter.IEditLogisticsView> {

    /**
     * Holds the last list received from getLogisticsList. It is null until a request succeeds and
     * is replaced by each later success, so code reading it outside the callback may see a missing
     * or stale list.
     */
    public List<TuiKuanInfo> tuiKuanInfoList;

    public EditLogisticsPresenter(IEditLogisticsView iEditLogisticsView) {
        super(iEditLogisticsView);
    }

    public void submitLogistics(String returnId, String trackingNo, String logisticsName, String returnMemo, String phone, String trackingImgs) {
        RequestBean bean = new RequestBean();
        bean.addParams("returnId", returnId);
        bean.addParams("trackingNo", trackingNo);
        bean.addParams("logisticsName", logisticsName);
        // TextUtils.isEmpty is true for null and for an empty string, so in both cases phone is
        // left out of the request entirely instead of being sent blank.
        if (!TextUtils.isEmpty(phone)) {
            bean.addParams("phone", phone);
        }
        bean.addParams("returnMemo", returnMemo);
        // Unlike the other fields, which go in as given, image references are passed through
        // StringUtils.StringEncoder and sent under the key commonImages.
        bean.addParams("commonImages", StringUtils.StringEncoder(trackingImgs));
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.submitLogistics.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onApplySucc(data.getMessage());
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public void getLogisticsList() {
        RequestBean bean = new RequestBean();
        // Nothing is added to the bean, so the request carries only what getParams returns for a
        // fresh RequestBean.
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getLogisticsList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // Reads the entries under the key list in the reply. The field is set
                        // before the view is called, so the view may read either the argument or
                        // the field.
                        tuiKuanInfoList = data.getDataList("list", TuiKuanInfo.class);
                        iView.onLogisticsList(tuiKuanInfoList);
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IEditLogisticsView extends IBaseView {
        void onApplySucc(String msg);


        void onLogisticsList(List<TuiKuanInfo> list);
    }
}

/*
 * Checks the fields of a bind-card form and, if all of them pass, submits them to add a bank card.
 * addBankCard reads each value from the view and checks the values in a fixed order. It stops at
 * the first failure with a prompt through onFail, so the user sees one problem at a time. Only
 * then does it post the name, card number, bank id and branch. A success code reaches
 * onTiedCardSuccess; every other outcome goes to onFail.
 */
package com.zenlenix.presenter.me.money;

import android.text.TextUtils;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CardData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class TiedCardPresenter extends BasePresenter<TiedCardPresenter.ITiedCardView> {

    public TiedCardPresenter(ITiedCardView iView) {
        super(iView);
    }

    public void addBankCard() {
        if (TextUtils.isEmpty(iView.Username())) {
            iView.onFail("请填写姓名");
            return;
        }

        if (TextUtils.isEmpty(iView.CardNo())) {
            iView.onFail("请填写银行卡号");
            return;
        }

        // Only an upper bound is enforced here: 19 characters pass and 20 fail.
        if (iView.CardNo().length() > 19) {
            iView.onFail("银行卡号格式不对");
            return;
        }

        // A bank must be chosen, and this check runs before any value is read from the CardData.
        if (iView.getCardData() == null) {
            iView.onFail("请选择银行");
            return;
        }

        if (TextUtils.isEmpty(iView.Branch())) {
            iView.onFail("请填写支行名称");
            return;
        }

        String url = "https://www.shop-server.example/api" + ApiHttpEnum.toAddCard.getUrl();
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("username", iView.Username());
        requestBean.addParams("cardNo", iView.CardNo());
        // getCardData was checked for null above, so getId is reached only once a bank is
        // selected.
        requestBean.addParams("bankId", iView.getCardData().getId());
        requestBean.addParams("branch", iView.Branch());
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == (ApiCodeEnum.success.getCode())) {
                        iView.onTiedCardSuccess(response);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });

    }

    /**
     * Each getter is called again whenever a value is needed, both during the checks and when the
     * parameters are built.
     */
    public interface ITiedCardView extends IBaseView {

        String Username();

        String CardNo();

        CardData getCardData();

        String Branch();

        void onTiedCardSuccess(BaseData baseData);
    }
}

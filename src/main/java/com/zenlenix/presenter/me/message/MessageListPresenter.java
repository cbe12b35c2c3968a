/*
 * Loads one page of messages of a given type and returns it to the view together with the start
 * value it was asked for. getList builds the parameters and doRequest does the post. doRequest
 * takes its url and params as arguments, so another list request could reuse it.
 */
package com.zenlenix.presenter.me.message;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.Map;

import okhttp3.Call;

/**
 * 消息
 */

public class MessageListPresenter extends BasePresenter<MessageListPresenter.IMessageListView> {

    public MessageListPresenter(IMessageListView view) {
        super(view);
    }

    //消息列表
    public void getList(int start, String type) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("type", type);
        // Page size is fixed at 20; callers choose only start and type.
        bean.addParams("count", 20);
        doRequest(ApiHttpEnum.getMessageList.getUrl(), bean.getParams(), start);
    }

    /**
     * start is final so the anonymous callback can capture it and pass it back to loadMessageList,
     * letting the view know which request a reply belongs to.
     */
    private void doRequest(String url, Map<String, String> params, final int start) {
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + url, params, new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {//成功
                        iView.loadMessageList(data, start);
                    } else {//失败
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IMessageListView extends IBaseRefreshView {
        void loadMessageList(BaseData data, int start);
    }
}

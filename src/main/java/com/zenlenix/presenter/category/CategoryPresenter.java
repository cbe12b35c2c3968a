/*
 * Fetches the category list with a parameterless POST and hands the parsed entries to the view.
 * The single method builds an empty RequestBean, posts it through OkhttpUtil, and on a success
 * code sends the "list" entries to onSucc as Category objects. Transport failures, null replies
 * and other codes all go to onFail, with the server's message preferred when present.
 */
package com.zenlenix.presenter.category;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Category;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

public class CategoryPresenter extends BasePresenter<CategoryPresenter.ICategoryView> {
    public CategoryPresenter(ICategoryView iView) {
        super(iView);
    }

    public void getCategoryList() {
        // Nothing is added to the bean; this request differs from the others only by its endpoint
        // path.
        final RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getCategoryList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {

                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // Entries come from the "list" key of the reply data and are passed on
                        // unfiltered.
                        List<Category> categories = data.getDataList("list", Category.class);
                        iView.onSucc(categories);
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
     * onSucc is the only success path; errors use onFail from IBaseView.
     */
    public interface ICategoryView extends IBaseView {
        void onSucc(List<Category> categories);
    }
}

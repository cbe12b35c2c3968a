/*
 * Fetches the filter list from the server and hands it to a view. getFilterList posts the params
 * of a fresh, empty RequestBean to the API base plus the getFilterList path. The callback sends a
 * success code to loadFilterList with the whole BaseData. A transport failure, a null body or any
 * other code ends in onFail, so the view always hears one outcome per callback.
 */
package com.zenlenix.presenter.list;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 筛选排序
 * 
 *
 */
public class FilterSortPresenter extends BasePresenter<FilterSortPresenter.IFilterSortView> {
	
	/**
	 * The view goes to BasePresenter, which keeps it as iView for the callbacks below.
	 */
	public FilterSortPresenter(FilterSortPresenter.IFilterSortView iView) {
		super(iView);
	}

	public void getFilterList() {
		RequestBean requestBean = new RequestBean();
		OkhttpUtil.okHttpPost("https://www.app-server.example/api" + ApiHttpEnum.getFilterList.getUrl(), requestBean.getParams(),
				new CallBackUtil.CallBackData() {
					
					@Override
					public void onFailure(Call call, Exception e) {
						iView.onFail(ApiCodeEnum.failed.getMessage());
						
					}
					
					@Override
					public void onResponse(BaseData baseData) {
						if (baseData != null) {
							if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
								iView.loadFilterList(baseData);
							} else {
								// A non-success code shows the server's message, falling back to
								// the generic failed text from ApiCodeEnum when that message is
								// null.
								iView.onFail(
										baseData.getMessage() != null ? baseData.getMessage() : ApiCodeEnum.failed.getMessage());
							}
						} else {
							iView.onFail(ApiCodeEnum.failed.getMessage());
						}
					}
				});
	}
	

	public interface IFilterSortView extends IBaseView {

		void loadFilterList(BaseData baseData);

	}

}

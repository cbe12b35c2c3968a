/*
 * Fetches a product's detail bundle and adds goods to favorites by POSTing form parameters through
 * OkhttpUtil, reporting each outcome to a view callback. getDetails picks one of two endpoints by
 * type and, on a success code, unpacks six keyed sections of the response for IProductView.
 * goodToFav sends the goods id plus a type and signals whichever IFavView the caller passes in.
 * Both requests handle failure the same way: transport errors and null responses yield the generic
 * failed message, while a non-success code yields the server's message or that same fallback.
 */
package com.zenlenix.presenter.product;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Coupon;
import com.zenlenix.model.entity.ProductDeatil;
import com.zenlenix.model.entity.ProductImage;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.Review;
import com.zenlenix.model.entity.ShopInfo;
import com.zenlenix.model.entity.Specification;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

public class ProductPresenter extends BasePresenter<ProductPresenter.IProductView> {

    public ProductPresenter(IProductView iView) {
        super(iView);
    }

    public void getDetails(int goodId, int type) {
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("goodsId", goodId);
        String url;
        // Only type 1 selects the getDetails endpoint; any other value, including 0 or negatives,
        // falls through to getPDetails.
        if (type == 1) {
            url = "https://www.shop.example/api" + ApiHttpEnum.getDetails.getUrl();
        } else {
            url = "https://www.shop.example/api" + ApiHttpEnum.getPDetails.getUrl();
        }
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                // The view gets the generic failed text, not the exception's message.
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData baseData) {
                if (baseData != null) {
                    if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                        // Each section is read by its own fixed key, then passed on in the same
                        // order as onProductSucc's parameters.
                        ProductDeatil baseInfo = baseData.getItemInfo("baseInfo", ProductDeatil.class);
                        List<Coupon> coupons = baseData.getDataList("coupons", Coupon.class);
                        List<Review> reviews = baseData.getDataList("reviews", Review.class);
                        ShopInfo shopInfo = baseData.getItemInfo("shopInfo", ShopInfo.class);
                        List<ProductImage> images = baseData.getDataList("goodsImages", ProductImage.class);
                        List<Specification> specifications = baseData.getDataList("multiSpecifications", Specification.class);
                        iView.onProductSucc(baseInfo, coupons, reviews, shopInfo, images, specifications);
                    } else {
                        String msg = baseData.getMessage();
                        // A null server message falls back to the generic text, so onFail never
                        // receives null from this branch.
                        iView.onFail(msg != null ? msg : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    /**
     * Success arrives through onProductSucc, while every failure path uses onFail inherited from
     * IBaseView.
     */
    public interface IProductView extends IBaseView {
        void onProductSucc(ProductDeatil baseInfo, List<Coupon> coupons, List<Review> reviews,
                           ShopInfo shopInfo, List<ProductImage> images, List<Specification> specifications);
    }

    /**
     * The iView parameter shadows the presenter's field, so results go to the view supplied here,
     * not the one given to the constructor.
     */
    public void goodToFav(int id, int type, IFavView iView) {
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("goodsId", id);
        // "type" is separate from the goods id sent above.
        requestBean.addParams("type", type);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toFav.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData baseData) {
                if (baseData != null) {
                    if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onFavSucc();
                    } else {
                        String msg = baseData.getMessage();
                        iView.onFail(msg != null ? msg : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    /**
     * Only a success signal is declared here, since goodToFav reports errors through the inherited
     * onFail.
     */
    public interface IFavView extends IBaseView {
        void onFavSucc();
    }
}

/*
 * Shows an image banner above a three-column grid of live video entries inside a scrolling page,
 * with pull-to-refresh at both the top and the bottom. Loading runs as a chain: becoming visible
 * shows a progress dialog and requests banner data, then loadBanner fills the banner and asks the
 * live-list presenter for entries, which onLiveListSucc appends to the grid. Banner entries are
 * kept so that a tap can be routed by their type. onFail hides the dialog, stops the refresh
 * spinner and shows the message as a toast.
 */
package com.lorvovel.yizhou98.discover.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.BannerData;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.presenter.discover.LiveListPresenter;
import com.zenlenix.presenter.home.AdvertisingPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.discover.binder.DaKaViewBinder;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;
import com.lorvovel.yizhou98.widget.view.SmoothScrollview;
import com.stx.xhb.xbanner.XBanner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 达咖
 */
public class DaKaFragment extends BaseFragment<LiveListPresenter> implements AdvertisingPresenter.IAdvertisingView, LiveListPresenter.ILiveListView {

    private XBanner xbanner;
    private SmoothScrollview scrollview;
    private RecyclerView mRecyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;
    private AdvertisingPresenter mAdvertisingPresenter;
    private MultiTypeAdapter mAdapter;
    private Items mItems;

    /**
     * Banner entries from the latest loadBanner, in the same order as the images handed to the
     * banner, so a click position indexes straight into this list; it is null until the first
     * load.
     */
    private List<BannerData> svbs;

    @Override
    protected int getLayoutResId() {
        return R.layout.frg_discover_da_ka;
    }

    @Override
    protected void init(View rootView) {
        xbanner = (XBanner) rootView.findViewById(R.id.xbanner);
        scrollview = (SmoothScrollview) rootView.findViewById(R.id.scrollview);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipyrefreshlayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyRefreshLayout);

        initRefreshView();

        mAdvertisingPresenter = new AdvertisingPresenter(this);
        // The base class's presenter field holds the live-list presenter, and a second presenter
        // handles the banner; this fragment is the view for both.
        presenter = new LiveListPresenter(this);

        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        mAdapter.register(VideoLive.class, new DaKaViewBinder(mActivity, getChildFragmentManager()));

        // The span count of 3 matches the 3 passed to the grid decoration.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mActivity, 3, 6, true));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        xbanner.loadImage((banner, model, view, position) -> {
            // The banner model is an image URL string set in loadBanner. It is decoded as UTF-8,
            // then center-cropped before the corners are rounded, so the rounding applies to the
            // cropped image.
            try {
                Glide.with(view.getContext())
                        .load(model == null ? null : URLDecoder.decode(model.toString(), "utf-8"))
                        .crossFade()
                        .transform(new BitmapTransformation[]{new CenterCrop(YiZhouApplication.getContext()),
                                new GlideRoundTransform(YiZhouApplication.getContext(), 8)})
                        .into((ImageView) view);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        });

        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Clicks that arrive before the first banner load are ignored.
                if (svbs != null) {
                    BannerData svb = svbs.get(position);
                    if (svb.getType() == 1) {
                        //网页
                        startActivity(WebViewActivity.intentFor(mActivity, "", svb.getToUrl()));
                    } else if (svb.getType() == 2) {
                        //商品分类
                        Bundle bundle = new Bundle();
                        // The category's type id is passed under the same extra key that the card
                        // binders use for ids.
                        bundle.putInt("com.qianseit.westore.EXTRA_VALUE", svb.getTypeId());
                        IntentUtil.gotoActivity(view.getContext(), SearchResultActivity.class, bundle);
                    } else if (svb.getType() == 3) {
                        //商品详情
                        startActivity(ProductDetailActivity.intentFor(mActivity, svb.getTypeId(), 1));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeping focus off the grid and giving it to the scroll view stops the grid from taking
        // focus on resume, which in a nested scroll layout can scroll the page down to it.
        mRecyclerView.setFocusable(false);
        scrollview.setFocusable(false);
        scrollview.setFocusableInTouchMode(true);
        scrollview.requestFocus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible, any spinner left running is stopped.
        if (getUserVisibleHint()) {
            stopRefresh();
        }
    }

    private void initRefreshView() {

        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // A top pull empties the grid and reloads the banner, which reloads the list
                    // through loadBanner, so the list is rebuilt instead of appended to.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();

                    mAdvertisingPresenter.getAdvertisingBanner(3);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull requests entries directly, and onLiveListSucc appends them to
                    // the current items.
                    presenter.getLiveList(1, true);
                }
            }
        });

    }

    @Override
    protected void ui(int what, Message msg) {

    }

    @Override
    protected void onUserVisible() {
        // The dialog shown here is hidden in onLiveListSucc or onFail.
        mActivity.showProgressDialog();
        mAdvertisingPresenter.getAdvertisingBanner(3);
    }

    @Override
    public void loadBanner(BaseData result) {
        // The list request is issued only from here, so the list loads only after banner data has
        // arrived.
        presenter.getLiveList(1, false);
        List<String> images = new ArrayList<>();
        svbs = result.getDataList("list", BannerData.class);
        // Image URLs are collected in svbs order, which the click handler relies on.
        for (BannerData svb : svbs) {
            images.add(svb.getImageUrl());
        }
        xbanner.setData(R.layout.layout_x_banner, images, null);
    }

    @Override
    public void onFail(String msg) {
        stopRefresh();
        mActivity.hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void onLiveListSucc(List<VideoLive> liveList) {
        mActivity.hideProgressDialog();
        stopRefresh();
        // Entries are appended rather than replaced; a top refresh clears the items beforehand.
        mItems.addAll(liveList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        // This guards calls that arrive before init has found the layout, such as a visibility
        // change before the view exists.
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

}

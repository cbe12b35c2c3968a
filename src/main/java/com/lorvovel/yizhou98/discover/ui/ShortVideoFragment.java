/*
 * Shows a banner carousel above a two-column staggered grid of VideoLive items, with
 * pull-to-refresh at both ends. init binds the views and creates the adapter and both presenters,
 * and onUserVisible then requests the banner and the list. The presenters answer through
 * loadBanner, onShortVideoListSucc and onFail. mItems backs the adapter and grows only on success,
 * while a top pull clears it first. svbs holds the banner entries in the same order as their
 * images, so a click position indexes it. stopRefresh ends the spinner and swaps the grid for the
 * empty view when mItems is empty.
 */
package com.lorvovel.yizhou98.discover.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.BannerData;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.presenter.discover.ShortVideoPresenter;
import com.zenlenix.presenter.home.AdvertisingPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.discover.binder.ShortVideoViewBinder;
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

public class ShortVideoFragment extends BaseFragment<ShortVideoPresenter> implements AdvertisingPresenter.IAdvertisingView, ShortVideoPresenter.IShortVideoView {

    private XBanner xbanner;
    private SmoothScrollview scrollview;
    private RecyclerView mRecyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;
    private View empty_view;
    private TextView tv_empty;

    private AdvertisingPresenter mAdvertisingPresenter;

    private MultiTypeAdapter mAdapter;
    private Items mItems;
    /**
     * Banner entries from the latest loadBanner call, in the same order as the image URLs handed
     * to xbanner; null until the first banner arrives.
     */
    private List<BannerData> svbs;

    @Override
    protected void init(View view) {
        xbanner = view.findViewById(R.id.xbanner);
        scrollview = view.findViewById(R.id.scrollview);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        swipyrefreshlayout = view.findViewById(R.id.swipyRefreshLayout);
        empty_view = view.findViewById(R.id.empty_view);
        tv_empty = view.findViewById(R.id.tv_empty);

        // The refresh listener set here uses mItems, mAdapter and presenter, which are assigned
        // further down. It is safe only because the listener runs on a later user gesture, after
        // init has finished.
        initRefreshView();

        mAdvertisingPresenter = new AdvertisingPresenter(this);
        presenter = new ShortVideoPresenter(this);

        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        // VideoLive is the only type registered, so the presenter's results are the only items
        // this list is set up to bind.
        mAdapter.register(VideoLive.class, new ShortVideoViewBinder(getContext()));

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.addItemDecoration(new GridItemDecoration(mActivity, 2, 6, true));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        xbanner.loadImage((banner, model, view1, position) -> {
            try {
                // The model is one of the URL strings built in loadBanner; it is URL-decoded as
                // UTF-8 before loading, and a null model loads null. The image is center-cropped
                // first and then passed to the rounding transform.
                Glide.with(view1.getContext()).load(model == null ? null : URLDecoder.decode(model.toString(), "utf-8"))
                        .crossFade()
                        .transform(new BitmapTransformation[]{new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 8)})
                        .into((ImageView) view1);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected. If it ran, the error would only be logged and the slot left without an
                // image.
                e.printStackTrace();
            }
        });
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Clicks that arrive before any banner data has loaded are ignored.
                if (svbs != null) {
                    // The position comes from the carousel, whose images were built from svbs in
                    // order, so the same index picks the matching entry.
                    BannerData indexBanner = svbs.get(position);
                    if (indexBanner.getType() == 1) {//链接类型为1是外部链接，否则就是内部id跳转
                        startActivity(WebViewActivity.intentFor(mActivity, "", indexBanner.getToUrl()));
                    } else if (indexBanner.getType() == 2) {
                        // Type 2 opens search results with typeId under this extra key, type 3
                        // opens product detail with typeId, and any other type does nothing.
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.qianseit.westore.EXTRA_VALUE", indexBanner.getTypeId());
                        IntentUtil.gotoActivity(view.getContext(),
                                SearchResultActivity.class, bundle);
                    } else if (indexBanner.getType() == 3) {
                        startActivity(ProductDetailActivity.intentFor(mActivity, indexBanner.getTypeId(), 1));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is taken from the nested RecyclerView and given to the scroll view, so the scroll
        // view, not the grid, holds focus when the page resumes.
        mRecyclerView.setFocusable(false);
        scrollview.setFocusable(false);
        scrollview.setFocusableInTouchMode(true);
        scrollview.requestFocus();
    }

    /**
     * 初始化滚动刷新控件
     */
    private void initRefreshView() {
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull empties the list and redraws before asking for data, so the results
                // start a fresh list. A bottom pull keeps the current items, and
                // onShortVideoListSucc appends the new ones after them.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    presenter.getVideoList(false);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    presenter.getVideoList(true);
                }
            }
        });
    }

    @Override
    protected void onUserVisible() {
        // Runs when the tab is first shown. The dialog is hidden by onShortVideoListSucc or
        // onFail.
        mActivity.showProgressDialog();
        mAdvertisingPresenter.getAdvertisingBanner(1);
        presenter.getVideoList(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible, any leftover spinner is stopped and the
        // empty-view state is re-evaluated. stopRefresh null-checks the views because this can be
        // called before init has bound them.
        if (getUserVisibleHint()) {
            stopRefresh();
        }
    }

    @Override
    public void onFail(String msg) {
        // mItems is left untouched, so a failed refresh keeps whatever was already listed. A
        // failed top pull, whose list was already cleared, ends up showing the empty view.
        stopRefresh();
        mActivity.hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void loadBanner(BaseData data) {
        List<String> imageUrls = new ArrayList<>();
        // Each banner load replaces svbs entirely, and the URL list below is built in the same
        // order so click positions line up.
        svbs = data.getDataList("list", BannerData.class);

        for (BannerData indexBanner : svbs) {
            imageUrls.add(indexBanner.getImageUrl());
        }

        xbanner.setData(R.layout.layout_x_banner, imageUrls, null);
    }

    @Override
    public void onShortVideoListSucc(List<VideoLive> data) {
        mActivity.hideProgressDialog();
        // New results are appended. After a top pull the list was cleared beforehand, so it then
        // holds only this page.
        mItems.addAll(data);
        mAdapter.notifyDataSetChanged();
        stopRefresh();
    }

    @Override
    public void stopRefresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }

        // empty_view is null before init, which also keeps mItems from being read then. For
        // example, 0 items shows the empty view and hides the grid, while 3 items does the
        // reverse.
        if (empty_view != null) {
            if (mItems.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                empty_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frg_discover_short_video;
    }

    /**
     * No handler messages are processed by this fragment.
     */
    @Override
    protected void ui(int what, Message msg) {

    }
}

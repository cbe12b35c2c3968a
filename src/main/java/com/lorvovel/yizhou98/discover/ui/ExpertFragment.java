/*
 * Shows the expert live page as a rounded-image banner above a list of live entries. Becoming
 * visible fetches banner type 2; the banner callback stores the banner records and then requests
 * the live list, whose results are appended to the list. A pull at the top clears the list and
 * restarts that chain, while a pull at the bottom asks only for more live entries. Failures from
 * either step hide the progress dialog and the refresh spinner and show the message.
 */
package com.lorvovel.yizhou98.discover.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lorvovel.yizhou98.discover.binder.ExpertLiveViewBinder;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;
import com.lorvovel.yizhou98.widget.decoration.ListItemDecoration;
import com.lorvovel.yizhou98.widget.view.SmoothScrollview;
import com.stx.xhb.xbanner.XBanner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ExpertFragment extends BaseFragment<LiveListPresenter> implements AdvertisingPresenter.IAdvertisingView,
        LiveListPresenter.ILiveListView {

    private XBanner xbanner;
    private SmoothScrollview scrollview;
    private RecyclerView mRecyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;

    private Items mItems;
    private MultiTypeAdapter mAdapter;
    private AdvertisingPresenter mAdvertisingPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.frg_discover_expert_live;
    }

    @Override
    protected void init(View viewRoot) {

        xbanner = viewRoot.findViewById(R.id.xbanner);
        scrollview = viewRoot.findViewById(R.id.scrollview);
        mRecyclerView = viewRoot.findViewById(R.id.recycler_view);
        swipyrefreshlayout = viewRoot.findViewById(R.id.swipyRefreshLayout);
        initRefreshView();
        // Banners use their own presenter, while the live list uses the inherited presenter field;
        // both report back to this fragment.
        mAdvertisingPresenter = new AdvertisingPresenter(this);
        presenter = new LiveListPresenter(this);
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        // Only VideoLive items are registered, so anything else added to mItems would have no
        // binder.
        mAdapter.register(VideoLive.class, new ExpertLiveViewBinder(getFragmentManager()));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.addItemDecoration(new ListItemDecoration(mActivity));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        xbanner.loadImage((banner, model, view, position) -> {
            try {
                // A banner model is URL-decoded as UTF-8 before loading; a null model loads null.
                // Center crop runs before the rounding transform with radius 8, so corners are
                // rounded on the cropped image.
                Glide.with(view.getContext())
                        .load(model == null ? null : URLDecoder.decode(model.toString(), "utf-8"))
                        .crossFade()
                        .transform(new BitmapTransformation[]{new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 8)})
                        .into(((ImageView) view));
            } catch (UnsupportedEncodingException e) {
                // An encoding failure only prints the stack trace, and that banner slot gets no
                // image.
                e.printStackTrace();
            }
        });
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Position indexes svbs directly, which works because loadBanner builds the image
                // list from svbs in the same order. Clicks before the first banner load are
                // ignored.
                if (svbs != null) {
                    BannerData svb = svbs.get(position);
                    // Type 1 opens the target URL in the web view, type 2 opens search results
                    // with the type id as an extra, and type 3 opens product detail for that id.
                    // Any other type does nothing.
                    if (svb.getType() == 1) {
                        startActivity(WebViewActivity.intentFor(mActivity, "", svb.getToUrl()));
                    } else if (svb.getType() == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.qianseit.westore.EXTRA_VALUE", svb.getTypeId());
                        IntentUtil.gotoActivity(view.getContext(), SearchResultActivity.class, bundle);
                    } else if (svb.getType() == 3) {
                        startActivity(ProductDetailActivity.intentFor(mActivity, svb.getTypeId(), 1));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is made unfocusable and the scroll view takes focus, so the nested list does
        // not pull the scroll position down to itself when the page resumes.
        mRecyclerView.setFocusable(false);
        scrollview.setFocusable(false);
        scrollview.setFocusableInTouchMode(true);
        scrollview.requestFocus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears any spinner left over from a refresh made while the page was hidden; this can run
        // before the views exist, which is why stopRefresh checks for null.
        if (getUserVisibleHint()) {
            stopRefresh();
        }
    }

    private void initRefreshView() {
        // Both edges trigger refreshes, and the direction passed to the listener tells them apart.
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Clearing and notifying before the request empties the list on screen at
                    // once; loadBanner will then request the live list again.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    mAdvertisingPresenter.getAdvertisingBanner(2);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull passes true, where the first load after a banner passes false,
                    // and the results are appended after the existing items.
                    presenter.getLiveList(0, true);
                }
            }
        });
    }

    @Override
    protected void ui(int action, Message msg) {

    }

    @Override
    protected void onUserVisible() {
        // Starts the load chain; the progress dialog is hidden only by the live-list result or a
        // failure, not by the banner result.
        mActivity.showProgressDialog();
        mAdvertisingPresenter.getAdvertisingBanner(2);
    }

    /**
     * Banner records in display order, kept so clicks can look up the record behind a banner
     * position; null until the first banner load.
     */
    private List<BannerData> svbs;

    @Override
    public void loadBanner(BaseData baseData) {
        // The live list is requested before the banner data is read, so it loads whatever the
        // banner contents turn out to be.
        presenter.getLiveList(0, false);
        List<String> list = new ArrayList<>();
        svbs = baseData.getDataList("list", BannerData.class);
        for (BannerData svb : svbs) {
            list.add(svb.getImageUrl());
        }
        xbanner.setData(R.layout.layout_x_banner, list, null);
    }

    @Override
    public void onFail(String message) {
        // A single handler for failures reported to this view; it resets the spinner and progress
        // dialog so the page is not left waiting.
        stopRefresh();
        mActivity.hideProgressDialog();
        showToast(message);
    }


    @Override
    public void onLiveListSucc(List<VideoLive> liveList) {
        mActivity.hideProgressDialog();
        stopRefresh();
        // Results are appended, not replacing earlier items; only a top pull clears the list.
        mItems.addAll(liveList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        // The layout is null until init has run, and setUserVisibleHint may call this earlier.
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }

    }
}

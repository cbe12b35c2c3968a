/*
 * Shows the news page as a banner header entry followed by article rows. Becoming visible requests
 * banner type 4; the banner callback resets the list to just the header and requests articles,
 * which are appended and shown. A pull at the top clears and restarts that chain, and a pull at
 * the bottom appends more articles. Failures hide the spinner and progress dialog and show the
 * message.
 */
package com.lorvovel.yizhou98.discover.ui;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Article;
import com.zenlenix.model.entity.BannerData;
import com.zenlenix.presenter.discover.ArticlePresenter;
import com.zenlenix.presenter.home.AdvertisingPresenter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.discover.binder.NewsTopViewBinder;
import com.lorvovel.yizhou98.discover.binder.NewsViewBinder;
import com.lorvovel.yizhou98.entity.NewsTopEntity;
import com.lorvovel.yizhou98.widget.decoration.ListItemDecoration;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsFragment extends BaseFragment<ArticlePresenter> implements AdvertisingPresenter.IAdvertisingView, ArticlePresenter.IArticleView {

    private RecyclerView mRecyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;

    private Items mItems;
    private MultiTypeAdapter mAdapter;
    private AdvertisingPresenter mAdvertisingPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.frg_discover_news;
    }

    @Override
    protected void init(View viewRoot) {

        mRecyclerView = viewRoot.findViewById(R.id.recycler_view);
        swipyrefreshlayout = viewRoot.findViewById(R.id.swipyRefreshLayout);
        initRefreshView();
        // Banners and articles come from two presenters that both report back to this fragment.
        mAdvertisingPresenter = new AdvertisingPresenter(this);
        presenter = new ArticlePresenter(this);
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        // The header entity and the article rows each have their own binder.
        mAdapter.register(NewsTopEntity.class, new NewsTopViewBinder());
        mAdapter.register(Article.class, new NewsViewBinder());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.addItemDecoration(new ListItemDecoration(mActivity));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRefreshView() {
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Empties the list on screen at once; loadBanner clears again before adding
                    // the header, so the header ends up first either way.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    mAdvertisingPresenter.getAdvertisingBanner(4);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull passes true, where the load after a banner passes false, and
                    // the articles are appended after existing ones.
                    presenter.getArticleList(true);
                }
            }
        });
    }

    @Override
    protected void ui(int action, Message msg) {

    }

    @Override
    protected void onUserVisible() {
        mActivity.showProgressDialog();
        // Banner type 4 is the news banner, where the expert page requests type 2.
        mAdvertisingPresenter.getAdvertisingBanner(4);
    }

    @Override
    public void onFail(String message) {
        stopRefresh();
        mActivity.hideProgressDialog();
        showToast(message);
    }

    @Override
    public void loadBanner(BaseData baseData) {
        // Clearing here keeps the header at index 0 and drops earlier articles whenever banners
        // reload, even when the reload comes from becoming visible rather than a top pull.
        mItems.clear();
        List<BannerData> svbs = baseData.getDataList("list", BannerData.class);
        // Banner records are wrapped in one header entity, so the banner takes a single row of the
        // list.
        mItems.add(new NewsTopEntity(svbs));
        presenter.getArticleList(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            stopRefresh();
        }
    }

    @Override
    public void onArticleListSucc(List<Article> articles) {
        mActivity.hideProgressDialog();
        stopRefresh();
        // Appends after the header; the screen refreshes only here, so the header added in
        // loadBanner appears together with the articles.
        mItems.addAll(articles);
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        // Null until init has run, and setUserVisibleHint may call this earlier.
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }
}

/*
 * Shows one anchor's profile page. The anchor id is read from the launching intent, and the
 * presenter is asked for the profile. When the profile arrives, onAnchorInfoSucc fills the header
 * and requests the first page of videos, and onAnchorListSucc appends them to the shared mItems
 * list shown in a two-column staggered grid. Swiping down clears mItems and reloads, while swiping
 * up asks for more. Follow state is kept only in the follow button's label: a tap reads the label
 * to choose the request, and success flips it. stopRefresh ends the spinner and switches between
 * the grid and the empty view according to the size of mItems.
 */
package com.lorvovel.yizhou98.me.broadcast;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.AnchorInfo;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.presenter.me.AnchorPresenter;
import com.zenlenix.utils.UrlEncoderUtils;
import com.bumptech.glide.Glide;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.AnchorHomeViewBinder;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;
import com.lorvovel.yizhou98.widget.view.SmoothScrollview;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * @Description 主播主页
 */
public class AnchorHomeActivity extends BaseActivity<AnchorPresenter> implements AnchorPresenter.IAnchorView {

    private static final String KEY_SORT = "key_sort";
    private RecyclerView recyclerView;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private SwipyRefreshLayout swipyrefreshlayout;
    private CircleImageView ivHeadPortrait;
    private TextView tvName;
    private TextView tvZan;
    private TextView tvGuanzhu;
    private TextView tvFans;
    private TextView tvListTitle;
    private TextView tvListSize;
    private ConstraintLayout mTopView;
    private SmoothScrollview scrollView;
    private Toolbar toolbar;
    private View empty_view;
    private TextView tv_empty;
    private View vBg;
    /**
     * Id of the anchor being shown. It stays 0 when the intent has no extras and becomes -1 when
     * the extras lack the key, and it is sent as-is in every presenter request.
     */
    private int anchorId;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void init() {
        // The presenter must exist before any listener registered below can call it.
        presenter = new AnchorPresenter(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        vBg = (View) findViewById(R.id.v_bg);
        ivHeadPortrait = (CircleImageView) findViewById(R.id.iv_head_portrait);
        tvListTitle = (TextView) findViewById(R.id.tv_list_title);
        tvListSize = (TextView) findViewById(R.id.tv_list_size);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        mTopView = (ConstraintLayout) findViewById(R.id.view);
        scrollView = (SmoothScrollview) findViewById(R.id.scrollView);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvZan = (TextView) findViewById(R.id.tv_zan);
        tvGuanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        tvFans = (TextView) findViewById(R.id.tv_fans);
        empty_view = (View) findViewById(R.id.empty_view);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        toolbar.setNavigationOnClickListener(view -> AnchorHomeActivity.this.finish());
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        // Only VideoLive is registered, so mItems must hold only VideoLive objects or binding will
        // have no matching binder.
        mAdapter.register(VideoLive.class, new AnchorHomeViewBinder(this));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The decoration is built for 2 columns, which must stay equal to the span count of the
        // layout manager above.
        recyclerView.addItemDecoration(new GridItemDecoration(this, 2, 6, true));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        // Must run after swipyrefreshlayout is assigned on the line above, because initRefreshView
        // dereferences it.
        initRefreshView();
        // The progress dialog is shown before either request, and both callbacks hide it on
        // success and on failure.
        tvAttention.setOnClickListener(view -> {
            showProgressDialog();
            // The visible label is the only follow state: code 1 is sent when it reads 已关注 and
            // code 0 otherwise.
            if (TextUtils.equals(tvAttention.getText().toString(), "已关注")) {
                presenter.followUser(anchorId, 1, new AnchorPresenter.IFollowView() {
                    @Override
                    public void onFollowSucc() {
                        hideProgressDialog();
                        // The label is re-read at callback time and flipped, so success toggles
                        // whatever text is showing at that moment.
                        if (TextUtils.equals(tvAttention.getText().toString(), "已关注")) {
                            tvAttention.setText("+关注");
                        } else {
                            tvAttention.setText("已关注");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgressDialog();
                        showToast(message);
                    }

                });
            } else {
                presenter.followUser(anchorId, 0, new AnchorPresenter.IFollowView() {
                    @Override
                    public void onFollowSucc() {
                        hideProgressDialog();
                        if (TextUtils.equals(tvAttention.getText().toString(), "已关注")) {
                            tvAttention.setText("+关注");
                        } else {
                            tvAttention.setText("已关注");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgressDialog();
                        showToast(message);
                    }
                });
            }
        });
        // The header stays transparent while scrollY is at most 500 and gets bg_discover beyond
        // that, so 500 shows no background and 501 shows it.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY <= 500) {
                mTopView.setBackgroundResource(0);
            } else {
                mTopView.setBackgroundResource(R.drawable.bg_discover);
            }
        });
        ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // When the viewer's own user id equals anchorId, the follow button is hidden, because a
        // user cannot follow themselves.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                anchorId = extras.getInt("com.qianseit.westore.EXTRA_VALUE", -1);
                if (BaseApplication.getInstance().getUserId_2() == anchorId) {
                    tvAttention.setVisibility(View.GONE);
                } else {
                    tvAttention.setVisibility(View.VISIBLE);
                }
            }
        }

        // This dialog stays up through the profile request and the first list load.
        // onAnchorInfoSucc does not hide it; onAnchorListSucc or onFail does.
        showProgressDialog();
        presenter.getAnchorInfo(anchorId);
    }

    private void initRefreshView() {
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A TOP swipe empties mItems and notifies the adapter before requesting page one,
                // because onAnchorListSucc only appends. Without the clear, a refresh would
                // duplicate the list.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    presenter.getAnchorList(anchorId, false);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // The true flag asks the presenter for the next page, which is then appended
                    // after the current items.
                    presenter.getAnchorList(anchorId, true);
                }
            }
        });
    }

    @Override
    public void onAnchorListSucc(List<VideoLive> datas, int total) {
        // The count comes from the server's total, not from mItems, so a total of 12 shows "12作品"
        // even when only one page is loaded.
        tvListSize.setText(total + "作品");
        hideProgressDialog();
        mItems.addAll(datas);
        // The same Items instance is set each time, so appends to mItems are what the adapter
        // displays.
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
        stopRefresh();
    }

    @Override
    public void onAnchorInfoSucc(AnchorInfo info) {
        // The first page is requested as soon as the profile arrives, so the list always loads
        // after the header request succeeds.
        presenter.getAnchorList(anchorId, false);
        // This repeats the self-check using the server-side id, which covers launches where the
        // intent gave no usable id.
        if (BaseApplication.getInstance().getUserId_2() == info.getId()) {
            tvAttention.setVisibility(View.GONE);
        } else {
            // An isFollow of 0 shows "+关注" with shape_attention2. Any other value shows "已关注" with
            // shape_attention1, and that label later drives the click handler.
            if (info.getIsFollow() == 0) {
                tvAttention.setText("+关注");
                tvAttention.setBackgroundResource(R.drawable.shape_attention2);
            } else {
                tvAttention.setText("已关注");
                tvAttention.setBackgroundResource(R.drawable.shape_attention1);
            }
        }
        // A null or empty name falls back to the default member label.
        if (!TextUtils.isEmpty(info.getName())) {
            tvName.setText(info.getName());
        } else {
            tvName.setText("艺洲会员");
        }
        // The stored photo URL is decoded before loading, and the avatar drawable serves both as
        // placeholder and on error.
        Glide.with(this).load(UrlEncoderUtils.urlDecode(info.getUserPhoto()))
                .placeholder(R.drawable.avatar).crossFade().error(R.drawable.avatar).into(ivHeadPortrait);

        tvFans.setText("粉丝 " + info.getFansCount());
        tvGuanzhu.setText("关注 " + info.getFollowCount());
        tvZan.setText("点赞 " + info.getLikeCount());
    }

    @Override
    public void stopRefresh() {
        // The null checks let this run even if a callback arrives before init has assigned the
        // views.
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
        if (empty_view != null) {
            // With zero items, the empty view replaces the grid. Once any item has been appended,
            // the grid is shown and the empty view hidden.
            if (mItems.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                empty_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(String message) {
        // Failure also ends the spinner and recomputes the empty state, so a failed first load
        // shows the empty view.
        stopRefresh();
        hideProgressDialog();
        showToast(message);
    }

    /**
     * Assigned in init and read by the follow listeners and onAnchorInfoSucc.
     */
    TextView tvAttention;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_user_live_broadcast;
    }
}

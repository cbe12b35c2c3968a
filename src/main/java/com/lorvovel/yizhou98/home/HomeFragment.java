/*
 * Builds and runs the app's home screen: it finds the views, wires click, scroll and refresh
 * listeners, creates three presenters and fills each section from their callbacks.
 * AdvertisingPresenter feeds the top banner through loadBanner, HomePresenter feeds the notices,
 * hot goods, brands, image ad and category tabs through loadList, and CommodityListPresenter feeds
 * the two-column product grid through loadCommodityList. loadList starts the first product
 * request, and each tab selection or bottom pull then asks for more using the shared mPage and mId
 * state. The new-user coupon flow uses two further NewUserCouponPresenter requests and two
 * CustomDialog popups shown on the topmost activity.
 */
package com.lorvovel.yizhou98.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.BannerData;
import com.zenlenix.model.entity.CategoryListBean;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.model.entity.HomeData;
import com.zenlenix.model.entity.LiveListBean;
import com.zenlenix.model.entity.NoticeListBean;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.model.entity.VideoListBean;
import com.zenlenix.presenter.HomePresenter;
import com.zenlenix.presenter.NewUserCouponPresenter;
import com.zenlenix.presenter.commodity.CommodityListPresenter;
import com.zenlenix.presenter.home.AdvertisingPresenter;
import com.zenlenix.utils.ActivityStackManager;
import com.zenlenix.utils.EventBusUtil;
import com.zenlenix.utils.ToastUtil;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.ViewUtils;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.VerticalTextview;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.adapter.GoodsViewBinder;
import com.lorvovel.yizhou98.home.adapter.HomeImageViewBinder;
import com.lorvovel.yizhou98.home.adapter.HomeViewHotListViewBinder;
import com.lorvovel.yizhou98.home.adapter.HomeViewLiveBroadcastViewBinder;
import com.lorvovel.yizhou98.home.adapter.HomeViewVideoViewBinder;
import com.lorvovel.yizhou98.home.ui.CouponCentreActivity;
import com.lorvovel.yizhou98.home.ui.HomeViewPagerFragment;
import com.lorvovel.yizhou98.home.ui.InterbrandListActivity;
import com.lorvovel.yizhou98.home.ui.NewArrivalActivity;
import com.lorvovel.yizhou98.home.ui.SellingGoodsActivity;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.broadcast.ApplyLiveBroadcastActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.me.message.MessageActivity;
import com.lorvovel.yizhou98.me.my.MyQrCodeActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;
import com.lorvovel.yizhou98.widget.dialog.UnqualifiedDialogFragment;
import com.lorvovel.yizhou98.widget.view.HomeTitleView;
import com.lorvovel.yizhou98.widget.view.SmoothScrollview;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Acts as the view for the banner, home-data and product-list presenters, and listens for tab
 * selection on the title bar's category tabs. The inherited presenter field holds the
 * HomePresenter.
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements AdvertisingPresenter.IAdvertisingView, HomePresenter.IHomeView, OnTabSelectListener,
        CommodityListPresenter.ICommodityListView {

    private AdvertisingPresenter mAdvertisingPresenter;
    private CommodityListPresenter mCommodityListPresenter;
    /**
     * Next product page to ask for on a bottom pull. loadCommodityList sets it to 2 after a first
     * page arrives and adds one after each later page.
     */
    private int mPage = 1;
    /**
     * Category id for the product list. Starts at 0, is set from the first category in loadList,
     * and is changed on each tab selection, so bottom pulls keep loading the category that was
     * last chosen.
     */
    private int mId = 0;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private SwipyRefreshLayout swipyrefreshlayout;

    /**
     * Pulling down from the top reloads the banner and the home data. Pulling up from the bottom
     * asks for page mPage of category mId. The listener uses presenters that initView creates
     * after this method, so it relies on refresh gestures coming only after initView has finished.
     */
    private void initRefreshView(View view) {
        swipyrefreshlayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyRefreshLayout);
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mAdvertisingPresenter.getAdvertisingBanner(0);
                    presenter.getList();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mCommodityListPresenter.getList(mPage, mId);//Product List
                }
            }
        });
    }

    /**
     * The order matters here. The presenters are created before the last two requests, and
     * homeImageViewBinder must exist before any loadList callback, because loadList calls setCheck
     * on it.
     */
    private void initView(View view) {

        initRefreshView(view);
        homeTitleView = view.findViewById(R.id.home_title_view);//title
        tabLikeLayout = homeTitleView.getTabLayout();
        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        iv1 = view.findViewById(R.id.iv1);
        iv2 = view.findViewById(R.id.iv2);
        iv3 = view.findViewById(R.id.iv3);
        iv4 = view.findViewById(R.id.iv4);
        ivImageAd = view.findViewById(R.id.iv_image_ad);
        mSmoothScrollview = view.findViewById(R.id.smoothScrollview);
        ivNewUser = view.findViewById(R.id.iv_new_user);
        ivToTop = view.findViewById(R.id.iv_to_top);
        btnTest = view.findViewById(R.id.btn_test);
        mXBanner = view.findViewById(R.id.xbanner);
        mTabViewPager = view.findViewById(R.id.tabViewPager);

        rvTop = view.findViewById(R.id.rv_top);
        clInterbrand = view.findViewById(R.id.cl_interbrand);
        tvHotMore = view.findViewById(R.id.tv_hot_more);
        rvHot = view.findViewById(R.id.rv_hot);

        noticeTextView = view.findViewById(R.id.tv_countdown_broadcast);
        tvTitleLive = view.findViewById(R.id.tv_title_live);
        ivApplyLive = view.findViewById(R.id.tv_apply_live);
        cvlive = view.findViewById(R.id.cv_live);

        rvLive = view.findViewById(R.id.rv_live);
        tvTitleVideo = view.findViewById(R.id.tv_title_video);
        tvVideoMore = view.findViewById(R.id.tv_video_more);
        cvVideo = view.findViewById(R.id.cv_video);
        rvVideo = view.findViewById(R.id.rv_video);
        mLikeViewPager = view.findViewById(R.id.viewPager_like);
        rvLike = view.findViewById(R.id.rv_like);
        ivNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-double-click guard stops rapid taps from sending several coupon
                // requests at once.
                if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                    getCouponPopInfo();
                }
            }
        });
        //image ad
        ivImageAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgAdData is set only in loadList, from the first big-bag entry, so taps before
                // that do nothing. Type 1 opens the URL in a web view, type 2 opens search for the
                // category typeId, and type 3 opens product detail for typeId. Any other type is
                // ignored.
                if (imgAdData != null) {
                    if (imgAdData.getType() == 1) {
                        startActivity(WebViewActivity.intentFor(mActivity, "", imgAdData.getToUrl()));
                    } else if (imgAdData.getType() == 2) {//商品分类
                        Bundle bundle = new Bundle();
                        // The category id goes under the same fixed extra key that the banner
                        // click uses.
                        bundle.putInt("com.qianseit.westore.EXTRA_VALUE", imgAdData.getTypeId());
                        IntentUtil.gotoActivity(mActivity, SearchResultActivity.class, bundle);
                    } else if (imgAdData.getType() == 3) {//商品
                        startActivity(ProductDetailActivity.intentFor(mActivity, imgAdData.getTypeId(), 1));
                    }
                }
            }
        });
        homeTitleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in go to login. A logged-in user whose info has a type
                // other than 1 or 3 gets a toast and stops here. If the user info is null, the
                // check passes and the QR code page opens.
                if (BaseApplication.getInstance().needLogin()) {
                    IntentUtil.gotoLoginActivity(mActivity);
                } else {
                    if (BaseApplication.getInstance().getUserInfo() != null
                            && BaseApplication.getInstance().getUserInfo().getType() != 1
                            && BaseApplication.getInstance().getUserInfo().getType() != 3) {
                        JUtils.Toast("代理商才能查看哦");
                        return;
                    }
                    IntentUtil.gotoActivity(mActivity, MyQrCodeActivity.class);
                }
            }
        });
        homeTitleView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoIsLoginActivity(mActivity, MessageActivity.class);
            }
        });
        homeTitleView.setEditListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoActivity(mActivity, SearchResultActivity.class);
            }
        });
        tvVideoMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a "bus_video" event over the event bus instead of starting an activity, so
                // whatever subscribes to it decides what happens next.
                EventBusUtil.post(EventBusUtil.getBundle("bus_video"));
            }
        });
        //新品上市
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoActivity(mActivity, NewArrivalActivity.class);
            }
        });
        //优惠券中心
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoIsLoginActivity(mActivity, CouponCentreActivity.class);
            }
        });
        clInterbrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the brand list only when isEntry is "1". isEntry stays null until the
                // first loadList, so earlier taps do nothing.
                if (!TextUtils.isEmpty(isEntry) && "1".equals(isEntry)) {
                    IntentUtil.gotoActivity(mActivity, InterbrandListActivity.class);
                }
            }
        });
        //热卖商品更多
        tvHotMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoActivity(mActivity, SellingGoodsActivity.class);
            }
        });
        mAdvertisingPresenter = new AdvertisingPresenter(this);//广告Banner
        mCommodityListPresenter = new CommodityListPresenter(this);
        presenter = new HomePresenter(this);//home
        // The screen height is read once and captured by the scroll listener.
        final int screenHeight = JUtils.getScreenHeight();

        mSmoothScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The back-to-top button appears once the scroll passes one full screen height. On
                // a 1920-pixel screen that means at 1921 but not at 1920. The title bar turns
                // orange once the scroll passes 100 pixels and goes transparent again at 100 or
                // less.
                int scrollY1 = v.getScrollY();
                JUtils.Log("scrollY------------" + scrollY1);

                if (scrollY1 > screenHeight) {//一屏 top image
                    ivToTop.setVisibility(View.VISIBLE);
                } else {
                    ivToTop.setVisibility(View.GONE);
                }
                if (scrollY1 > 100) {
                    homeTitleView.setBgColor(R.color.orange_FF5C34);
                } else {
                    homeTitleView.setBgColor(R.color.transparent);
                }
            }
        });
        // Scrolls smoothly back to the top. The listener above then hides this button and clears
        // the title color as the offset falls.
        ivToTop.setOnClickListener(v -> mSmoothScrollview.smoothScrollTo(0, 0));

        //banner
        initBanner(mXBanner);

        initTab();

        noticeTextView.setText(13, 5, getContext().getResources().getColor(R.color.black_333333));
        noticeTextView.setTextStillTime(3000);//停留时间
        noticeTextView.setAnimTime(300);//The time it takes to turn the animation

        noticeTextView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes noticeLists, which loadCountdown replaces with each non-empty
                // notice list. Items without a URL do nothing. Any exception, such as a position
                // outside the list, is swallowed, so the tap is ignored.
                if (noticeLists != null) {
                    try {
                        if (noticeLists.get(position).getToUrl() != null) {
                            startActivity(WebViewActivity.intentFor(mActivity,
                                    noticeLists.get(position).getSubTitle() != null ? noticeLists.get(position).getSubTitle() : "",
                                    noticeLists.get(position).getToUrl()));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        //开直播
        ivApplyLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToLive();
            }
        });

        //品牌
        mTopAdapter = new MultiTypeAdapter();
        mTopItems = new Items();
        homeImageViewBinder = new HomeImageViewBinder();
        mTopAdapter.register(BannerData.class, homeImageViewBinder);
        StaggeredGridLayoutManager manager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        rvTop.addItemDecoration(new ListItemHorzDecoration(getContext(), 5));
        rvTop.setLayoutManager(manager1);
        rvTop.setAdapter(mTopAdapter);

        //热卖商品
        mHotAdapter = new MultiTypeAdapter();
        mHotItems = new Items();
        mHotAdapter.register(GoodsEntity.class, new HomeViewHotListViewBinder());
        StaggeredGridLayoutManager manager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        rvHot.addItemDecoration(new ListItemHorzDecoration(getContext(), 5));
        rvHot.setLayoutManager(manager2);
        rvHot.setAdapter(mHotAdapter);

        //直播
        mLiveAdapter = new MultiTypeAdapter();
        mLiveItems = new Items();
        mLiveAdapter.register(LiveListBean.class, new HomeViewLiveBroadcastViewBinder());

        //视频
        mVideoAdapter = new MultiTypeAdapter();
        mVideoItems = new Items();
        mVideoAdapter.register(VideoListBean.class, new HomeViewVideoViewBinder());
        StaggeredGridLayoutManager liveLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        StaggeredGridLayoutManager videoLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

        rvLive.setLayoutManager(liveLayoutManager);
        rvLive.setAdapter(mLiveAdapter);
        rvVideo.setLayoutManager(videoLayoutManager);
        rvVideo.setAdapter(mVideoAdapter);

        // The category tab pager. loadList refills it with one BlankFragment per category, and the
        // products themselves are shown in rvLike below.
        mLikeAdapter = new MainPagerAdapter(getChildFragmentManager());

        mLikeMultiTypeAdapter = new MultiTypeAdapter();
        mLikeMultiTypeAdapter.register(GoodsEntity.class, new GoodsViewBinder());
        mLikeItems = new Items();
        rvLike.addItemDecoration(new GridItemDecoration(mActivity, 2, 6, true));
        // A two-column vertical grid. loadCommodityList replaces or appends its items.
        rvLike.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvLike.setAdapter(mLikeMultiTypeAdapter);
        BaseApplication.getInstance().getIsOpen();
        //ad
        mAdvertisingPresenter.getAdvertisingBanner(0);
        presenter.getList();
    }

    private CardView cvVideo;
    private CardView cvlive;
    private HomeImageViewBinder homeImageViewBinder;

    /**
     * Users who are not logged in go to login. A missing user info object ends the method quietly.
     * With applyLive 0, the not-qualified dialog is shown. Otherwise liveStatus 0 opens the
     * application screen, 1 to 4 each show a status toast, and any other value does nothing.
     */
    private void startToLive() {
        if (BaseApplication.getInstance().needLogin()) {
            IntentUtil.gotoLoginActivity(mActivity);
        } else {
            UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            //获取用户信息;
            int applyLive = userInfo.getApplyLive();//申请直播:0-没有申请权限
            if (applyLive == 0) {//没有申请权限
                UnqualifiedDialogFragment.newInstance().show(getChildFragmentManager(), "申请直播");
            } else if (userInfo.getLiveStatus() == 0) {//直播Status:0-未申请，1-已申请，2-审核通过，3-审核拒绝，4-直播已关闭
                //申请直播
                IntentUtil.gotoIsLoginActivity(mActivity, ApplyLiveBroadcastActivity.class);
            } else if (userInfo.getLiveStatus() == 1) {
                JUtils.Toast("正在审核中！");
            } else if (userInfo.getLiveStatus() == 2) {
                JUtils.Toast("您已经审核通过啦！");
            } else if (userInfo.getLiveStatus() == 3) {
                JUtils.Toast("您的直播审核未通过！");
            } else if (userInfo.getLiveStatus() == 4) {
                JUtils.Toast("您当前不允许直播！");

            }
        }
    }

    /**
     * Does nothing; refreshing is driven by the SwipyRefreshLayout listener set up in
     * initRefreshView.
     */
    public void onRefresh() {

    }

    private XBanner mXBanner;

    /**
     * The banner height is set to half the screen width, so a 1080-pixel-wide screen gets a
     * 540-pixel banner.
     */
    private void initBanner(XBanner banner) {
        int width = ViewUtils.getScreenWidth(mContext);
        banner.getLayoutParams().height = width / 2;
        // Each page's model is an image URL string. It is URL-decoded before loading and stretched
        // with FIT_XY to fill the banner.
        banner.loadImage((banner1, object, view, position) -> {
            ImageView imageView = (ImageView) view;

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (object != null) {
                ImageUtils.setBannerImage(UrlEncoderUtils.urlDecode(object.toString()), imageView, mActivity);
            }
        });

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // position matches mHomeBannerList because loadBanner builds the banner's URL list
                // from that same list in the same order. Clicks before the first loadBanner do
                // nothing.
                if (mHomeBannerList != null) {
                    BannerData data = mHomeBannerList.get(position);
                    if (data.getType() == 1) {
                        startActivity(WebViewActivity.intentFor(mActivity, "", data.getToUrl()));
                    } else if (data.getType() == 2) {//商品分类
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.qianseit.westore.EXTRA_VALUE", data.getTypeId());
                        IntentUtil.gotoActivity(view.getContext(), SearchResultActivity.class, bundle);
                    } else if (data.getType() == 3) {//商品
                        startActivity(ProductDetailActivity.intentFor(mActivity, data.getTypeId(), 1));
                    }
                }
            }
        });
    }

    private List<BannerData> mHomeBannerList;

    /**
     * Stores the banner entries for the click handler, then gives XBanner only their image URLs,
     * in the same order, with no tip texts.
     */
    @Override
    public void loadBanner(BaseData baseData) {//首页Banner
        mHomeBannerList = baseData.getDataList("list", BannerData.class);
        List<String> list = new ArrayList<>();
        for (BannerData bannerData : mHomeBannerList) {
            list.add(bannerData.getImageUrl());
        }
        mXBanner.setData(R.layout.layout_x_banner, list, null);
    }

    private TextView tvTitleLive;
    private TextView tvTitleVideo;
    private ImageView ivApplyLive;
    private TextView tvVideoMore;
    private ImageView ivImageAd;

    private ImageView ivNewUser;
    private TextView tvLikeMore;
    private RecyclerView rvLive;
    private RecyclerView rvVideo;
    private ViewPager mTabViewPager;

    @Override
    protected void ui(int action, Message msg) {

    }

    /**
     * The shared failure path shows the message and clears both the progress dialog and the
     * refresh spinner, so neither is left showing after an error.
     */
    @Override
    public void onFail(String msg) {
        showToast(msg);
        mActivity.hideProgressDialog();
        stopRefresh();
    }

    /**
     * Fills every section from one HomeData result. For example, with categories [A, B], an extra
     * entry is put at index 0, the product list for its id starts at page 1, and the tabs become
     * three: that entry, A and B.
     */
    @Override
    public void loadList(BaseData baseData) {//刷新首页
        HomeData homeData = baseData.getResultInfo(HomeData.class);
        isEntry = homeData.getIsEntry();
        homeImageViewBinder.setCheck(isEntry);


        if ("1".equals(homeData.getIsShowIcon())) {//0关闭，1打开
            ivNewUser.setVisibility(View.VISIBLE);//新人
        } else {
            ivNewUser.setVisibility(View.GONE);//新人
        }
        //Product List
        if (homeData.getCategoryList() != null && homeData.getCategoryList().size() > 0) {
            // The new entry is inserted into the list the getter returns, and the tab titles below
            // read the same getter. So tab 0 and onTabSelect position 0 both refer to this entry,
            // and its id becomes mId.
            CategoryListBean categoryListBean = new CategoryListBean();
            categoryListBean.setName("全部商品");
            homeData.getCategoryList().add(0, categoryListBean);
            mId = homeData.getCategoryList().get(0).getId();
            mCommodityListPresenter.getList(1, mId);
        }

        //商圈公告
        loadCountdown(homeData.getNoticeList());

        if (homeData != null) {
            if (homeData.getHotList() != null) {
                // The hot list is copied into mHotItems, and the adapter is fully refreshed each
                // time home data arrives.
                hotList = homeData.getHotList();
                mHotItems.clear();
                mHotItems.addAll(hotList);
                mHotAdapter.setItems(mHotItems);
                mHotAdapter.notifyDataSetChanged();
            }
        }
        ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(homeData.getXinGoodsImage()), iv1, mActivity);//新品上市
        ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(homeData.getCouponImage()), iv2, mActivity);//优惠券

        if (homeData != null && homeData.getBrandList() != null) {
            List<BannerData> brandList = homeData.getBrandList();
            mTopItems.clear();
            mTopItems.addAll(brandList);
            mTopAdapter.setItems(mTopItems);
            mTopAdapter.notifyDataSetChanged();
        }
        // Only the first big-bag entry is used. It becomes both the image ad and its click target
        // in imgAdData.
        if (homeData != null && homeData.getBigBagList() != null && homeData.getBigBagList().size() > 0) {
            List<BannerData> bigBagList = homeData.getBigBagList();
            imgAdData = bigBagList.get(0);
            ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(bigBagList.get(0).getImageUrl()), ivImageAd, mActivity);
        }
        BaseApplication.getInstance().getIsOpen();
        if (homeData.getCategoryList() == null) {
            return;
        }
        // Rebuilds the tab pager with one BlankFragment and one title per category, then selects
        // tab 0 without animation. The tab listener is attached last, so building the tabs here
        // does not itself trigger a product request through onTabSelect.
        categoryList = homeData.getCategoryList();
        String[] strings = new String[categoryList.size()];
        mLikeAdapter.clearFragment();
        for (int i = 0; i < categoryList.size(); i++) {
            strings[i] = categoryList.get(i).getName();
            mLikeAdapter.addFragment(new BlankFragment());
        }
        mLikeViewPager.setAdapter(mLikeAdapter);
        tabLikeLayout.setViewPager(mLikeViewPager, strings);
        tabLikeLayout.setCurrentTab(0, false);
        tabLikeLayout.notifyDataSetChanged();
        tabLikeLayout.setOnTabSelectListener(this);
    }

    //商圈公告数据 加载
    private void loadCountdown(List<NoticeListBean> list) {

        if (list == null || list.isEmpty()) {
            return;
        }
        noticeLists = list;
        NoticeListBean countdown = list.get(0);
        List<String> strings = new ArrayList<>();
        for (NoticeListBean noticeListBean : list) {
            strings.add(noticeListBean.getTitle());
        }

        // The cast holds because strings was created as an ArrayList above.
        noticeTextView.setTextList((ArrayList<String>) strings);
    }

    //进入后台时停止滚动
    @Override
    public void onPause() {
        super.onPause();
        noticeTextView.stopAutoScroll();
    }

    //activity显示在前台
    @Override
    public void onResume() {
        super.onResume();
        noticeTextView.startAutoScroll();
    }

    private ViewPager mLikeViewPager;

    /**
     * The top tab pager holds a single HomeViewPagerFragment and keeps up to two pages off screen
     * on each side.
     */
    private void initTab() {
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new HomeViewPagerFragment());
        mTabViewPager.setAdapter(adapter);
        mTabViewPager.setOffscreenPageLimit(2);

    }

    private TextView tvHotMore;
    private View clInterbrand;
    private View ll1;
    private View ll2;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private TextView tvLikeTitle;
    private MainPagerAdapter mLikeAdapter;
    private MultiTypeAdapter mLikeMultiTypeAdapter;
    private Items mLikeItems;
    private RecyclerView rvLike;
    private SlidingTabLayout tabLikeLayout;


    private String isEntry;
    private RecyclerView rvHot;
    @SuppressWarnings("WeakerAccess")
    private RecyclerView rvTop;
    @SuppressWarnings("WeakerAccess")
    private List<GoodsEntity> hotList;
    @SuppressWarnings("WeakerAccess")
    private MultiTypeAdapter mHotAdapter;
    @SuppressWarnings("WeakerAccess")
    private Items mHotItems;
    @SuppressWarnings("WeakerAccess")
    private MultiTypeAdapter mTopAdapter;
    @SuppressWarnings("WeakerAccess")
    private Items mTopItems;
    @SuppressWarnings("WeakerAccess")
    private Items mLiveItems;
    private MultiTypeAdapter mLiveAdapter;
    private MultiTypeAdapter mVideoAdapter;
    private Items mVideoItems;
    private BannerData imgAdData;
    private CustomDialog dialog;

    /**
     * position indexes categoryList, where index 0 is the entry that loadList inserts. Setting mId
     * makes later bottom pulls continue in this category. The progress dialog opened here is
     * closed by loadCommodityList or onFail.
     */
    @Override
    public void onTabSelect(int position) {
        if (categoryList != null && categoryList.size() > 0) {
            CategoryListBean categoryListBean = categoryList.get(position);
            mId = categoryListBean.getId();
            mCommodityListPresenter.getList(1, categoryListBean.getId());
            mActivity.showProgressDialog();

        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    private VerticalTextview noticeTextView;

    /**
     * Page 1 replaces the grid and sets mPage to 2. Any other page is appended, and only the new
     * range is announced. For example, if 10 items are already shown and 8 arrive, the insert is
     * reported at start 10 with count 8 and mPage goes from 2 to 3. An empty page reports a count
     * of 0, shows the no-more-data toast and still increments mPage.
     */
    @Override
    public void loadCommodityList(BaseData baseData, int page) {
        mActivity.hideProgressDialog();
        List<GoodsEntity> dataList = baseData.getDataList("list", GoodsEntity.class);

        if (page == 1) {
            mPage = 2;
            mLikeItems.clear();
            mLikeItems.addAll(dataList);
            mLikeMultiTypeAdapter.setItems(mLikeItems);
            mLikeMultiTypeAdapter.notifyDataSetChanged();
            stopRefresh();
        } else {
            mPage++;
            int startIndex, endIndex;
            startIndex = mLikeItems.size();
            mLikeItems.addAll(dataList);
            endIndex = mLikeItems.size();
            mLikeMultiTypeAdapter.setItems(mLikeItems);
            mLikeMultiTypeAdapter.notifyItemRangeInserted(startIndex, endIndex - startIndex);
            if (dataList == null || dataList.size() <= 0) {
                showToast("没有更多数据了");
            }
            stopRefresh();
        }
    }

    /**
     * The null check covers calls that arrive before initRefreshView has found the layout.
     */
    @Override
    public void stopRefresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    //    render the unread dot or not（是否渲染未读红点）
    public void showMsgRed() {
        // VISIBLE and INVISIBLE keep the dot's space in the title layout, so the bar does not
        // shift when the dot toggles.
        homeTitleView.showMsgRedDot(View.VISIBLE);
    }

    public void hideMsgRed() {
        homeTitleView.showMsgRedDot(View.INVISIBLE);
    }

    @SuppressWarnings("WeakerAccess")
    private List<CategoryListBean> categoryList;
    private ImageView ivToTop;
    private SmoothScrollview mSmoothScrollview;

    private List<NoticeListBean> noticeLists;
    private Button btnTest;
    private HomeTitleView homeTitleView;

    /**
     * Each tap sends a new request. On success, the decoded image URL is passed to
     * showNewUserCouponAD, and failures only show a toast.
     */
    private void getCouponPopInfo() {

        new NewUserCouponPresenter(new NewUserCouponPresenter.INewUserCouponView() {
            @Override
            public void onNewUserCouponSucc(BaseData baseData) {
                if (baseData != null) {
                    String isShowNewUser = baseData.getStringData("isShowNewUser");
                    String imgurl = baseData.getStringData("xinUserCouponImageUrl");
                    String notNewUser = baseData.getStringData("notNewUser");
                    JUtils.Log("imgurl=========================" + UrlEncoderUtils.urlDecode(imgurl));
                    showNewUserCouponAD(UrlEncoderUtils.urlDecode(imgurl), "");
                }
            }

            @Override
            public void onFail(String msg) {

                ToastUtil.showToast(msg);
            }
        }).getNewUserCoupon();
    }

    /**
     * dialog event
     */
    public void showNewUserCouponAD(String imgUrl, String type) {
        // The dialog is shown on the topmost activity from the stack rather than on mActivity. If
        // no activity is on the stack, nothing is shown.
        Activity top = ActivityStackManager.getInstance().getLastActivity();
        if (top == null) {
            return;
        }

        // Kept in a field so that getCoupon's failure path and showNewUserCouponSucAD can close it
        // later.
        dialog = new CustomDialog(top);

        CustomDialog.OnDialogCancelListener listener1 = new CustomDialog.OnDialogCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        // Confirming sends users who are not logged in to login and otherwise claims the coupon.
        // In both cases this dialog stays open.
        CustomDialog.OnDialogConfirmListener listener2 = new CustomDialog.OnDialogConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                //领取优惠券 判断是否登录
                if (BaseApplication.getInstance().needLogin()) {
                    IntentUtil.gotoIsLoginActivity(top, LoginActivity.class);
                } else {
                    getCoupon();
                }
            }
        };
        dialog.showNewUserCouponDg(imgUrl, listener1, listener2);
    }

    /**
     * On success, the coupon dialog is swapped for the success dialog. On failure, a toast is
     * shown and the coupon dialog is closed.
     */
    public void getCoupon() {
        new NewUserCouponPresenter(new NewUserCouponPresenter.INewUserCouponView() {
            @Override
            public void onNewUserCouponSucc(BaseData baseData) {
                if (baseData != null) {
                    String imgUrl = baseData.getStringData("imageUrl");
                    showNewUserCouponSucAD(UrlEncoderUtils.urlDecode(imgUrl));
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showToast(msg);
                if (dialog != null)
                    dialog.dismiss();
            }
        }).getCoupon();
    }

    /**
     * Shows the coupon-received dialog and closes the new-user coupon dialog.
     *
     * @param imgUrl
     */
    public void showNewUserCouponSucAD(String imgUrl) {
        Activity top = ActivityStackManager.getInstance().getLastActivity();
        if (top == null) {
            return;
        }
        // A separate dialog from the field, so closing the coupon dialog below does not affect it.
        // Both of its buttons simply dismiss it.
        CustomDialog sucDialog = new CustomDialog(top);
        CustomDialog.OnDialogCancelListener listener1 = new CustomDialog.OnDialogCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        CustomDialog.OnDialogConfirmListener listener2 = new CustomDialog.OnDialogConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        sucDialog.showNewUserCouponDg(imgUrl, listener1, listener2);
        // The first dialog is closed only after the success dialog is shown, so one of them is on
        // screen at all times.
        if (dialog != null)
            dialog.dismiss();
    }
}

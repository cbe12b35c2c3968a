/*
 * Shows a two-pane category browser: a left list of top-level categories and a right list of the
 * selected category's children, plus message and QR code buttons that need a login. Loading is
 * chained. init, or setUserVisibleHint when the left list is empty, shows a progress dialog and
 * requests the banner. loadBanner, or onFail if that request fails, then requests the category
 * list once. onSucc fills the left list, checks the first entry and shows its children. Tapping a
 * left entry moves the check mark with a DiffUtil update and swaps the right list's contents,
 * while mCategoryRequested keeps the category request from being sent twice per load.
 */
package com.lorvovel.yizhou98.list.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.BannerData;
import com.zenlenix.model.entity.Category;
import com.zenlenix.presenter.category.CategoryPresenter;
import com.zenlenix.presenter.home.AdvertisingPresenter;
import com.zenlenix.presenter.list.ListPresenter;
import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.ListStateEntity;
import com.lorvovel.yizhou98.entity.ListVipEntity;
import com.lorvovel.yizhou98.list.adapter.ListStateAdapter;
import com.lorvovel.yizhou98.list.adapter.ListStateDiff;
import com.lorvovel.yizhou98.list.binder.CategoryViewBinder;
import com.lorvovel.yizhou98.list.binder.ListVipViewBinder;
import com.lorvovel.yizhou98.me.message.MessageActivity;
import com.lorvovel.yizhou98.me.my.MyQrCodeActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ListFragment extends BaseFragment<CategoryPresenter> implements AdvertisingPresenter.IAdvertisingView, ListPresenter.IListView, CategoryPresenter.ICategoryView {
    private AdvertisingPresenter mAdvertisingPresenter;
    private ListPresenter mListPresenter;
    /**
     * Category objects as received from the server, indexed by the left adapter's click position;
     * after a click the left adapter holds rebuilt copies instead of these objects.
     */
    private List<Category> categories;
    private List<BannerData> bannerData;
    /**
     * True once the category list has been requested for the current load; loadBanner and onFail
     * set it, and setUserVisibleHint clears it before reloading.
     */
    private boolean mCategoryRequested;
    private FragmentManager mFragmentManager;
    RecyclerView mRecyclerViewLeft;

    RecyclerView mRecyclerViewRight;
    private ListStateAdapter mLeftAdapter;
    private MultiTypeAdapter mRightAdapter;
    /**
     * Backing list of mRightAdapter; showFirstByposition clears and refills it in place, so the
     * adapter keeps the same list reference.
     */
    private Items mRightItems;
    private View tvMsg, tvCode, tvMsgRed;
    public static ListFragment newInstance() {
        Bundle args = new Bundle();
        ListFragment fragment = new ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list;
    }
    @Override
    protected void init(View rootView) {

        categories = new ArrayList<>();

        mAdvertisingPresenter = new AdvertisingPresenter(this);
        presenter = new CategoryPresenter(this);

        mRecyclerViewLeft = rootView.findViewById(R.id.category_rv);
        mRecyclerViewRight = rootView.findViewById(R.id.recyclerView);

        tvCode = rootView.findViewById(R.id.tv_code);
        tvMsg = rootView.findViewById(R.id.tv_msg);
        tvMsgRed = rootView.findViewById(R.id.tv_msg_little_red_dot);

        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons check login first and send a logged-out user to the login screen
                // instead.
                if(BaseApplication.getInstance().needLogin()){
                    IntentUtil.gotoLoginActivity(getContext());
                }else{
                    IntentUtil.gotoActivity(getContext(),MessageActivity.class);
                }
            }
        });

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseApplication.getInstance().needLogin()){
                    IntentUtil.gotoLoginActivity(getContext());
                }else{
                    // The QR code screen opens when user info is null or its type is 1 or 3; any
                    // other type only gets a toast.
                    if(BaseApplication.getInstance().getUserInfo() != null && BaseApplication.getInstance().getUserInfo().getType() != 1 && BaseApplication.getInstance().getUserInfo().getType() != 3){
                        JUtils.Toast("代理商才能查看哦");
                    }else{
                        IntentUtil.gotoActivity(getContext(),MyQrCodeActivity.class);
                    }
                }

            }
        });

        mListPresenter = new ListPresenter(this);

        mFragmentManager = getChildFragmentManager();

        mLeftAdapter = new ListStateAdapter();

        //左边列表
        mRecyclerViewLeft.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewLeft.setHasFixedSize(true);
        LinearLayoutManager llManager = new LinearLayoutManager(mActivity);
        mRecyclerViewLeft.setLayoutManager(llManager);
        mRecyclerViewLeft.setAdapter(mLeftAdapter);

        //右边列表
        mRightItems = new Items();
        mRightAdapter = new MultiTypeAdapter();
        mRightAdapter.setItems(mRightItems);
        // Each item class placed in mRightItems needs a binder registered here; ListVipEntity and
        // Category are the two registered.
        mRightAdapter.register(ListVipEntity.class, new ListVipViewBinder());
        mRightAdapter.register(Category.class, new CategoryViewBinder());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerViewRight.setLayoutManager(manager);
        mRecyclerViewRight.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewRight.setAdapter(mRightAdapter);

        // The category is taken from the categories field, which keeps the received objects with
        // their children, not from the adapter list that updateLeftState replaces with copies
        // built from id, name and image URL.
        mLeftAdapter.setOnItemClickListener((v, position) -> {
            Category category = categories.get(position);
            updateLeftState(position);
            showFirstByposition(category,position);
        });
        rootView.findViewById(R.id.edit).setOnClickListener((View view)->{
            IntentUtil.gotoActivity(view.getContext(), SearchResultActivity.class);
        });

        mActivity.showProgressDialog();
        // Only the banner is requested here. The category request is sent from loadBanner, or from
        // onFail when the banner call fails.
        mAdvertisingPresenter.getAdvertisingBanner(5);
    }
    /**
     * Reloads when the page becomes visible with an empty left list. This can run before init,
     * while mAdvertisingPresenter and mActivity are still unset, so nothing is requested until
     * mLeftAdapter has been created; init loads the data itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
           if(mLeftAdapter != null && (mLeftAdapter.getList() == null || mLeftAdapter.getList().size() == 0)){
               // Clearing the flag lets loadBanner or onFail send the category request again for
               // this reload.
               mCategoryRequested = false;
               mActivity.showProgressDialog();
               mAdvertisingPresenter.getAdvertisingBanner(5);
           }
        }
    }

    /**
     * Rebuilds the left list as new Category objects with only index pos checked, e.g. three
     * entries and pos 1 give checks false, true, false; DiffUtil, with move detection off, then
     * notifies only the rows whose state changed.
     */
    private void updateLeftState(int pos) {
        List<Category> olds = mLeftAdapter.getList();
        List<Category> news = new ArrayList<>();

        for (int i = 0; i < olds.size(); i++) {
            Category baseListEntity = olds.get(i);
            Category categoryNews = new Category(baseListEntity.getId(), baseListEntity.getName(), baseListEntity.getImageUrl());
            if (i == pos) {
                categoryNews.setCheck(true);
            } else {
                categoryNews.setCheck(false);
            }
            news.add(categoryNews);
        }
        ListStateDiff diff = new ListStateDiff(olds, news);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diff, false);
        // Notifications go out before setList, but the rows rebind on a later layout pass, by
        // which time the adapter already holds news.
        result.dispatchUpdatesTo(mLeftAdapter);
        mLeftAdapter.setList(news);
    }


    @Override
    public void onFail(String errMsg) {
        showToast(errMsg);
        mActivity.hideProgressDialog();
        if (!mCategoryRequested) {
            mCategoryRequested = true;
            presenter.getCategoryList();
        }
    }

    @Override
    public void loadList(BaseData data) {
        mActivity.hideProgressDialog();
        List<ListStateEntity> list = data.getDataList("list", ListStateEntity.class);
        int size = list.size();

    }

    @Override
    public void onSucc(List<Category> categories) {
        // An empty list only dismisses the progress dialog and leaves both panes as they were.
        mActivity.hideProgressDialog();
        if(categories.size() > 0){
            //默认加载第一条
            this.categories.addAll(categories);
            Category category = categories.get(0);
            // The first category is marked checked on the received object itself before the list
            // is handed to the adapter.
            category.setCheck(true);
            mLeftAdapter.setList(categories);
            mLeftAdapter.notifyDataSetChanged();
            showFirstByposition(category,0);
        }

    }

    /**
     * Replaces the right list with the category's children, or leaves it empty when the category
     * has none.
     */
    private void showFirstByposition(Category category,int index) {
        mRightItems.clear();
        if(category.getChildren() != null){
            mRightItems.addAll(category.getChildren());
        }
        mRightAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadBanner(BaseData data) {
        // Collects the image URL of each banner entry from the response's list.
        List<String> urls = new ArrayList<>();
        bannerData = data.getDataList("list", BannerData.class);
        for (BannerData bannerData : bannerData) {
            urls.add(bannerData.getImageUrl());
        }

        // 获取分类
        mCategoryRequested = true;
        // The flag is set before the request, so if the category call fails, onFail sees it
        // already true and does not send a second request.
        presenter.getCategoryList();
    }

    /**
     * INVISIBLE keeps the dot's layout space, so showing and hiding it does not shift neighbouring
     * views.
     */
    public void showMsgRed(){
        tvMsgRed.setVisibility(View.VISIBLE);
    }
    public void hideMsgRed(){
        tvMsgRed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void ui(int what, Message msg) {

    }
}

/*
 * Runs a product search screen that lists results from CommodityListPresenter in a RecyclerView,
 * either as a two-column grid or as a single-column list. A tips panel shows this user's local
 * search history and the hot keywords that ListPresenter returns. The refresh layout, the sort
 * buttons and submitted searches all ask for pages with the current keyword, filter and category.
 * Results come back through loadCommodityList, which replaces or appends data and moves the page
 * counter on; onFail unwinds the same state. History is stored through the greenDAO session, keyed
 * by user id and ordered newest first.
 */
package com.lorvovel.yizhou98.list.ui;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.presenter.commodity.CommodityListPresenter;
import com.zenlenix.presenter.list.ListPresenter;
import com.zenlenix.utils.DimensUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.daogen.DaoManager;
import com.lorvovel.yizhou98.daogen.LocalSearchHistoryEntityDao;
import com.lorvovel.yizhou98.entity.ListStateEntity;
import com.lorvovel.yizhou98.entity.LocalSearchHistoryEntity;
import com.lorvovel.yizhou98.entity.SearchHistoryListEntity;
import com.lorvovel.yizhou98.list.adapter.SearchResultAdapter;
import com.lorvovel.yizhou98.utils.DialogUtils;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;
import com.lorvovel.yizhou98.widget.view.SearchTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页
 */

public class SearchResultActivity extends BaseActivity implements TextWatcher, CommodityListPresenter.ICommodityListView, ListPresenter.IListView {
    /**
     * Search title bar holding the keyword input, a left back button and a right action button
     * that is shown while the tips panel is open.
     */
    private SearchTitleView viewTitle;
    private SmartRefreshLayout smartRefreshLayout;
    private View emptyView;
    CheckBox mCheckBox;

    RecyclerView mRecyclerView;

    /**
     * Only one of these two decorations is attached at a time, so item spacing matches the current
     * grid or list mode.
     */
    private GridItemDecoration mGridItemDecoration;
    private ListItemHorzDecoration mListItemDecoration;

    /**
     * Panel with the history and hot-keyword sections; its visibility decides whether the back
     * button closes the panel or the screen.
     */
    ConstraintLayout mTipsView;

    //已添加过的搜索历史
    private List<LocalSearchHistoryEntity> searchHistoryEntitys = new ArrayList<>();
    private LinearLayout mllSearchHistory;

    LinearLayout mLlSell;
    TextView mTvSell;
    LinearLayout mLlPrice;
    TextView mTvPrice;
    ImageView mIvPrice;
    TextView mTvAll;
    private GridLayoutManager mLayoutManager;
    private SearchResultAdapter mAdapter;

    private String keyword;
    private CommodityListPresenter mCommodityListPresenter;
    private ListPresenter mListPresenter;
    private Map<String, Object> mParams;

    /**
     * Sort direction toggles: each click on a sort button flips its own flag and resets the others
     * to true, so switching columns always starts at the first direction.
     */
    private boolean sellB2T = true;
    private boolean sortB2T = true;
    private boolean priceB2T = true;

    private String title;
    /**
     * -1 means no category; a value comes only from the launch extras and is cleared on any typed
     * search.
     */
    private int categoryId = -1;
    /**
     * Next page to request; loadCommodityList sets it to 2 after a first page and adds one after
     * each appended page.
     */
    private int mPage = 1;
    /**
     * Sort code sent with every request: 0 by default, 1 or 2 for the sales column, 5 or 6 for the
     * price column.
     */
    private int filter = 0;

    /**
     * Set while a pull refresh or load-more is pending, so the sort buttons ignore clicks until a
     * success or failure clears it.
     */
    private boolean isRequest = false;

    /**
     * Sections for the tips panel in display order; history is added before the hot-keyword
     * section, so when history exists it sits at index 0.
     */
    private List<SearchHistoryListEntity> searchLists = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.act_list_search_result;
    }

    @Override
    protected void init() {
        // Wires up views, presenters, list mode, sort buttons and paging in turn, then loads the
        // local history and asks for hot keywords. The tips panel is first built when the
        // hot-keyword response reaches loadList.
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setBgColor(R.color.white);
        viewTitle.addTextChangedListener(this);
        viewTitle.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSearchData()) {
                    viewTitle.setRightVisibility(View.GONE);
                    mTipsView.setVisibility(View.GONE);
                }
            }
        });
        viewTitle.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the tips panel and clears the input if the panel is open; it leaves
                // the screen only when the panel is already hidden.
                JUtils.closeInputMethod(mActivity);

                if (View.GONE == mTipsView.getVisibility()) {
                    finish();
                } else {
                    viewTitle.setRightVisibility(View.GONE);
                    mTipsView.setVisibility(View.GONE);
                    viewTitle.setEditText(null);
                }
            }
        });

        emptyView = findViewById(R.id.empty_view);
        mCheckBox = findViewById(R.id.cb);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTipsView = findViewById(R.id.tips_container);
        mllSearchHistory = findViewById(R.id.ll_search_history);
        mLlSell = findViewById(R.id.container_sell);
        mTvSell = findViewById(R.id.tv_sell);
        mLlPrice = findViewById(R.id.container_price);
        mTvPrice = findViewById(R.id.tv_price);
        mIvPrice = findViewById(R.id.img_price);
        mTvAll = findViewById(R.id.all);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mListPresenter = new ListPresenter(this);
        mCommodityListPresenter = new CommodityListPresenter(this);
        mGridItemDecoration = new GridItemDecoration(this, 2, 6,true);
        mListItemDecoration = new ListItemHorzDecoration(this, 0);
        mLayoutManager = new GridLayoutManager(this, 2);
        mAdapter = new SearchResultAdapter(mLayoutManager);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mGridItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // The launch extras may give a category id and a title; the title becomes the initial
        // input text, which onTextChanged then treats as not needing tips.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            categoryId = bundle.getInt("com.qianseit.westore.EXTRA_VALUE", -1);
            title = bundle.getString("title");
        }

        viewTitle.setEditText(title);

        // Checked means two columns with grid spacing, unchecked means one column with list
        // spacing; the full rebind makes existing items lay out again for the new span count.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mLayoutManager.setSpanCount(2);
                mRecyclerView.removeItemDecoration(mListItemDecoration);
                mRecyclerView.addItemDecoration(mGridItemDecoration);
            } else {
                mLayoutManager.setSpanCount(1);
                mRecyclerView.removeItemDecoration(mGridItemDecoration);
                mRecyclerView.addItemDecoration(mListItemDecoration);
            }
            mAdapter.notifyDataSetChanged();
        });

        // Each sort button resets all label colors, marks itself, empties the list and reloads
        // from page 1 with the new filter. For example, the first sales click sends filter 1 and
        // the second sends 2.
        mLlSell.setOnClickListener(v -> {
            if (isRequest)
                return;
            restoreState();
            mTvSell.setTextColor(0xffff5c34);
            //销量
            if (sellB2T) {
                sellB2T = false;
                filter = 1;
            } else {
                sellB2T = true;
                filter = 2;
            }
            sortB2T = true;
            priceB2T = true;
            mAdapter.setDatas(new ArrayList<>());
            showProgressDialog();
            mPage = 1;
            mCommodityListPresenter.getCommodityList(mPage, filter, categoryId, keyword, mParams);
        });
        mLlPrice.setOnClickListener(v -> {
            if (isRequest)
                return;
            restoreState();
            mTvPrice.setTextColor(0xffff5c34);
            //价格
            if (priceB2T) {
                mIvPrice.setImageResource(R.mipmap.sort_up);
                priceB2T = false;
                filter = 5;
            } else {
                mIvPrice.setImageResource(R.mipmap.sort_down);
                priceB2T = true;
                filter = 6;
            }
            sellB2T = true;
            sortB2T = true;
            mAdapter.setDatas(new ArrayList<>());
            showProgressDialog();
            mPage = 1;
            mCommodityListPresenter.getCommodityList(mPage, filter, categoryId, keyword, mParams);
        });
        mTvAll.setOnClickListener(v -> {
            if (isRequest)
                return;
            restoreState();
            mTvAll.setTextColor(0xffff5c34);
            //默认排序
            filter = 0;
            mAdapter.setDatas(new ArrayList<>());
            showProgressDialog();
            mPage = 1;
            mCommodityListPresenter.getCommodityList(mPage, filter, categoryId, keyword, mParams);
        });

        // Pull to refresh starts from page 1 and empties the adapter; load-more asks for the page
        // held in mPage, which the previous success already moved forward.
        smartRefreshLayout.autoRefresh();
        //下拉上拉监听
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isRequest = true;
                mCommodityListPresenter.getCommodityList(mPage, filter, categoryId, keyword, mParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRequest = true;
                mPage = 1;
                mAdapter.clear();
                mCommodityListPresenter.getCommodityList(mPage, filter, categoryId, keyword, mParams);
            }
        });

        viewTitle.setEditOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewTitle.setRightVisibility(View.VISIBLE);
                mTipsView.setVisibility(View.VISIBLE);
            }
        });
        viewTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {//自带键盘的搜索 监听事件
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The null check on event applies only to the unspecified action, so a
                // soft-keyboard search that arrives with no event still starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        && event != null)) {
                    return getSearchData();
                }
                return false;
            }
        });

        getHistoryListData();
        mListPresenter.getHotKeyList();
    }

    /**
     * Runs a typed search and returns false, leaving the UI untouched, when the input is empty.
     * Otherwise it hides the tips, clears the list and asks for page 1 without a category. It then
     * records the keyword in history, first removing one earlier entry with the same name from the
     * ten newest, so a repeated keyword moves to the top.
     */
    private boolean getSearchData() {
        keyword = viewTitle.getEditText();
        if (TextUtils.isEmpty(keyword)) {
            showToast("搜索内容不能为空");
            return false;
        }
        categoryId = -1;
        viewTitle.setRightVisibility(View.GONE);
        mTipsView.setVisibility(View.GONE);
        JUtils.closeInputMethod(mActivity);
        showProgressDialog();
        mAdapter.clear();
        mPage = 1;
        mCommodityListPresenter.getCommodityList(mPage, filter, categoryId, keyword, mParams);
        // History rows are read for the current user only, newest first by the saved millisecond
        // time.
        LocalSearchHistoryEntityDao entityDao = DaoManager.getInstance().getSession().getLocalSearchHistoryEntityDao();
        List<LocalSearchHistoryEntity> historyEntities = entityDao.queryBuilder().where(LocalSearchHistoryEntityDao.Properties.Userid.in(BaseApplication.getInstance().getUserId_2() + ""))
                .orderDesc(LocalSearchHistoryEntityDao.Properties.Search_mill).build().list();
        if (historyEntities != null && historyEntities.size() > 0) {
            //只在最近10条记录中查找重复的关键词
            if (historyEntities.size() > 10) {
                // With 15 saved rows, for example, indexes 0 to 9 are the ten most recent and are
                // the only ones checked for a duplicate.
                searchHistoryEntitys = historyEntities.subList(0, 10);
            } else {
                searchHistoryEntitys = historyEntities;
            }
            for (LocalSearchHistoryEntity historyEntity : searchHistoryEntitys) {
                if (keyword.equals(historyEntity.getName())) {
                    entityDao.delete(historyEntity);
                    break;
                }
            }
        }
        // The new row is inserted after any delete, with the current time, so it sorts first the
        // next time history is read.
        LocalSearchHistoryEntity historyEntity = new LocalSearchHistoryEntity();
        historyEntity.setName(keyword);
        historyEntity.setUserid(BaseApplication.getInstance().getUserId_2() + "");
        historyEntity.setSearch_mill(System.currentTimeMillis());
        entityDao.insert(historyEntity);
        return true;
    }

    /**
     * Builds the history section from every saved keyword of this user, newest first, and adds it
     * to searchLists only when at least one exists.
     */
    private void getHistoryListData() {
        LocalSearchHistoryEntityDao entityDao = DaoManager.getInstance().getSession().getLocalSearchHistoryEntityDao();
        List<LocalSearchHistoryEntity> historyEntities = entityDao.queryBuilder().where(LocalSearchHistoryEntityDao.Properties.Userid.in(BaseApplication.getInstance().getUserId_2() + ""))
                .orderDesc(LocalSearchHistoryEntityDao.Properties.Search_mill).build().list();
        if (historyEntities != null && historyEntities.size() > 0) {
            SearchHistoryListEntity searchHistoryListEntity = new SearchHistoryListEntity();
            searchHistoryListEntity.setTypeName("搜索历史");
            List<String> strings = new ArrayList<>();
            for (LocalSearchHistoryEntity historyEntity : historyEntities) {
                strings.add(historyEntity.getName());
            }
            searchHistoryListEntity.setSearchNames(strings);
            searchLists.add(searchHistoryListEntity);
        }
    }

    /**
     * Makes one tappable keyword tag with 10dp padding on every side and 10dp margins on the left,
     * top and right. Tapping it puts the keyword into the input and closes the tips, but the
     * search itself still has to be submitted.
     */
    private TextView createFlexItemTextView(String string) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(string);
        textView.setTextSize(13);
        textView.setTextColor(0xff1d2023);
        textView.setBackgroundResource(R.drawable.shape_pop_tag_gray_bg);
        int paddleH = DimensUtils.dipToPx(this, 10);
        int paddgeW = DimensUtils.dipToPx(this, 10);
        ViewCompat.setPaddingRelative(textView, paddgeW, paddleH, paddgeW, paddleH);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DimensUtils.dipToPx(this, 10);
        layoutParams.setMargins(margin, DimensUtils.dipToPx(this, 10), margin, 0);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(v -> {
            viewTitle.setEditText(string);
            viewTitle.setRightVisibility(View.GONE);
            mTipsView.setVisibility(View.GONE);
        });
        return textView;
    }

    /**
     * Puts all three sort labels back to the unselected color before a handler highlights its own.
     */
    private void restoreState() {
        mTvPrice.setTextColor(0xff3f454b);
        mTvSell.setTextColor(0xff3f454b);
        mTvAll.setTextColor(0xff3f454b);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 当输入框里面内容发生变化的时候回调的方法
        if (!TextUtils.isEmpty(title) && s.toString().equals(title)) {
            viewTitle.setRightVisibility(View.GONE);
            mTipsView.setVisibility(View.GONE);
        } else if (s.toString().length() == 0) {
            viewTitle.setRightVisibility(View.GONE);
            mTipsView.setVisibility(View.GONE);
        } else {
            viewTitle.setRightVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void onFail(String message) {
        // Clears every pending state because the failed request may have been a refresh, a
        // load-more or a sort or search reload.
        isRequest = false;
        hideProgressDialog();
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        showToast(message);
    }

    @Override
    public void loadList(BaseData data) {
        // Turns the hot-keyword response into a section added after any history section, then
        // rebuilds the panel; with an empty list only the history section is shown.
        List<ListStateEntity> stateList = data.getDataList("list", ListStateEntity.class);
        if (stateList != null && stateList.size() > 0) {
            SearchHistoryListEntity searchHistoryListEntity = new SearchHistoryListEntity();
            searchHistoryListEntity.setTypeName("热门搜索");
            List<String> strings = new ArrayList<>();
            for (ListStateEntity stateEntity : stateList) {
                strings.add(stateEntity.getName());
            }
            searchHistoryListEntity.setSearchNames(strings);
            searchLists.add(searchHistoryListEntity);
        }
        showSearchView();
    }

    /**
     * Rebuilds the panel from searchLists, removing old views first so repeated calls do not
     * duplicate sections. Each section is a header plus a flex row of tags, and only the history
     * section shows the delete-all icon.
     */
    private void showSearchView() {
        mllSearchHistory.removeAllViews();
        for (int i = 0; i < searchLists.size(); i++) {
            View searchHistoryView = LayoutInflater.from(mActivity).inflate(R.layout.view_search_history, null);
            TextView textView = searchHistoryView.findViewById(R.id.tv_tag);
            ImageView ivDeleteAll = searchHistoryView.findViewById(R.id.iv_delete);
            FlexboxLayout flexboxLayout = searchHistoryView.findViewById(R.id.flex);
            ivDeleteAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showMessageDg(mActivity, "确定删除历史记录吗？", "确定", new CustomDialog.OnDialogConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog d) {
                            // After confirmation all stored history rows are deleted. The first
                            // section is dropped only if it is the history section, which keeps
                            // the hot-keyword section when no history was listed.
                            DaoManager.getInstance().getSession().getLocalSearchHistoryEntityDao().deleteAll();
                            if (searchLists != null && searchLists.size() > 0
                                    && "搜索历史".equals(searchLists.get(0).getTypeName())) {
                                searchLists.remove(0);
                            }
                            showSearchView();
                        }
                    });
                }
            });

            if ("搜索历史".equals(searchLists.get(i).getTypeName())) {
                ivDeleteAll.setVisibility(View.VISIBLE);
            } else {
                ivDeleteAll.setVisibility(View.GONE);
            }
            textView.setText(searchLists.get(i).getTypeName());
            for (String string : searchLists.get(i).getSearchNames()) {
                flexboxLayout.addView(createFlexItemTextView(string));
            }
            mllSearchHistory.addView(searchHistoryView);
        }
    }

    @Override
    public void loadCommodityList(BaseData data, int type) {
        isRequest = false;
        hideProgressDialog();
        List<GoodsEntity> goodsList = data.getDataList("list", GoodsEntity.class);
        if (type == 1) {
            mPage = 2;
            smartRefreshLayout.finishRefresh();
            mAdapter.setDatas(goodsList);
            if (goodsList == null || goodsList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            ++mPage;
            smartRefreshLayout.finishLoadmore();
            mAdapter.addDatas(goodsList);
        }
    }
}

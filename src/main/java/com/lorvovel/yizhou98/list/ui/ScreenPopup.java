/*
 * Runs a slide-in filter panel whose selections are collected into one parameter map and handed
 * back through OnTabCallback. Building the content view wires every control and requests the
 * filter options. loadFilterList then fills the tag and category flow layouts, the price range
 * chips and a three-column brand grid, and re-applies any selections already in the map. Tag and
 * category taps write tagId and categoryId, brand taps are handled by BrandItemClickListener
 * writing brandId, and price chips only fill the two edit boxes, whose text is written when OK is
 * tapped. Restore empties the map and the edit boxes and reloads the options.
 */
package com.lorvovel.yizhou98.list.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.FilterListEntity;
import com.zenlenix.presenter.list.FilterSortPresenter;
import com.zenlenix.utils.StringUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.list.binder.PopListProdViewBinderViewBinder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import razerdp.basepopup.BasePopupWindow;

public class ScreenPopup extends BasePopupWindow implements FilterSortPresenter.IFilterSortView {
    private static final String KEY_TAG_ID = "tagId";
    private static final String KEY_CATEGORY_ID = "categoryId";
    private static final String KEY_MIN_PRICE = "minPrice";
    private static final String KEY_MAX_PRICE = "maxPrice";
    private static final String KEY_BRAND_ID = "brandId";
    private View mContentView;
    private FilterSortPresenter mFilterSortPresenter;
    private MultiTypeAdapter adapter;
    /**
     * Current filter selections keyed by the KEY_ constants; package-private because
     * BrandItemClickListener reads and writes brandId in it, and setDefaultParameter can replace
     * it with the caller's map.
     */
    Map<String, Object> mParameter = new HashMap<>();
    /**
     * Three-column grid for the brand list, also used by BrandItemClickListener to find rows by
     * position.
     */
    GridLayoutManager mLayoutManager;
    private TagFlowLayout mTagFlow1, mTagFlow2;
    private FlexboxLayout flex;
    private EditText edit1, edit2;
    private RecyclerView recyclerView;
    private TextView tvOk;
    private TextView tvRestore;
    /**
     * tagListBeans and categoryList keep the beans shown in the two flow layouts, so a selected
     * position maps back to its id.
     */
    private List<FilterListEntity.TagListBean> tagListBeans;
    private List<FilterListEntity.CategoryListBean> categoryList;
    List<FilterListEntity.BrandListBean> brandList;
    private List<FilterListEntity.PriceListBean> priceList;
    private FilterListEntity.TagListBean tabData;
    private OnTabCallback mOnTabCallback;
    private TagAdapter tagAdapter1, tagAdapter2;
    private Items items;
    private Context mContext;


    /**
     * Receives the live mParameter map when OK is tapped, not a copy.
     */
    public interface OnTabCallback {
        void onCallback(Map<String, Object> parameter);
    }

    public ScreenPopup setOnTabCallback(OnTabCallback onTabCallback) {
        this.mOnTabCallback = onTabCallback;
        return this;
    }

    /**
     * The given map becomes mParameter itself, so later selections modify the caller's map
     * directly; a null argument keeps the current map. It must be set before loadFilterList runs
     * for its values to be shown as selected.
     */
    public ScreenPopup setDefaultParameter(Map<String, Object> parameter) {
        if (parameter != null) {
            mParameter = parameter;
        }
        return this;
    }

    public ScreenPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        mContentView = createPopupById(R.layout.popwindow_search_result_right);
        initViews(mContentView);
        return mContentView;
    }

    /**
     * Wires all controls and ends by requesting the filter options, so every listener is in place
     * before loadFilterList fills the views.
     */
    private void initViews(View mConvertView) {
        recyclerView = (RecyclerView) mConvertView.findViewById(R.id.recyclerView);
        mTagFlow1 = (TagFlowLayout) mConvertView.findViewById(R.id.tag_flow1);
        mTagFlow2 = (TagFlowLayout) mConvertView.findViewById(R.id.tag_flow2);
        flex = (FlexboxLayout) mConvertView.findViewById(R.id.flex3);
        edit1 = (EditText) mConvertView.findViewById(R.id.edit1);
        edit2 = (EditText) mConvertView.findViewById(R.id.edit2);
        tvOk = (TextView) mConvertView.findViewById(R.id.tv_ok);
        tvRestore = (TextView) mConvertView.findViewById(R.id.tv_restore);
        tvOk.setOnClickListener((View view) -> {

            // Only non-empty fields are written. Clearing an edit box removes an earlier bound
            // from the map.
            if (!TextUtils.isEmpty(edit1.getText().toString())) {
                mParameter.put(KEY_MIN_PRICE, edit1.getText().toString());
            } else {
                mParameter.remove(KEY_MIN_PRICE);
            }
            if (!TextUtils.isEmpty(edit2.getText().toString())) {
                mParameter.put(KEY_MAX_PRICE, edit2.getText().toString());
            } else {
                mParameter.remove(KEY_MAX_PRICE);
            }
            if (mOnTabCallback != null) {
                mOnTabCallback.onCallback(mParameter);
            }
            dismiss(true);


        });
        tvRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restore drops every selection, brandId included, then refetches the options;
                // loadFilterList rebuilds both flow adapters and, with the map empty, re-selects
                // nothing.
                edit1.setText(null);
                edit2.setText(null);
                mParameter.clear();
                mFilterSortPresenter.getFilterList();
            }
        });
        mTagFlow1.setOnSelectListener((Set<Integer> selectPosSet) -> {
            // An empty set means the tag was deselected, so the key is removed; with several
            // positions each put overwrites the previous one, so a single id is kept.
            if (selectPosSet.isEmpty()) {
                mParameter.remove(KEY_TAG_ID);
            }

            for (Integer pos : selectPosSet) {
                mParameter.put(KEY_TAG_ID, tagListBeans.get(pos).getId());
            }
        });
        mTagFlow2.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Same rule as the tag flow, applied to categoryId.
                if (selectPosSet.isEmpty()) {
                    mParameter.remove(KEY_CATEGORY_ID);
                }

                for (Integer pos : selectPosSet) {
                    mParameter.put(KEY_CATEGORY_ID, categoryList.get(pos).getId());
                }
            }
        });

        adapter = new MultiTypeAdapter();
        items = new Items();
        adapter.setItems(items);
        // 3 is the column count of the brand grid.
        mLayoutManager = new GridLayoutManager(mContext, 3);
        adapter.register(FilterListEntity.BrandListBean.class,
                new PopListProdViewBinderViewBinder(new BrandItemClickListener(this)));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        mFilterSortPresenter = new FilterSortPresenter(this);
        // Options are fetched each time the content view is built; the answer arrives in
        // loadFilterList or onFail.
        mFilterSortPresenter.getFilterList();
    }

    /**
     * Builds one price range chip with its delete icon hidden. For example, minValue 100 and
     * maxValue 200 give the label 100-200 followed by the currency suffix. Tapping it only fills
     * the two edit boxes; mParameter gets the bounds when OK is tapped.
     */
    private View createFlexItemView(View mContentView, FilterListEntity.PriceListBean priceListBean) {
        // With a null parent the root's layout attributes from the XML are not applied; flex gives
        // the view default layout parameters when it is added.
        View view = LayoutInflater.from(mContentView.getContext()).inflate(R.layout.layout_flex, null);

        TextView tvText = view.findViewById(R.id.textview1);

        ImageView ivDel = view.findViewById(R.id.iv_del);

        ivDel.setVisibility(View.GONE);

        tvText.setText(String.format("%1$s-%2$s元", priceListBean.getMinValue(), priceListBean.getMaxValue()));
        tvText.setOnClickListener((View v) -> {
            edit1.setText(priceListBean.getMinValue() + "");
            edit2.setText(priceListBean.getMaxValue() + "");
        });
        return view;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(YiZhouApplication.getContext(), R.anim.push_right_in);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(YiZhouApplication.getContext(), R.anim.push_left_out);
    }

    @Override
    public void onFail(String errMsg) {
        // Empty messages are dropped without a toast.
        if (StringUtils.isEmpty(errMsg)) return;
        JUtils.Toast(errMsg);
    }

    @Override
    public void loadFilterList(BaseData data) {
        FilterListEntity filterListEntity = data.getResultInfo(FilterListEntity.class);
        loadTag1(filterListEntity.getTagList());
        loadTag2(filterListEntity.getCategoryList());
        priceList = filterListEntity.getPriceList();
        // Old chips are removed so that a reload after Restore does not append a second set.
        flex.removeAllViews();
        for (FilterListEntity.PriceListBean priceListBean : priceList) {
            flex.addView(createFlexItemView(mContentView, priceListBean));
        }
        brandList = filterListEntity.getBrandList();
        // The brand grid's backing list is refilled in place, since the adapter holds this same
        // Items object.
        items.clear();
        items.addAll(brandList);
        adapter.notifyDataSetChanged();
        // Re-applies saved selections to the fresh views. tagId, categoryId and brandId are cast
        // to Integer and compared by id, so they must hold Integer values; an id missing from the
        // new options leaves nothing selected. minPrice and maxPrice go back into the edit boxes
        // as text.
        if (mParameter != null) {
            Iterator<Map.Entry<String, Object>> it = mParameter.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                switch (entry.getKey()) {
                    case KEY_TAG_ID:
                        for (int i = 0; i < filterListEntity.getTagList().size(); i++) {
                            if (filterListEntity.getTagList().get(i).getId() == (Integer) (entry.getValue()) && tagAdapter1 != null) {
                                // Each match replaces the selection with the single index i.
                                tagAdapter1.setSelectedList(new int[]{i});
                            }
                        }
                        break;
                    case KEY_CATEGORY_ID:
                        for (int i = 0; i < filterListEntity.getCategoryList().size(); i++) {
                            if (filterListEntity.getCategoryList().get(i).getId() == (Integer) (entry.getValue()) && tagAdapter2 != null) {
                                tagAdapter2.setSelectedList(new int[]{i});
                            }
                        }
                        break;
                    case KEY_MIN_PRICE:
                        edit1.setText(entry.getValue().toString());
                        break;
                    case KEY_MAX_PRICE:
                        edit2.setText(entry.getValue().toString());

                        break;
                    case KEY_BRAND_ID:
                        if (brandList != null) {
                            for (int i = 0; i < brandList.size(); i++) {
                                if (brandList.get(i).getId() == (Integer) entry.getValue()) {
                                    int finalI = i;
                                    // Posted so the grid has laid out its children first.
                                    recyclerView.post(() -> {

                                        // Null when the row is not laid out, for example scrolled
                                        // out of view; the highlight is then skipped while brandId
                                        // stays in the map.
                                        View child = mLayoutManager.findViewByPosition(finalI);
                                        if (child != null) {
                                            TextView tvTitle = child.findViewById(R.id.title);
                                            tvTitle.setSelected(true);
                                            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(),
                                                    R.color.colorFF7300));
                                        }
                                    });
                                }
                            }
                        }
                        break;
                }

            }
        }

    }

    /**
     * Stores the beans for the select listener and builds a new adapter of their names; each label
     * is inflated against mTagFlow1 for its layout parameters but not attached, because the flow
     * layout adds it itself.
     */
    private void loadTag1(List<FilterListEntity.TagListBean> tagListBeans) {
        List<String> mVals = new ArrayList<>();
        this.tagListBeans = tagListBeans;
        for (FilterListEntity.TagListBean bean : this.tagListBeans) {
            mVals.add(bean.getName());
        }
        tagAdapter1 = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv, mTagFlow1,
                        false);
                tv.setText(s);
                return tv;
            }
        };
        mTagFlow1.setAdapter(tagAdapter1);
    }

    /**
     * Same as loadTag1 for the category list, feeding mTagFlow2 and the categoryId key.
     */
    private void loadTag2(List<FilterListEntity.CategoryListBean> categoryList) {
        List<String> mVals = new ArrayList<>();
        this.categoryList = categoryList;
        for (FilterListEntity.CategoryListBean bean : this.categoryList) {
            mVals.add(bean.getName());
        }
        tagAdapter2 = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv, mTagFlow2,
                        false);
                tv.setText(s);
                return tv;
            }
        };
        mTagFlow2.setAdapter(tagAdapter2);
    }


}

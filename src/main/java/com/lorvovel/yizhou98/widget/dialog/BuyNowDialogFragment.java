/*
 * A popup slides up from the bottom so the user can choose a product spec in one or two tag rows,
 * set a quantity, and then either buy now or add the item to the cart. updateData fills the views
 * from a product and its specs and preselects the entries flagged as default. The two tag-row
 * listeners then update the shared fields specification, spec, specChild and specValues as the
 * user taps. The confirm button checks those fields and the quantity text, then calls
 * BuyNowPresenter or ShopcartPresenter depending on type and sort. The caller should set sort
 * before updateData, because updateData formats prices from it, and set type before confirm.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.entity.PayConfirmInfo;
import com.zenlenix.model.entity.ProductDeatil;
import com.zenlenix.model.entity.Specification;
import com.zenlenix.presenter.order.BuyNowPresenter;
import com.zenlenix.presenter.order.ShopcartPresenter;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.integral.ConfirmAnOrderActivity;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.SimpleAnimationUtils;

/**
 * @Desc: 立即购买弹窗（包括加入购物车）
 * @Package: com.lorvovel.yizhou98.widget.dialog
 */
public class BuyNowDialogFragment extends BasePopupWindow {

    private ImageView ivImage;
    private View ivClose;
    private TextView tvPrice;
    private TextView tvInventory;
    private TextView tvChoose;
    private ScrollView scrollView;
    private View llTop;
    private TagFlowLayout flowTagLayout;
    private TextView tvTag;
    private View llBottom;
    private TagFlowLayout flowTagLayout2;
    /**
     * Adapter for the first tag row. updateData rebuilds it from getList, so a tag's position is
     * its index in specifications.
     */
    private TagAdapter<String> tagAdapter;
    private TextView tvTag2;
    private ImageView ivNumberReduce;
    private TextView tvNumber;
    private ImageView ivNumberAdd;
    private TextView tvLimiteTag;
    private TextView tvConfirm;
    /**
     * 0: 立即购买 1:加入购物车
     */
    private int type;
    /**
     * 商品id
     */
    private Integer goodsId;
    private ShopcartPresenter shopcartPresenter;
    private OnChooseCallBack callBack;
    /**
     * 1：商品，2：积分商品
     */
    private int sort;
    private List<Specification> specifications;
    /**
     * Child values of the first-row spec that is currently chosen. They back the second tag row,
     * so an index from flowTagLayout2 is an index into this list.
     */
    private List<Specification> specValues;
    /**
     * The spec whose id, price and stock drive confirm and the quantity buttons. It is the chosen
     * first-row entry, or the chosen child once a second-row value is picked, and null when
     * nothing is selected.
     */
    private Specification specification;

    /**
     * Names of the chosen first-row and second-row entries. They are shown after "已选：" and handed
     * to OnChooseCallBack.
     */
    private String spec;
    private String specChild;
    private BuyNowPresenter buyNowPresenter;
    /**
     * The activity used for the progress dialog, for the add-to-cart success toast and for
     * starting the order screen.
     */
    private BaseActivity mActivity;

    public void setType(int type) {
        this.type = type;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public BuyNowDialogFragment(BaseActivity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        // The popup is anchored to the bottom centre and blurs what is behind it.
        setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setBlurBackgroundEnable(true);
        // initView reads the view from getContentView, so it must run after super. Every view
        // field stays null until then.
        initView(getContentView());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_dialog_buy_now);
    }

    public void updateData(List<Specification> specifications, ProductDeatil deatil) {
        this.specifications = specifications;
        this.goodsId = deatil.getId();
        // Clearing the previous selection stops a spec from an earlier product reaching confirm or
        // the quantity buttons.
        specification = null;
        spec = null;
        specChild = null;
        try {
            // Errors from decoding or loading the image are swallowed, so a bad image URL does not
            // stop the rest of the views from filling.
            ImageUtils.setImage(UrlEncoderUtils.urlDecode(deatil.getImageUrl()), ivImage, getContext());
        } catch (Exception e) {
        }
        tvTag.setText(deatil.getFirstSpecName());
        tvTag2.setText(deatil.getLastSpecName());
        // The product's base price is shown first. For example, a price of 12 shows as "¥12" when
        // sort is 1 and "12积分" otherwise. A default spec below may overwrite it.
        if (sort == 1) {
            tvPrice.setText("¥" + deatil.getPrice());
        }else {
            tvPrice.setText(deatil.getPrice() + "积分");
        }
        tvChoose.setText("已选：");
        tvInventory.setText("库存" + deatil.getTotalStock() + "件");
        tvLimiteTag.setText("");
        // The second row stays hidden here. It appears only once a first-row spec with child
        // values is selected, either by default below or by a tap.
        if (this.specifications != null && this.specifications.size() > 0) {
            llTop.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
        } else {
            llTop.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }
        // The first-row adapter is recreated for each product, so stale tags from the previous
        // product are replaced.
        tagAdapter = new TagAdapter<String>(getList()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                //动态获取标签的布局
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.attr_tag_layout, parent, false);
                tv.setText(s);
                return tv;
            }
        };
        flowTagLayout.setAdapter(tagAdapter);
        // Only a spec flagged as default is preselected. If several are flagged, the last one
        // wins, because each match overwrites the labels and the selection. If none is flagged,
        // specification stays null, and confirm and the +/- buttons then ask the user to pick
        // a spec.
        if (specifications != null && specifications.size() > 0) {
            for (int i = 0; i < this.specifications.size(); i++) {
                Specification specifica = this.specifications.get(i);
                if(specifica.isDefault()){
                    specification = this.specifications.get(i);
                    spec = specification.getsName();
                    if (sort == 1) {
                        tvPrice.setText("¥" + specification.getPrice());
                    } else {
                        tvPrice.setText(specification.getPrice() + "积分");
                    }
                    tvChoose.setText("已选：" + spec);
                    tvInventory.setText("库存" + specification.getStock() + "件");
                    if (TextUtils.isEmpty(specification.getLimiteTag())) {
                        tvLimiteTag.setVisibility(View.GONE);
                    } else {
                        tvLimiteTag.setVisibility(View.VISIBLE);
                        tvLimiteTag.setText(specification.getLimiteTag());
                    }
                    // Marks the default entry as selected in the first row, so the UI matches the
                    // fields just set.
                    tagAdapter.setSelectedList(new int[]{i});
                    specValues = specification.getSpecValues();
                    if (specValues != null && specValues.size() > 0) {
                        llBottom.setVisibility(View.VISIBLE);
                        // The second row is filled from the default parent's children, using the
                        // same order as getList2.
                        flowTagLayout2.setAdapter(new TagAdapter<String>(getList2()) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                //动态获取标签的布局
                                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.attr_tag_layout, parent, false);
                                tv.setText(s);
                                return tv;
                            }
                        });
                        // A child flagged as default replaces its parent as specification. Price,
                        // stock, limit tag and the id sent on confirm then come from the child.
                        for (int j = 0; j < specValues.size(); j++) {
                            Specification specification2 = specValues.get(j);
                            if(specification2.isDefault()){
                                specification = specValues.get(j);
                                specChild = specification.getsName();
                                if (sort == 1) {
                                    tvPrice.setText("¥" +specification.getPrice());
                                } else {
                                    tvPrice.setText(specification.getPrice() + "积分");
                                }
                                tvChoose.setText("已选：" + spec + "，" + specChild);
                                tvInventory.setText("库存" + specification.getStock() + "件");
                                if (TextUtils.isEmpty(specification.getLimiteTag())) {
                                    tvLimiteTag.setVisibility(View.GONE);
                                } else {
                                    tvLimiteTag.setVisibility(View.VISIBLE);
                                    tvLimiteTag.setText(specification.getLimiteTag());
                                }
                                flowTagLayout2.getAdapter().setSelectedList(new int[]{j});
                            }
                        }
                    } else {
                        llBottom.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Collects the first-row tag labels in list order. A null specifications list yields an empty
     * list, which makes an empty row.
     */
    private ArrayList<String> getList() {
        ArrayList list = new ArrayList();
        if (specifications != null) {
            for (Specification specification : specifications) {
                list.add(specification.getsName());
            }
        }
        return list;
    }

    /**
     * Collects the second-row tag labels in list order. Every caller first checks that specValues
     * is non-null and non-empty.
     */
    private ArrayList<String> getList2() {
        ArrayList list = new ArrayList();
        for (Specification specification : specValues) {
            list.add(specification.getsName());
        }
        return list;
    }

    private void initView(View view) {
        buyNowPresenter = new BuyNowPresenter();
        shopcartPresenter = new ShopcartPresenter();
        flowTagLayout = view.findViewById(R.id.flowTagLayout);
        flowTagLayout2 = view.findViewById(R.id.flowTagLayout2);
        // Each row allows one selected tag at most, so the listeners read only the first element
        // of the selection set.
        flowTagLayout.setMaxSelectCount(1);
        flowTagLayout2.setMaxSelectCount(1);
        flowTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set means the user deselected the tag. In that case the else branch
                // clears specification, so confirm and the quantity buttons ask for a spec again.
                if (selectPosSet.size() > 0) {
                    // The quantity goes back to 1 whenever the spec changes, because stock is
                    // checked per spec.
                    tvNumber.setText("1");
                    Iterator iterator = selectPosSet.iterator();
                    Integer selectPos = (Integer) iterator.next();
                    specification = BuyNowDialogFragment.this.specifications.get(selectPos);
                    spec = specification.getsName();
                    ImageUtils.setImage(UrlEncoderUtils.urlDecode(specification.getImageUrl()), ivImage, getContext());
                    JUtils.Log(UrlEncoderUtils.urlDecode(specification.getImageUrl()));
                    tvChoose.setText("已选：" + spec);
                    if (sort == 1) {
                        tvPrice.setText("¥" +specification.getPrice());
                    } else {
                        tvPrice.setText(specification.getPrice() + "积分");
                    }
                    tvInventory.setText("库存" + specification.getStock() + "件");
                    if (TextUtils.isEmpty(specification.getLimiteTag())) {
                        tvLimiteTag.setVisibility(View.GONE);
                    } else {
                        tvLimiteTag.setVisibility(View.VISIBLE);
                        tvLimiteTag.setText(specification.getLimiteTag());
                    }
                    // The second row is rebuilt from the new parent's children, which clears any
                    // earlier second-row selection. specification stays the parent until a child
                    // is tapped.
                    specValues = specification.getSpecValues();
                    if (specValues != null && specValues.size() > 0) {
                        llBottom.setVisibility(View.VISIBLE);
                        flowTagLayout2.setAdapter(new TagAdapter<String>(getList2()) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                //动态获取标签的布局
                                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.attr_tag_layout, parent, false);
                                tv.setText(s);
                                return tv;
                            }
                        });
                    } else {
                        llBottom.setVisibility(View.GONE);
                    }
                } else {
                    specification = null;
                }
            }
        });
        flowTagLayout2.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // A tap on a child makes that child the specification. The first-row name spec is
                // kept for the "已选" label.
                if (selectPosSet.size() > 0) {
                    tvNumber.setText("1");
                    Iterator iterator = selectPosSet.iterator();
                    Integer selectPos = (Integer) iterator.next();
                    BuyNowDialogFragment.this.specification = specValues.get(selectPos);
                    specChild = specification.getsName();
                    ImageUtils.setImage(UrlEncoderUtils.urlDecode(specification.getImageUrl()), ivImage, getContext());
                    tvChoose.setText("已选：" + spec + "，" + specChild);
                    if (sort == 1) {
                        tvPrice.setText("¥" +specification.getPrice());
                    } else {
                        tvPrice.setText(specification.getPrice() + "积分");
                    }
                    tvInventory.setText("库存" + specification.getStock() + "件");
                    if (TextUtils.isEmpty(specification.getLimiteTag())) {
                        tvLimiteTag.setVisibility(View.GONE);
                    } else {
                        tvLimiteTag.setVisibility(View.VISIBLE);
                        tvLimiteTag.setText(specification.getLimiteTag());
                    }
                } else {
                    // Deselecting a child sets specification to null rather than back to the
                    // parent. The user must pick again before confirming.
                    specification = null;
                }
            }
        });
        ivImage = view.findViewById(R.id.iv_image);
        ivClose = view.findViewById(R.id.iv_close);
        tvPrice = view.findViewById(R.id.tv_price);
        tvInventory = view.findViewById(R.id.tv_inventory);
        tvChoose = view.findViewById(R.id.tv_choose);
        scrollView = view.findViewById(R.id.scrollView);
        llTop = view.findViewById(R.id.ll_top);
        tvTag = view.findViewById(R.id.tv_tag);
        llBottom = view.findViewById(R.id.ll_bottom);
        tvTag2 = view.findViewById(R.id.tv_tag2);
        ivNumberReduce = view.findViewById(R.id.iv_number_reduce);
        tvNumber = view.findViewById(R.id.tv_number);
        ivNumberAdd = view.findViewById(R.id.iv_number_add);
        tvLimiteTag = view.findViewById(R.id.tv_limiteTag);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        // Closing also reports the current names, so the caller can show what was chosen even
        // without confirming.
        ivClose.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.onChooseCallBack(spec, specChild);
            }
        });
        // Checks run in order: product loaded, spec chosen, quantity non-zero, stock positive. The
        // first failure shows a toast and stops.
        tvConfirm.setOnClickListener(v -> {
            // Quick repeat taps are rejected, so one confirm does not send duplicate requests.
            if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                if (goodsId == null) {
                    showToast("请选择商品");
                    return;
                }
                if (specification == null) {
                    showToast("请选择商品规格");
                    return;
                }
                // The quantity is read back from the displayed text. onAddOrReduce and the tag
                // listeners keep that text between 1 and the spec's stock.
                int num = Integer.parseInt(tvNumber.getText().toString());
                if (num == 0) {
                    showToast("请购买至少一个商品");
                    return;
                }
                if (specification.getStock() <= 0){
                    showToast("您购买的商品库存不足");
                    return;
                }
                // The current choice is reported before the request is sent, whatever its outcome.
                if(callBack != null){
                    callBack.onChooseCallBack(spec, specChild);
                }
                if (type == 0) {
                    // Every success and failure callback below hides the progress dialog before
                    // dismissing the popup.
                    mActivity.showProgressDialog();
                    if (sort == 1) {
                        // Goods with sort 1 go through toBuy. The result opens
                        // ConfirmAnOrderActivity with the spec id, goods id, quantity and returned
                        // PayConfirmInfo.
                        buyNowPresenter.toBuy(goodsId, num, specification.getId(), 0, new BuyNowPresenter.IBuyNowView() {
                            @Override
                            public void onFail(String msg) {
                                mActivity.hideProgressDialog();
                                if (callBack != null) {
                                    // The failure message goes to the caller through
                                    // onDismissCallBack, and the popup closes.
                                    callBack.onDismissCallBack(msg);
                                }
                                BuyNowDialogFragment.this.dismiss();
                            }

                            @Override
                            public void onBuyNowSucc(PayConfirmInfo info) {
                                mActivity.hideProgressDialog();
                                getContext().startActivity(ConfirmAnOrderActivity.intentFor(getContext(), specification.getId(),
                                        1, sort, goodsId, num,"", info));
                                BuyNowDialogFragment.this.dismiss();
                            }
                        });
                    }else {
                        // Goods whose sort is not 1 go through getPSInfo. Its success path opens
                        // the same order screen as toBuy.
                        buyNowPresenter.getPSInfo(goodsId, num, specification.getId(), new BuyNowPresenter.IBuyNowView() {
                            @Override
                            public void onFail(String msg) {
                                mActivity.hideProgressDialog();
                                if (callBack != null) {
                                    callBack.onDismissCallBack(msg);
                                }
                                BuyNowDialogFragment.this.dismiss();
                            }

                            @Override
                            public void onBuyNowSucc(PayConfirmInfo info) {
                                mActivity.hideProgressDialog();
                                getContext().startActivity(ConfirmAnOrderActivity.intentFor(getContext(), specification.getId(), 1, sort, goodsId, num,"", info));
                                BuyNowDialogFragment.this.dismiss();
                            }
                        });
                    }
                } else if (type == 1) {
                    mActivity.showProgressDialog();
                    // Adding to the cart sends the same goods id, quantity and spec id. Success
                    // shows a toast through the activity, and failure goes to the callback.
                    shopcartPresenter.toCart(goodsId, num, specification.getId(), new ShopcartPresenter.IAddCartView() {
                        @Override
                        public void onAddCartSucc() {
                            mActivity.hideProgressDialog();
                            mActivity.showToast("加入成功");
                            BuyNowDialogFragment.this.dismiss();
                        }

                        @Override
                        public void onFail(String msg) {
                            mActivity.hideProgressDialog();
                            if (callBack != null) {
                                callBack.onDismissCallBack(msg);
                            }
                            BuyNowDialogFragment.this.dismiss();
                        }
                    });
                }else {
                    BuyNowDialogFragment.this.dismiss();
                }
            } else {
                showToast("亲!点击太快了，反应不过来啊");
            }
        });
        ivNumberAdd.setOnClickListener((v) -> {
            onAddOrReduce(1, tvNumber);
        });
        ivNumberReduce.setOnClickListener((v) -> {
            onAddOrReduce(0, tvNumber);
        });

    }

    private void showToast(String msg) {
        // Posting to the content view's queue runs the toast on the UI thread after the current
        // event finishes. The message is also logged.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                JUtils.Log(msg);
                JUtils.Toast(msg);
            }
        });
    }

    // 加或者减
    private void onAddOrReduce(int flag, TextView tv) {
        // Flag 0 decreases and flag 1 increases the number in tv, bounded by 1 and the selected
        // spec's stock. Both directions need a selected spec.
        if (specification == null) {
            showToast("请先选择规格");
            return;
        }
        // 库存
        int inventory = specification.getStock();
        int quantity = Integer.parseInt(tv.getText().toString());
        switch (flag) {
            // 减
            case 0:
                // At 1 a decrease does nothing, so the quantity never drops below 1. The "不能小于0"
                // branch cannot be reached, because quantity - 1 is at least 1 here.
                if (quantity > 1) {
                    quantity -= 1;
                    if (quantity <= 0) {
                        showToast("不能小于0");
                        return;
                    } else {
                        tv.setText(String.valueOf(quantity));
                    }
                }
                break;
            // 加
            case 1:
                // Increasing is capped at stock. For example, with stock 2 and quantity 2, the
                // next value 3 exceeds 2, so "库存不足" is shown and the text stays 2. A value below 1
                // is left unchanged.
                if (quantity >= 1) {
                    ++quantity;
                    if (inventory < quantity) {
                        showToast("库存不足");
                        return;
                    } else {
                        tv.setText(String.valueOf(quantity));
                    }
                }
                break;
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The popup slides in vertically over 500 ms, and onCreateDismissAnimation reverses the
        // slide.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1, 0, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0, 1, 500);
    }

    public void setOnChooseCallBack(OnChooseCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onChooseCallBack receives the first-row and second-row names, either of which may be null.
     * onDismissCallBack receives the failure message from a request.
     */
    public interface OnChooseCallBack {
        void onChooseCallBack(String firstSpec, String lastSpec);

        void onDismissCallBack(String msg);
    }
}

/*
 * Binds each shop in a multi-type RecyclerView list to a cart card: a shop header with a
 * select-all box, plus one swipeable row per cart item that is inflated again on every bind.
 * Quantity changes from the plus and minus buttons or the number dialog go to ShopcartPresenter
 * first, and only on success are the label and the CartInfo model updated and the new total and
 * freight passed to OnCartCountCallBack. Checkbox changes are written straight into the models,
 * and getAllSel then gathers the checked state of every item in every shop into one JSON body for
 * OnCartStatusListener. Swipe-revealed collect and delete actions go to OnCartRightCallBack, and a
 * set shared by all rows closes the open rows when another starts to open.
 */
package com.lorvovel.yizhou98.cart.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.ShopcartInfo;
import com.zenlenix.presenter.order.ShopcartPresenter;
import com.zenlenix.utils.EventBusUtil;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.zenlenix.widget.dialog.IDialogResultListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.home.ui.CouponCentreActivity;
import com.lorvovel.yizhou98.listener.OnCartStatusListener;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.view.SwipeLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartViewBinder extends ItemViewBinder<ShopcartInfo, CartViewBinder.ViewHolder> {
    private OnCartStatusListener onCartStatusListener;
    BaseActivity activity;
    /**
     * Called without a null check in every successful quantity update, so it must be set through
     * setOnCartCountCallBack before the user can change a quantity.
     */
    OnCartCountCallBack cartCountCallBack;
    private OnCartRightCallBack cartRightCallBack;
    private ShopcartPresenter shopcartPresenter;
    /**
     * Rows currently swiped open, shared by the rows of all shops this binder has bound; onOpen
     * adds to it, and onClose and onStartOpen remove from it.
     */
    private HashSet<SwipeLayout> openedItems = new HashSet<>();

    public CartViewBinder(BaseActivity activity, OnCartStatusListener onCartStatusListener) {
        this.onCartStatusListener = onCartStatusListener;
        this.activity = activity;
        shopcartPresenter = new ShopcartPresenter();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_cart, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopcartInfo cart) {
        holder.tvShopName.setText(cart.getName());
        if (!TextUtils.isEmpty(cart.getPromotionLabel())) {
            holder.tvExplain.setVisibility(View.VISIBLE);
            holder.tvExplain.setText(cart.getPromotionLabel());
        } else {
            holder.tvExplain.setVisibility(View.GONE);
        }
        holder.tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoIsLoginActivity(v.getContext(), CouponCentreActivity.class);
            }
        });
        // Holders are recycled between shops, so the previous shop's rows are cleared before
        // rebuilding; without this, rows would pile up on each bind.
        holder.llCommodity.removeAllViews();
        // Stays true only if every item is checked; for a shop with an empty item list it stays
        // true, so the select-all box shows checked.
        boolean isSelAll = true;
        for (int i = 0; i < cart.getCartItems().size(); i++) {
            // The loop index is captured so each row's callbacks write the updated model back into
            // the same slot of the shop's item list.
            final int finalI = i;
            final CartInfo data = cart.getCartItems().get(i);
            if (!data.isChecked()) {
                isSelAll = false;
            }
            // The row is inflated without a parent and added to llCommodity further down, so its
            // order in llCommodity matches the item order that setCheckBoxChecked relies on.
            View childView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.view_cart, null);
            SwipeLayout swipeLayout = childView.findViewById(R.id.swipelayour);
            ImageView ivImage = childView.findViewById(R.id.iv_image);
            ImageView ivNumberReduce = childView.findViewById(R.id.iv_number_reduce);
            ImageView ivNumberAdd = childView.findViewById(R.id.iv_number_add);
            TextView tvNumber = childView.findViewById(R.id.tv_number);
            TextView tvTitle = childView.findViewById(R.id.tv_title);
            TextView tvMoney1 = childView.findViewById(R.id.tv_money_1);
            TextView tvMoney2 = childView.findViewById(R.id.tv_money_2);
            tvMoney2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            TextView tvType = childView.findViewById(R.id.tv_type);
            TextView tvTag = childView.findViewById(R.id.tv_tag);

            final CheckBox checkBox = childView.findViewById(R.id.checkbox);
            RelativeLayout collectLayout = childView.findViewById(R.id.rl_add_collect);
            RelativeLayout deleteLayout = childView.findViewById(R.id.rl_delete);
            ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(data.getImageUrl()), ivImage, holder.itemView.getContext());
            tvNumber.setText(data.getQuantity() + "");
            checkBox.setChecked(data.isChecked());
            tvTitle.setText(data.getName());
            tvMoney1.setText(data.getPrice() + "");
            tvMoney2.setText("¥" + data.getMarketPrice());
            if (!TextUtils.isEmpty(data.getSpecName())) {
                tvType.setText(data.getSpecName());
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvType.setVisibility(View.GONE);
            }
            // A null tag is shown as an empty label rather than the text "null".
            tvTag.setText(data.getTag() == null ? "" : data.getTag());
            tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragmentHelper.showInsertDialog(activity.getSupportFragmentManager(), "请输入大于0的数字", new IDialogResultListener<String>() {
                        @Override
                        public void onDataResult(String s) {
                            // Checks run in order: digits only, int parse, then range. "-3" and
                            // "1.5" fail here, "99999999999" passes here but overflows in
                            // parseInt, "0" fails the lower bound, and "2000000" fails the upper
                            // bound of 1000000.
                            if (!isNumeric(s)) {
                                JUtils.Toast("请输入大于0的数字");
                                return;
                            }
                            final int quantity;
                            try {
                                quantity = Integer.parseInt(s);
                            } catch (NumberFormatException e) {
                                // digits only, so an overflow means the number is too large
                                JUtils.Toast("输入的商品数量太多了");
                                return;
                            }
                            if (quantity <= 0) {
                                JUtils.Toast("商品数量不能小于0");
                                return;
                            }
                            if (quantity > 1000000) {
                                JUtils.Toast("输入的商品数量太多了");
                                return;
                            }
                            // Entering the current quantity sends no request.
                            if (data.getQuantity() == quantity)
                                return;
                            // The progress dialog is shown before the asynchronous request and
                            // hidden in both onCartUpdate and onFail.
                            activity.showProgressDialog();
                            shopcartPresenter.updateQuantity(data.getId(), quantity, new ShopcartPresenter.ICartUpdateView() {
                                @Override
                                public void onCartUpdate(double totalAmount, String freight) {
                                    // On success the refresh event is posted first, then the label
                                    // and model are set to the entered quantity and the server's
                                    // total and freight are reported.
                                    EventBusUtil.post(EventBusUtil.getBundle("bus_update_car"));
                                    activity.hideProgressDialog();
                                    tvNumber.setText(String.valueOf(quantity));
                                    data.setQuantity(quantity);
                                    cart.getCartItems().set(finalI, data);
                                    cartCountCallBack.onCallback(totalAmount, freight);
                                }

                                @Override
                                public void onFail(String msg) {
                                    activity.hideProgressDialog();
                                    JUtils.Toast(msg);
                                }
                            });
                        }
                    }, true);
                }
            });
            ivNumberAdd.setOnClickListener(v -> {
                activity.showProgressDialog();
                // The new quantity is taken from the model for the request, while the label and
                // model are then advanced by onAddOrReduce, which counts from the shown label.
                int quantity = data.getQuantity() + 1;
                shopcartPresenter.updateQuantity(data.getId(), quantity, new ShopcartPresenter.ICartUpdateView() {
                    @Override
                    public void onCartUpdate(double totalAmount, String freight) {
                        EventBusUtil.post(EventBusUtil.getBundle("bus_update_car"));
                        activity.hideProgressDialog();
                        onAddOrReduce(1, data, tvNumber);
                        cart.getCartItems().set(finalI, data);
                        cartCountCallBack.onCallback(totalAmount, freight);
                    }

                    @Override
                    public void onFail(String msg) {
                        activity.hideProgressDialog();
                        JUtils.Toast(msg);
                    }
                });
            });
            ivNumberReduce.setOnClickListener(v -> {
                int quantity = data.getQuantity();
                // At 1 the decrease is refused locally and no request is sent, so the lowest
                // quantity reachable with this button is 1.
                if (quantity == 1) {
                    JUtils.Toast("商品数量不能小于0哦");
                    return;
                }
                activity.showProgressDialog();
                quantity = quantity - 1;
                shopcartPresenter.updateQuantity(data.getId(), quantity, new ShopcartPresenter.ICartUpdateView() {
                    @Override
                    public void onCartUpdate(double totalAmount, String freight) {
                        EventBusUtil.post(EventBusUtil.getBundle("bus_update_car"));
                        activity.hideProgressDialog();
                        // Type 0 makes onAddOrReduce subtract one from the shown number, for
                        // example a label of 3 becomes 2 and the model quantity becomes 2.
                        onAddOrReduce(0, data, tvNumber);
                        cart.getCartItems().set(finalI, data);
                        cartCountCallBack.onCallback(totalAmount, freight);
                    }

                    @Override
                    public void onFail(String msg) {
                        activity.hideProgressDialog();
                        JUtils.Toast(msg);
                    }
                });
            });
            checkBox.setOnClickListener(v -> {
                // The model and the status callback are updated only when a status listener
                // exists; otherwise only the checkbox's own look changes.
                if (onCartStatusListener != null) {
                    data.setChecked(checkBox.isChecked());
                    cart.getCartItems().set(finalI, data);
                    onCallback();
                }
            });
            ImageUtils.setRoundImage(UrlEncoderUtils.urlDecode(data.getImageUrl()), ivImage, YiZhouApplication.getContext());
            holder.llCommodity.addView(childView);
            collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartRightCallBack != null) {
                        cartRightCallBack.onAddCollectCallback(data.getGoodsId());
                    }
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartRightCallBack != null) {
                        cartRightCallBack.onDeleteCallback(data.getId() + "");
                    }
                }
            });
            // Each newly inflated row is closed before its listener is attached.
            swipeLayout.close(true);
            swipeLayout.setOnSwipeChangeListener(new SwipeLayout.OnSwipeChangeListener() {
                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    openedItems.remove(swipeLayout);
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // When a row starts to open, every row recorded as open is closed and the set
                    // is emptied; the opening row is added back in onOpen.
                    Iterator<SwipeLayout> iterator = openedItems.iterator();
                    while (iterator.hasNext()) {
                        SwipeLayout other = iterator.next();
                        other.close();
                    }
                    openedItems.clear();
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    openedItems.add(swipeLayout);
                }

                @Override
                public void onDraging(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClick(SwipeLayout swipeLayout) {
                }
            });
        }
        // The shop's own flag is derived from its items on every bind, so it follows the item
        // states.
        cart.setChecked(isSelAll);
        holder.cbSelAll.setChecked(isSelAll);
        // Select-all writes the header box's new state into every item's model and row checkbox,
        // then reports the whole cart's selection once.
        holder.cbSelAll.setOnClickListener(v -> {
            if (holder.cbSelAll.isChecked()) {
                setCheckBoxChecked(true, holder.llCommodity, cart.getCartItems());
            } else {
                setCheckBoxChecked(false, holder.llCommodity, cart.getCartItems());
            }
            onCallback();
        });
    }

    /**
     * Accepts only a non-empty string of ASCII digits, so "007" passes and "+7" does not.
     */
    public boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // "[0-9]*" also matches an empty string, which is why the isEmpty check above is needed.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Recomputes the selection of every item in the adapter, not only this shop's items, and hands
     * it to the status listener.
     */
    private void onCallback() {
        if (onCartStatusListener != null) {
            onCartStatusListener.onTotalCommodity(getAllSel());
        }
    }

    /**
     * Type 0 decreases and type 1 increases the quantity shown in the label by one; the label is
     * parsed, so it must hold a plain integer. Nothing changes when there is no status listener,
     * when the label is 1 and the type is 0, or when the type is anything else.
     */
    final void onAddOrReduce(int type, CartInfo data, TextView tvCommodityNum) {
        int quantity = Integer.parseInt(tvCommodityNum.getText().toString());
        if (onCartStatusListener != null) {
            switch (type) {
                case 0:
                    if (quantity > 1) {
                        quantity = quantity - 1;
                        tvCommodityNum.setText(String.valueOf(quantity));
                        data.setQuantity(quantity);
                    }
                    break;
                case 1:
                    if (quantity >= 1) {
                        quantity = quantity + 1;
                        tvCommodityNum.setText(String.valueOf(quantity));
                        data.setQuantity(quantity);
                    }
                    break;
            }
        }
    }

    /**
     * Child i of the layout is paired with cartItems.get(i); this holds because onBindViewHolder
     * adds exactly one row per item, in list order.
     */
    private void setCheckBoxChecked(Boolean isChecked, LinearLayout ll, List<CartInfo> cartItems) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            cartItems.get(i).setChecked(isChecked);
            CheckBox checkBox = ll.getChildAt(i).findViewById(R.id.checkbox);
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * Builds {"datas":[{"id":..,"checked":..},...]} from every ShopcartInfo in the adapter, in
     * adapter order. If put throws, the error is printed and the body is returned without "datas".
     */
    private JSONObject getAllSel() {
        JSONObject body = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Object object : getAdapter().getItems()) {
                if (object instanceof ShopcartInfo) {
                    for (CartInfo cartItem : ((ShopcartInfo) object).getCartItems()) {
                        JSONObject json = new JSONObject();
                        json.put("id", cartItem.getId());
                        json.put("checked", cartItem.isChecked());
                        jsonArray.put(json);
                        cartItem.isChecked();
                    }
                }
            }
            body.put("datas", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public void setOnCartCountCallBack(OnCartCountCallBack cartCountCallBack) {
        this.cartCountCallBack = cartCountCallBack;
    }

    public void setOnCartRightCallBack(OnCartRightCallBack OnCartRightCallBack) {
        this.cartRightCallBack = OnCartRightCallBack;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbSelAll;
        private TextView tvShopName;
        private TextView tvGet;
        private TextView tvExplain;
        private LinearLayout llCommodity;

        ViewHolder(View itemView) {
            super(itemView);
            cbSelAll = itemView.findViewById(R.id.cb_sel_all);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvGet = itemView.findViewById(R.id.tv_get);
            tvExplain = itemView.findViewById(R.id.tv_explain);
            llCommodity = itemView.findViewById(R.id.ll_commodity);
        }
    }

    /**
     * Receives the server's total amount and freight after each successful quantity change.
     */
    public interface OnCartCountCallBack {
        void onCallback(double totalAmount, String freight);
    }

    /**
     * Receives the goods id for the collect action and the cart item id, as a string, for the
     * delete action.
     */
    public interface OnCartRightCallBack {
        void onAddCollectCallback(String id);

        void onDeleteCallback(String id);
    }
}

/*
 * Binds one OrderDetail into an order card in a multi-type list. The card shows the shop name, an
 * item-count and total line, a freight note and a status label, with up to two action buttons
 * chosen by the status code. Below these sits a nested vertical list of the order's goods. Every
 * click lands in the single OnItemViewClickListener from setOnClickListener, with the clicked view
 * and the order: either button, a nested goods row, or the whole card. That listener must be set
 * before any card is clicked, because the click handlers call it directly.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.adapter.RecyItemClickListener;
import com.zenlenix.model.entity.OrderDetail;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 所有订单
 */
public class AllOrderViewBinder extends ItemViewBinder<OrderDetail, AllOrderViewBinder.ViewHolder> {
    /**
     * Single callback for all clicks on a card; the receiver tells the actions apart by the view
     * passed in (btnWhite, btnYellow, a nested goods row or the card itself).
     */
    public interface OnItemViewClickListener {
        void onClick(View view, OrderDetail order);
    }

    /**
     * Shared by every bound card; replaced, not added to, by setOnClickListener.
     */
    private OnItemViewClickListener listener;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_all_order, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Fills every view from the order and reattaches all click handlers on each bind, so a
     * recycled holder never keeps text or callbacks from the order it showed before.
     */
    @Override
    protected void onBindViewHolder(final @NonNull ViewHolder holder, final @NonNull OrderDetail item) {
        holder.tvShopName.setText(item.getShopName());
        //1为积分商品  其他为普通商品
        if ("1".equals(item.getGoodsType())) {
            // The points branch ends the label with the points wording, and the normal branch ends
            // it with "¥" so the amount reads as money. Example: quantity 3 and amount 50 give
            // "共3件商品，合计：¥" followed by "50".
            holder.tvDefrayQuantity.setText("共" + item.getQuantity() + "件商品，合计积分 ");
            holder.tvDefrayMoney.setText("" + item.getAmount());
        } else {
            holder.tvDefrayQuantity.setText("共" + item.getQuantity() + "件商品，合计：¥");
            holder.tvDefrayMoney.setText("" + item.getAmount());
        }
        //是否包邮
        if (TextUtils.isEmpty(item.getFreight()) || "0".equals(item.getFreight())) {
            holder.tvDefrayFreight.setText("");
        } else {
            holder.tvDefrayFreight.setText("(含运费¥" + item.getFreight() + ")");
        }
        //订单的各种状态
        switch (item.getStatus()) {
            case 0:
                holder.tvStatus.setText("待付款");
                holder.btnWhite.setText("取消订单");
                holder.btnYellow.setText("付款");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.tvStatus.setText("待发货");
                holder.btnWhite.setText("查看订单");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.GONE);
                break;
            case 2:
                holder.tvStatus.setText("待收货");
                holder.btnWhite.setText("查看物流");
                holder.btnYellow.setText("确认收货");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.tvStatus.setText("待评价");
                holder.btnWhite.setText("删除订单");
                holder.btnYellow.setText("评价");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.tvStatus.setText("已取消");
                holder.btnWhite.setText("删除订单");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.GONE);
                break;
            case 5:
                holder.tvStatus.setText("已完成");
                holder.btnWhite.setText("删除订单");
                holder.btnYellow.setText("查看物流");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.VISIBLE);
                break;
            //退款
            case 11:
                holder.tvStatus.setText("退款申请中");
                holder.btnWhite.setVisibility(View.GONE);
                holder.btnYellow.setVisibility(View.GONE);
                break;
            case 12:
                holder.tvStatus.setText("退款成功");
                holder.btnWhite.setText("删除订单");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.GONE);
                break;
            case 13:
                holder.tvStatus.setText("退款审核未通过");
                holder.btnWhite.setText("删除订单");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.GONE);
                break;
            default:
                holder.tvStatus.setText("");
                holder.btnWhite.setText("删除订单");
                holder.btnWhite.setVisibility(View.VISIBLE);
                holder.btnYellow.setVisibility(View.GONE);
                break;
        }

        // Handlers are created per bind so each one captures the current item; the button view
        // itself is passed so the receiver can read which action was tapped.
        holder.btnWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(holder.btnWhite, item);
            }
        });

        holder.btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(holder.btnYellow, item);
            }
        });

        // A new child adapter is built on every bind from the order's goods, goods type and
        // status. Taps on a goods row report that row's view with the whole order, not the goods
        // item.
        OrderChildAdapter adapter = new OrderChildAdapter(holder.itemView.getContext(), item.getOrderItems(), item.getGoodsType(), item.getStatus());
        adapter.setOnItemClickListener(new RecyItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                listener.onClick(itemView, item);
            }
        });
        holder.recyclerView.setAdapter(adapter);

        //整条item的跳转
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, item);
            }
        });
    }

    /**
     * Must be called before the list can receive clicks; a later call affects new binds and also
     * existing handlers, since they read the field at click time.
     */
    public void setOnClickListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every child view once per inflated card so binds only set values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout constraintLayout;
        private RecyclerView recyclerView;
        private TextView tvDefrayFreight;
        private TextView tvDefrayMoney;
        private TextView tvDefrayQuantity;
        private TextView btnYellow;
        private TextView btnWhite;
        private TextView tvShopName;
        private TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.ll);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tvDefrayFreight = itemView.findViewById(R.id.tv_defray_freight);
            tvDefrayMoney = itemView.findViewById(R.id.tv_defray_money);
            tvDefrayQuantity = itemView.findViewById(R.id.tv_defray_quantity);
            btnYellow = itemView.findViewById(R.id.btn_yellow);
            btnWhite = itemView.findViewById(R.id.btn_white);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvStatus = itemView.findViewById(R.id.tv_status);

            // The nested list is configured here, once per holder: adding the item decoration in a
            // bind would stack one more decoration on each rebind. Nested scrolling is off so the
            // outer list handles the scroll gestures.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ListItemHorzDecoration(BaseApplication.getContext(), 0));
            recyclerView.setNestedScrollingEnabled(false);

        }
    }
}

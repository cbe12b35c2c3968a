/*
 * Binds a parent Category as a titled section holding a three-column grid of its child categories,
 * each child drawn by CategoryViewChildBinder.
 */
package com.lorvovel.yizhou98.list.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.Category;
import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class CategoryViewBinder extends ItemViewBinder<Category, CategoryViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected CategoryViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_category_view, parent, false);
        return new CategoryViewBinder.ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryViewBinder.ViewHolder holder, @NonNull final Category category) {
        holder.mTitle.setText(category.getName());
        Items items = new Items();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // A category with null children gets an empty nested grid rather than a failure.
        if (category.getChildren() != null) {
            items.addAll(category.getChildren());
        }
        adapter.setItems(items);

        // Children are themselves Category objects. Registration comes before setAdapter so the
        // binder is known before the nested RecyclerView asks for view types.
        adapter.register(Category.class,new CategoryViewChildBinder());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(holder.itemView.getContext(), 3);
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        holder.recyclerView.setAdapter(adapter);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView mTitle;
        ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            mTitle = itemView.findViewById(R.id.title);
        }
    }

}

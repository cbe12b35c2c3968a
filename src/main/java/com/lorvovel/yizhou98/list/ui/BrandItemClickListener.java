package com.lorvovel.yizhou98.list.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.model.entity.FilterListEntity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.listener.OnItemClickListener;

/**
 * Toggles brand selection in the popup's grid. The selected state lives on each row's title view
 * and in the popup's mParameter under "brandId".
 */
class BrandItemClickListener implements OnItemClickListener {
    final ScreenPopup popup;

    BrandItemClickListener(ScreenPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(View view, int position) {

        FilterListEntity.BrandListBean entity = popup.brandList.get(position);
        // Every visible title is reset to the unselected color, and every title other than the
        // tapped one is marked unselected, so only one choice remains.
        for (int i = 0; i < popup.mLayoutManager.getChildCount(); i++) {

            View child = popup.mLayoutManager.getChildAt(i);
            if (child != null) {
                child.post(() -> {
                    TextView tvTitle = child.findViewById(R.id.title);

                    tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(),
                            R.color.color707070));
                    if (popup.mLayoutManager.getPosition(child) != position) {
                        tvTitle.setSelected(false);
                    }
                });

            }
        }

        // position is an adapter position, so the row is looked up by that position.
        View child = popup.mLayoutManager.findViewByPosition(position);
        if (child != null) {
            child.post(() -> {
                TextView tvTitle = child.findViewById(R.id.title);

                // Tapping the selected brand again deselects it and drops the key. Any other tap
                // stores that brand's id, replacing the previous one.
                if (tvTitle.isSelected()) {
                    popup.mParameter.remove("brandId");
                    tvTitle.setSelected(false);
                } else {
                    popup.mParameter.put("brandId", entity.getId());
                    tvTitle.setSelected(true);
                    tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(),
                            R.color.colorFF7300));
                }
            });

        }
    }
}

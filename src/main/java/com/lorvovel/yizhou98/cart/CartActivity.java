/*
 * Hosts the cart fragment found by the tag "fragment" in its layout and asks it to reload the cart
 * every time the activity resumes.
 */
package com.lorvovel.yizhou98.cart;

import com.zenlenix.base.BaseActivity;
import com.lorvovel.yizhou98.R;

public class CartActivity extends BaseActivity {
    private CartFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_cart;
    }

    @Override
    protected void init() {
        fragment = (CartFragment) getSupportFragmentManager().findFragmentByTag("fragment");
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.updateCart();
    }
}

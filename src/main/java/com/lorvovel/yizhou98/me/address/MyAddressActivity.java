/*
 * Lists the user's delivery addresses and lets the user add, edit, delete or set a default, or, in
 * pick mode, return one address to the caller. The list is fetched through AddressListPresenter in
 * onResume, so it reloads each time this screen comes back to the front, including after
 * AddAddressActivity finishes. Row actions are dispatched by the id of the tapped child view.
 * Delete and set-default calls end in onDeleteSuss or onUpdateSucc, which fetch the list again,
 * and onListSucc swaps the adapter data and toggles the empty view.
 */
package com.lorvovel.yizhou98.me.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.entity.Address;
import com.zenlenix.presenter.address.AddressListPresenter;
import com.zenlenix.widget.TitleView;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.zenlenix.widget.dialog.IDialogResultListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.MyAddressAdapter;
import com.lorvovel.yizhou98.utils.DialogUtils;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收货地址
 */
public class MyAddressActivity extends BaseActivity<AddressListPresenter> implements AddressListPresenter.IAddressListView {

    RecyclerView recyclerView;
    private TextView tvAdd;
    private TextView tvEmptyViewAdd;

    private TitleView viewTitle;
    MyAddressAdapter adapter;
    private View llBottom;
    private View viewEmpty;
    /**
     * Request codes used when starting AddAddressActivity; no result handler is defined here, and
     * the refresh after returning comes from onResume.
     */
    private static final int ADD_ADDRESS_CODE = 1200;
    private static final int EDIT_ADDRESS_CODE = 1201;

    boolean keyBack = false;//是否开启挑选回调

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        recyclerView = findViewById(R.id.recyclerView);
        tvEmptyViewAdd = findViewById(R.id.tv_add); //屏幕中间 增加收货地址
        tvAdd = findViewById(R.id.tv_add_bottom);   //底部 增加收货地址
        llBottom = findViewById(R.id.ll_bottom);
        viewEmpty = findViewById(R.id.view_empty);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MyAddressAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        tvEmptyViewAdd.setOnClickListener((View view) -> {
            add();
        });
        tvAdd.setOnClickListener((View view) -> {
            add();
        });
        // keyBack must be read before the long-click block below, which is registered only when
        // pick mode is off.
        if (null != getIntent()) {
            keyBack = getIntent().getBooleanExtra("com.qianseit.wetore.keyback", false);
        }
        // position is resolved against the adapter's data at the moment the action runs; for
        // delete, that is when the dialog is confirmed.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.tv_edit) {
                Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                intent.putExtra("com.qianseit.westore.EXTRA_DATA", adapter.getItem(position));
                startActivityForResult(intent, EDIT_ADDRESS_CODE);
            } else if (view.getId() == R.id.tv_delete) {
                DialogUtils.showMessageDg(mActivity, "", "", new CustomDialog.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        showProgressDialog();
                        presenter.toDelete(adapter.getItem(position).getId());
                    }
                });
            } else if (view.getId() == R.id.ll_set_default_address) {
                // Set default resends every stored field of the row unchanged, with isDefault
                // forced to true.
                showProgressDialog();
                presenter.updateAddress(adapter.getItem(position).getId(), adapter.getItem(position).getConsignee(),
                        adapter.getItem(position).getPhone(), adapter.getItem(position).getAreaName(),
                        adapter.getItem(position).getAddress(), adapter.getItem(position).getType(), true);

            } else if (view.getId() == R.id.ll_item_layout) {
                // In pick mode, the address goes back in the result intent with RESULT_OK and the
                // screen finishes. Otherwise a row tap opens the edit form, the same as tv_edit.
                if (keyBack) {//挑选模式 返回所选地址
                    Intent intent = new Intent();
                    intent.putExtra("com.qianseit.westore.EXTRA_DATA", adapter.getItem(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                    intent.putExtra("com.qianseit.westore.EXTRA_DATA", adapter.getItem(position));
                    startActivityForResult(intent, EDIT_ADDRESS_CODE);
                }

            }
        });

        if (!keyBack) {
            adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // Option index 0 deletes; any other choice, including index 1, does nothing.
                    String[] deleteOptions = {"删除", "取消"};
                    DialogFragmentHelper.showListDialog(getSupportFragmentManager(), "", deleteOptions,
                            new IDialogResultListener<Integer>() {
                                @Override
                                public void onDataResult(Integer result) {
                                    if (result == 0) {
                                        showProgressDialog();
                                        presenter.toDelete(MyAddressActivity.this.adapter.getItem(position).getId());
                                    }
                                }

                            }, true);
                    return false;
                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        // The presenter is created here rather than in init; the click handlers only use it after
        // the screen has resumed.
        presenter = new AddressListPresenter(this);
        presenter.getReceiverList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_my_address;
    }

    @Override
    public void onListSucc(List<Address> addressList) {
        hideProgressDialog();
        adapter.setNewData(addressList);
        // A null or empty list shows the empty view, with its own add button, and hides the bottom
        // bar; a non-empty list does the reverse.
        if (null != addressList && addressList.size() > 0) {
            viewEmpty.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDeleteSuss() {
        // The dialog is hidden before the refetch, so the reload runs without a dialog and the
        // refreshed list arrives through onListSucc.
        hideProgressDialog();
        showToast("删除成功");
        presenter.getReceiverList();
    }

    @Override
    public void onUpdateSucc() {
        hideProgressDialog();
        showToast("更新成功");
        presenter.getReceiverList();
    }

    @Override
    public void onFail(String msg) {
        hideProgressDialog();
        showToast(msg);
    }

    private void add() {
        // Starts the form with no Address extra, so AddAddressActivity keeps addressId at 0 and
        // saving adds a new address.
        IntentUtil.gotoActivityForResult(mActivity, AddAddressActivity.class, ADD_ADDRESS_CODE);
    }
}

/*
 * Form screen for creating a new delivery address or editing an existing one. init finds the views
 * and wires the label chips, the area picker and the save button. When an Address arrives in the
 * intent, init also fills the form from it. Saving picks update or add by whether addressId is
 * nonzero, shows a progress dialog, and hands the trimmed fields and the label type to
 * AddressPresenter. The presenter reports back through onAddSucc, onUpdateSucc or onFail, each of
 * which hides the dialog; success closes the screen and failure keeps it open.
 */
package com.lorvovel.yizhou98.me.address;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.entity.Address;
import com.zenlenix.presenter.address.AddressPresenter;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.SwitchView;
import com.zenlenix.widget.TitleView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.lorvovel.yizhou98.R;

public class AddAddressActivity extends BaseActivity<AddressPresenter> implements AddressPresenter.IAddressView {

    TextView tvLabelHome;
    LinearLayout llLabelHome;
    TextView tvLabelCompany;
    LinearLayout llLabelCompany;
    TextView tvLabelSchool;
    LinearLayout llLabelSchool;

    TextView tvSave;

    ImageView ivLabelHome;
    ImageView ivLabelCompany;
    ImageView ivLabelSchool;

    SwitchView cbDefault;
    EditText etAddress;
    EditText etConsignee;
    EditText etPhone;
    TextView tvAreaName;

    private TitleView viewTitle;

    private CityPickerView mCityPickerView = new CityPickerView();

    /**
     * Label type sent to the presenter: 0 home, 1 company, 2 school. It starts from a passed
     * Address, else 0, and changes when a label is tapped.
     */
    int type;
    /**
     * Id of the address being edited; it stays 0 for a new address, and the save handler treats 0
     * as add and any other value as update.
     */
    int addressId;

    @Override
    protected void init() {
        presenter = new AddressPresenter(this);
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        etConsignee = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_telephone_number);
        tvAreaName = findViewById(R.id.et_area);
        etAddress = findViewById(R.id.et_address);
        tvLabelHome = findViewById(R.id.tv_label_home);    //家 公司 学校
        llLabelHome = findViewById(R.id.ll_label_home);

        tvLabelCompany = findViewById(R.id.tv_label_company);
        llLabelCompany = findViewById(R.id.ll_label_company);

        tvLabelSchool = findViewById(R.id.tv_label_school);
        llLabelSchool = findViewById(R.id.ll_label_school);

        tvSave = findViewById(R.id.tv_save);
        cbDefault = findViewById(R.id.sv_default);

        // updateAddress takes type before isDefault, while doAddAddress takes isDefault before
        // type, so the argument order differs between the two presenter calls below.
        tvSave.setOnClickListener((View view) -> {
            String address = etAddress.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            String name = etConsignee.getText().toString().trim();
            boolean isDefault = cbDefault.isOpened();
            String areaName = tvAreaName.getText().toString().trim();

            if (addressId != 0) {
                showProgressDialog();
                presenter.updateAddress(addressId, name, phone, areaName, address, type, isDefault);
            } else {
                showProgressDialog();
                presenter.doAddAddress(name, phone, areaName, address, isDefault, type);
            }
        });
        // Each label tap first resets all three chips to the grey style through clear, then
        // records the type and highlights only the tapped chip, so exactly one chip looks
        // selected.
        llLabelHome.setOnClickListener((View view) -> {
            clear();
            type = 0;
            highlightLabel(tvLabelHome, llLabelHome);
        });
        llLabelCompany.setOnClickListener((View view) -> {
            clear();
            type = 1;
            highlightLabel(tvLabelCompany, llLabelCompany);
        });
        llLabelSchool.setOnClickListener((View view) -> {
            clear();
            type = 2;
            highlightLabel(tvLabelSchool, llLabelSchool);

        });

        tvAreaName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wheel();
            }
        });

        // The picker is initialised once here; wheel only sets its config and listener each time
        // before showing it.
        mCityPickerView.init(this);

        // This extra key must match the one MyAddressActivity uses when it opens this screen for
        // editing.
        Address address = (Address) getIntent().getSerializableExtra("com.qianseit.westore.EXTRA_DATA");
        // When an address is passed, the fields are filled from it and the matching chip is
        // clicked in code, which runs the chip listener attached above. Type and highlighting
        // therefore follow the stored type: 1 selects company, 2 school, and any other value home.
        // This must run after the listeners are attached.
        if (null != address) {
            addressId = address.getId();
            etAddress.setText(address.getAddress());
            etPhone.setText(address.getPhone());
            etConsignee.setText(address.getConsignee());
            cbDefault.setOpened(address.isDefault());
            tvAreaName.setText(address.getAreaName());
            (address.getType() == 1 ? llLabelCompany : address.getType() == 2 ? llLabelSchool : llLabelHome).performClick();
        }
    }

    /**
     * Resets all three chips to the unselected text color and the grey-bordered background.
     */
    private void clear() {
        tvLabelHome.setTextColor(ContextCompat.getColor(this, R.color.black_select));
        tvLabelCompany.setTextColor(ContextCompat.getColor(this, R.color.black_select));
        tvLabelSchool.setTextColor(ContextCompat.getColor(this, R.color.black_select));
        llLabelHome.setBackgroundResource(R.drawable.shape_gray_border_white);
        llLabelCompany.setBackgroundResource(R.drawable.shape_gray_border_white);
        llLabelSchool.setBackgroundResource(R.drawable.shape_gray_border_white);
    }

    /**
     * Marks one chip as selected with orange text and an orange background; callers run clear
     * first so only this chip stays marked.
     */
    private void highlightLabel(TextView tv, LinearLayout ll) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.orange_FF5C34));
        ll.setBackgroundResource(R.drawable.shape_orange_border_orange);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_add_address;
    }


    /**
     * 初始 化 城市选择控件
     */
    private void wheel() {
        // Hides the soft keyboard so it does not cover the picker, since an EditText may still
        // have focus when the area field is tapped.
        JUtils.closeInputMethod(AddAddressActivity.this);
        //设置样式
        mCityPickerView.setConfig(getCityConfig());
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Names are appended with no separator and null levels are skipped; for province
                // "P", city "C" and a null district, the field shows "PC". Cancel leaves the field
                // unchanged.
                StringBuilder sb = new StringBuilder();
                if (province != null)
                    sb.append(province.getName());
                if (city != null)
                    sb.append(city.getName());
                if (district != null)
                    sb.append(district.getName());
                tvAreaName.setText(sb.toString() + "");
            }

            @Override
            public void onCancel() {
            }
        });
        //显示
        mCityPickerView.showCityPicker();
    }

    /**
     * 设置样式
     */
    public CityConfig getCityConfig() {

        // Builds a three-level province, city and district wheel with cyclic scrolling and a
        // preselected default province, city and district; a new config is built each time the
        // picker opens.
        return new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#585858")//标题文字颜色
                .titleBackgroundColor("#FFFFFF")//标题栏背景色
                .confirTextColor("#D1000F")//确定按钮文字颜色
                .confirmText("确定")//确定按钮文字
                .confirmTextSize(16)//确定按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(16)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示类，只显示省份一级，显示省市两级还是显示省市区三级
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(7)//显示item的数量
                .province("浙江省")//默认显示的省份
                .city("杭州市")//默认显示省份下面的城市
                .district("滨江区")//默认显示省市下面的区县数据
                .provinceCyclic(true)//省份滚轮是否可以循环滚动
                .cityCyclic(true)//城市滚轮是否可以循环滚动
                .districtCyclic(true)//区县滚轮是否循环滚动
                .drawShadows(true)//滚轮显示模糊效果
                .setLineColor("#C2C2C2")
                .setLineHeigh(4)
                .setShowGAT(true)
                .build();
    }


    @Override
    public void onAddSucc() {
        // After an add or update succeeds the screen finishes, so MyAddressActivity reloads its
        // list in onResume.
        hideProgressDialog();
        showToast("添加成功");
        finish();
    }

    @Override
    public void onUpdateSucc() {
        hideProgressDialog();
        showToast("更新成功");
        finish();
    }

    @Override
    public void onFail(String msg) {
        // On failure the dialog is hidden but the form stays open with its input, so the user can
        // retry.
        hideProgressDialog();
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        // Closes the keyboard before the activity is torn down.
        JUtils.closeInputMethod(this);
        super.onDestroy();
    }
}

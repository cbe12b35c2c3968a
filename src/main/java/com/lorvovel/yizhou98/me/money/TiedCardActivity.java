/*
 * Collects the data for binding a new bank card: holder name, card number, branch, and a bank
 * chosen in BankCardListActivity. Tapping the add button asks TiedCardPresenter to submit. The
 * presenter pulls the input through Username, CardNo, Branch and getCardData. On success the
 * screen returns RESULT_OK with an empty intent, which CardListActivity and FetchMoneyActivity
 * take as the signal to reload.
 */
package com.lorvovel.yizhou98.me.money;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CardData;
import com.zenlenix.presenter.me.money.TiedCardPresenter;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.IntentUtil;

/**
 * 绑定银行卡
 */
public class TiedCardActivity extends BaseActivity implements TiedCardPresenter.ITiedCardView{

    /**
     * Request code for the bank picker, matched in onActivityResult.
     */
    private final static int SEL_CARD_CODE = 10020;
    private TitleView viewTitle;
    private TextView tvBank;
    private EditText etName;
    private EditText etBankCard;
    private EditText etBankName;
    private TextView tvAdd;
    private TiedCardPresenter mTiedCardPresenter;
    /**
     * Bank picked in BankCardListActivity. It stays null until the user picks one, and getCardData
     * hands it to the presenter as is.
     */
    private CardData mCardData;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_tied_card;
    }

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        tvBank = (TextView) findViewById(R.id.tv_bank);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        etName = (EditText) findViewById(R.id.et_name);
        etBankCard = (EditText) findViewById(R.id.et_bank_card);
        etBankName = (EditText) findViewById(R.id.et_bank_name);

        mTiedCardPresenter = new TiedCardPresenter(this);

        tvBank.setOnClickListener(view ->
                IntentUtil.gotoActivityForResult(mActivity, BankCardListActivity.class, SEL_CARD_CODE)
        );

        tvAdd.setOnClickListener(view -> {
            showProgressDialog();
            // onFail hides the dialog shown here, and on success the screen finishes.
            mTiedCardPresenter.addBankCard();
        });

        etBankCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add button is enabled only while the card number field has text, and the
                // other fields are not checked here.
                if (s.toString().length() > 0) {
                    tvAdd.setEnabled(true);
                } else {
                    tvAdd.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SEL_CARD_CODE:
                if (data != null) {
                    // BankCardListActivity returns its CardData under the key "data", and its name
                    // is shown on the bank field.
                    mCardData = (CardData) data.getSerializableExtra("data");
                    tvBank.setText(mCardData.getName());
                }
                break;
        }

    }

    @Override
    public String Username() {
        return etName.getText().toString();
    }

    @Override
    public String CardNo() {
        return etBankCard.getText().toString();
    }

    @Override
    public String Branch() {
        return etBankName.getText().toString();
    }

    @Override
    public CardData getCardData() {
        return mCardData;
    }

    @Override
    public void onTiedCardSuccess(BaseData baseData) {
        showToast(baseData.getMessage());
        // An empty RESULT_OK intent is enough, because the callers check only the result code
        // before reloading.
        this.setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onFail(String message) {
        hideProgressDialog();
        showToast(message);
    }

}

/*
 * Runs the withdrawal screen: it shows the card to withdraw to, the withdrawable balance and a
 * notice, and submits the entered amount. On start it asks FetchMoneyPresenter for card info.
 * onCardInfoSuccess fills the card row through upDataInfo, which also stores the card number and
 * username that fetchMoney later sends. The card can be changed by picking one in
 * CardListActivity, or refreshed after binding one in TiedCardActivity. The presenter reads the
 * amount back through Amount, and onFetchMoneySuccess shows the server result and closes the
 * screen.
 */
package com.lorvovel.yizhou98.me.money;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CardInfo;
import com.zenlenix.presenter.me.money.FetchMoneyPresenter;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.IntentUtil;

/**
 * 提现
 */
public class FetchMoneyActivity extends BaseActivity implements FetchMoneyPresenter.IFetchMoneyView{
    /**
     * Request codes for the two child screens, each matched in onActivityResult.
     */
    private final static int ADD_CARD_CODE = 1000;
    private final static int SELECT_CARD_CODE = 1008;
    /**
     * Card number and username of the chosen card. Only upDataInfo sets them, and both are null
     * until a card is loaded.
     */
    private String mCardNo;
    private String username;
    private EditText etAmount;
    private FetchMoneyPresenter mFetchMoneyPresenter;
    private TextView tvSubmit;
    private View tvAddCard;
    private View rlCard;
    private TextView tvBankName;
    private TextView tvCardNumber;
    private TextView tvMoney;
    private TextView tvServiceCharge;
    private TitleView viewTitle;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_fetch_money;
    }

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        tvAddCard = (View) findViewById(R.id.tv_add_card);
        rlCard = (View) findViewById(R.id.rl_card);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        etAmount = (EditText) findViewById(R.id.et_amount);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvServiceCharge = (TextView) findViewById(R.id.tv_service_charge);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        mFetchMoneyPresenter = new FetchMoneyPresenter(this);

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the amount field has text, and the value itself is
                // not checked here.
                if (s.toString().length() > 0) {
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });

        tvAddCard.setOnClickListener(view -> IntentUtil.gotoActivityForResult(mActivity, TiedCardActivity.class, ADD_CARD_CODE));

        rlCard.setOnClickListener(view -> IntentUtil.gotoActivityForResult(mActivity, CardListActivity.class, SELECT_CARD_CODE));

        tvSubmit.setOnClickListener(view -> {
            // Only upDataInfo makes the card row visible, so this check stops a withdrawal before
            // any card is set.
            if (rlCard.getVisibility() == View.VISIBLE) {
                showProgressDialog();
                mFetchMoneyPresenter.fetchMoney(username, mCardNo);
            }
        });
        mFetchMoneyPresenter.getCardInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADD_CARD_CODE:
                mFetchMoneyPresenter.getCardInfo();
                break;
            // CardListActivity puts the picked CardInfo under this same key. Without data, nothing
            // changes.
            case SELECT_CARD_CODE:
                if (data != null) {
                    CardInfo cardData = (CardInfo) data.getSerializableExtra("com.qianseit.westore.EXTRA_DATA");
                    upDataInfo(cardData);
                }
                break;
        }
    }

    @Override
    public int Amount() {
        String num = etAmount.getText().toString();
        // Empty text becomes 0, and any other text is parsed as an int, so "150" gives 150.
        if (TextUtils.isEmpty(num)) {
            return 0;
        }
        return Integer.parseInt(num);
    }

    @Override
    public void onFail(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void onCardInfoSuccess(BaseData baseData) {
        CardInfo cardInfo = baseData.getResultInfo(CardInfo.class);
        // Without a card number the views stay as they are, and the balance text is not set
        // either.
        if (cardInfo == null || cardInfo.getCardNo() == null) {
            return;
        }
        upDataInfo(cardInfo);
        tvMoney.setText("可提现余额" + cardInfo.getBalance() + "元");
        tvServiceCharge.setText(cardInfo.getNotice());
    }

    /**
     * Swaps the add-card link for the card row and keeps the number and username for the submit
     * call.
     */
    public void upDataInfo(CardInfo cardData) {
        rlCard.setVisibility(View.VISIBLE);
        tvAddCard.setVisibility(View.GONE);
        mCardNo = cardData.getCardNo();
        username = cardData.getUsername();
        tvBankName.setText(cardData.getBankName());
        tvCardNumber.setText(cardData.getCardNoStr());
    }

    @Override
    public void onFetchMoneySuccess(BaseData baseData) {
        hideProgressDialog();
        showToast(baseData.getResult());
        finish();
    }
}

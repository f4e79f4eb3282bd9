/*
 * Shows the user's balance and lets them pick a withdrawal amount, fill in payout account, name
 * and phone, then submit it through WithdrawPresenter. initData2 runs initViews first, so every
 * view field is bound, then initData builds the amount choices from the balance and a stored rate.
 * A tap on an amount stores selectedAmount, and the exchange button validates the form before
 * calling presenter.withdraw. On success the presenter calls showNotice, which swaps the form for
 * a success panel. Errors come back through showError as toasts.
 */
package com.lorrizo.chat.ui.mine.pay;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.adapter.ExchangeAdapter;
import com.lorrizo.chat.ui.mine.presenter.WithdrawPresenter;
import com.lorrizo.chat.ui.mine.view.NoticeView;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.lorrizo.chat.util.dialog.HistoryDialog;
import com.lorrizo.chat.wdiget.DinProBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity<WithdrawPresenter> implements View.OnClickListener, NoticeView {

    private ImageView backView;
    private TextView recordTv;
    private DinProBoldTextView moneyTv;
    private ImageView 询问IV;

    private TextView tipsTv;
    private RecyclerView amountRV;

    private LinearLayout remitLayout,successLayout;
    private TextView payNameTv,payAccountTv;
    private TextView successMoneyTv,successChannelTv,successAccountTv;

    private EditText aliAccountEt;
    private EditText aliNameEt;

    private EditText phoneEt;
    private Button withdrawBtn;
    /**
     * Balance passed in by the caller as the "money" extra; it is the only input used to size the
     * amount list.
     */
    private float money = 0.0f;
    /**
     * Never reassigned here, so every withdrawal is sent with channel "1" and showNotice always
     * takes its first branch.
     */
    private String channelType="1";
    /**
     * Amount choices as strings, each a whole multiple of the exchange rate.
     */
    private List<String> amounts;
    /**
     * Set only by the adapter's item click; it stays null until the user taps an amount, and the
     * empty check in onClick blocks submission in that case.
     */
    private String selectedAmount;
    private ImageView historyView;
    private HistoryDialog historyDialog;

    private TextView titleTV;

    private CommonDialog dialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    private void initData(){
        money = getIntent().getFloatExtra("money",0f);
        moneyTv.setText(String.format("%.2f",money));

        amounts = new ArrayList<>();

        //从配置获取兑换倍率
        int exchangeDate = Integer.parseInt(PrefHelper.getString("moneyrate","50"));
        // The cast binds to money before the division, so fractions are dropped first: balance
        // 175.5 and rate 50 give 175 / 50 = 3, producing "50", "100", "150". The stored rate must
        // be a positive integer string, or parseInt or the division throws.
        int temp = (int)money/exchangeDate;
        for (int i = 1; i <= temp; i++) {
            amounts.add(""+i*exchangeDate);
        }

        // A balance below one rate unit gives an empty list; the else branch then shows the tip
        // and disables the inputs and the button so nothing can be submitted.
        if (amounts.size()>0){
            tipsTv.setVisibility(View.GONE);
            amountRV.setVisibility(View.VISIBLE);

            ExchangeAdapter exchangeAdapter = new ExchangeAdapter(amounts);
            amountRV.setAdapter(exchangeAdapter);

            exchangeAdapter.SetOnItemClickListener(new ExchangeAdapter.ExchangeItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Stores the tapped amount only; tapping another item simply overwrites it.
                    selectedAmount = ""+amounts.get(pos);
                }
            });

        }else{
            tipsTv.setVisibility(View.VISIBLE);
            amountRV.setVisibility(View.GONE);
            aliAccountEt.setEnabled(false);
            aliNameEt.setEnabled(false);
            phoneEt.setEnabled(false);
            withdrawBtn.setEnabled(false);
        }


    }


    @Override
    protected void initData2() {
        // Order matters: initData writes to views that initViews looks up, so reversing the calls
        // would hit null fields.
        initViews();
        initData();

    }

    @Override
    protected WithdrawPresenter createPresenter() {
        return new WithdrawPresenter();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        recordTv = findViewById(R.id.tv_record);
        moneyTv = findViewById(R.id.tv_money);
        询问IV = findViewById(R.id.iv_question);

        tipsTv = findViewById(R.id.tv_tips);
        amountRV = findViewById(R.id.recyclerview);

        aliAccountEt = findViewById(R.id.et_ali_account);
        aliNameEt = findViewById(R.id.et_ali_username);
        phoneEt = findViewById(R.id.et_phone);

        withdrawBtn = findViewById(R.id.btn_exchange);
        titleTV = findViewById(R.id.tv_bar);

        remitLayout = findViewById(R.id.form);

        successLayout = findViewById(R.id.ll_success);
        successMoneyTv = findViewById(R.id.tv_success_money);
        successChannelTv = findViewById(R.id.tv_success_channel);
        successAccountTv = findViewById(R.id.tv_success_account);

        payAccountTv = findViewById(R.id.tv_pay_account);
        payNameTv = findViewById(R.id.tv_pay_name);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal so the amount choices sit side by side in one scrolling row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        amountRV.setLayoutManager(linearLayoutManager);

        backView.setOnClickListener(this);
        recordTv.setOnClickListener(this);
        询问IV.setOnClickListener(this);


        aliAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        aliNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns once input passes 11 characters; the exact-length rule is enforced at
                // submit time in onClick.
                if (phoneEt.getText().toString().length()>11){
                    ToastUtils.show(ExchangeActivity.this,"请检查手机号");
                }
            }
        });

        withdrawBtn.setOnClickListener(this);


        //默认显示支付宝
        remitLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);

        payAccountTv.setText("支付宝账号");
        payNameTv.setText("支付宝名字");
        aliAccountEt.setHint("请填写支付宝账号");
        aliNameEt.setHint("请填写支付宝真实姓名");


        historyView = findViewById(R.id.iv_history);
        historyView.setOnClickListener(this);
    }


    @Override
    public void showError(String s) {
        ToastUtils.show(this,s);
    }

    @Override
    public void showNotice(String data) {
        // Called after a successful withdrawal. The server's string is shown as the account line,
        // and the amount comes from selectedAmount as chosen at submit time.
        remitLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        successAccountTv.setText(data);



        if (channelType.equals("1")){
            successChannelTv.setText("支付宝");
        }else{
            successChannelTv.setText("微信");
        }

        successMoneyTv.setText(selectedAmount);
        titleTV.setText("提现成功");

        // Hidden once the withdrawal succeeds, so the record screen is no longer reachable from
        // this page.
        recordTv.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.iv_history:
                // A fresh dialog is built on every tap; its selection fills all three form fields
                // at once, replacing whatever was typed.
                historyDialog = new HistoryDialog(this);
                historyDialog.setOnDialogListener(new HistoryDialog.HistorySelectListener() {
                    @Override
                    public void onSelect(String aliAccount, String aliName, String phone) {
                        aliAccountEt.setText(aliAccount);
                        aliNameEt.setText(aliName);
                        phoneEt.setText(phone);
                    }
                });
                historyDialog.show();
                break;
            case R.id.btn_exchange:


                // Auth gate: unless the stored "Isauth" flag is "1", the user gets a dialog
                // offering RealAuthActivity, and the return stops any withdrawal from being sent.
                if(!PrefHelper.getString("Isauth").equals("1")){
                    dialog = new CommonDialog(ExchangeActivity.this,1f, Gravity.CENTER);
                    dialog.setTipsText("您还未认证，请优先认证！");
                    dialog.setOkText("马上认证");
                    dialog.setCancelText("取消");
                    dialog.setListener(new CommonDialog.OnCommonListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();

                            Intent intent = new Intent(ExchangeActivity.this, RealAuthActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // Fields are trimmed before checking, so input of only spaces counts as empty.
                String aliAccount = aliAccountEt.getText().toString().trim();
                String aliName = aliNameEt.getText().toString().trim();
                String phone = phoneEt.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // toast at a time: amount, account, name, phone, then phone length.
                if (StringUtils.isEmpty(selectedAmount)) {
                    ToastUtils.show(this,"提现金额不能为空");
                    return;
                }
                if (StringUtils.isEmpty(aliAccount)) {
                    ToastUtils.show(this,"账号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(aliName)) {
                    ToastUtils.show(this,"名字不能为空");
                    return;
                }
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this,"手机号不能为空");
                    return;
                }

                // After trimming, the phone must be exactly 11 characters; 10 or 12 is rejected
                // here.
                if (phone.length()!=11){
                    ToastUtils.show(this,"无效手机号");
                    return;
                }


                presenter.withdraw(selectedAmount,aliAccount,aliName,phone,channelType);
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_record:
                Intent intent = new Intent(this,RecordActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_question:
                // The sid is the signature of
                // "userId#loginPhone#Android#versionName#channel#deviceId", keyed with the stored
                // token; the page receives the token and this signature as query parameters.
                String loginInfo = SignUtil.sign(UserInfo2.getInstance().getUserId() +
                        "#" + UserInfo2.getInstance().getLoginPhone() +
                        "#Android#" + AppUtils.getVersionName(this)+"#"+ MyApplication.channel
                        +"#"+MyApplication.deviceId,PrefHelper.getString("Token"));
                // Uses the stored "host" when present, else the client's base URL; the "shuoming/"
                // path is appended directly, so the host must end with a slash.
                String url = PrefHelper.getString("host", RetrofitClient.baseUrl);
                url += "shuoming/?mode=exchange&token=" + PrefHelper.getString("Token")+ "&sid="+loginInfo;
                WebActivity.start(this, url,"提现说明");
                break;


        }





    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy so neither window stays attached to
        // the finishing activity; nulling them drops the references held by the activity.
        if(dialog!=null){
            if(dialog.isShowing()) dialog.dismiss();
        }

        dialog=null;
        if(historyDialog!=null && historyDialog.isShowing()) historyDialog.dismiss();
        historyDialog=null;
        super.onDestroy();
    }
}

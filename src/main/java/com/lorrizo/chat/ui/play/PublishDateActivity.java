/*
 * Lets the user publish a date offer: choose voice or video, pick ability tags from a horizontal
 * tag strip, write an explanation, pick a duration in days and hours and a coin amount, then
 * publish through the AbilityPresenter. initData2 builds the views and dialogs first, then loads
 * abilities from the cache or from the presenter. setAbilities fills parallel name and key lists
 * and the tag strip. Publishing runs a chain of checks, opens a payment dialog when the stored
 * balance does not cover the cost, and otherwise sends the ability keys; onPublishSuccess returns
 * RESULT_OK with an issend flag.
 */
package com.lorrizo.chat.ui.play;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.play.presenter.AbilityPresenter;
import com.lorrizo.chat.ui.play.view.AbilityView;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.EditDialog;
import com.lorrizo.chat.util.dialog.OptionDialog;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.wdiget.FlowLayout.JLHorizontalScrollView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishDateActivity extends BaseActivity<AbilityPresenter> implements View.OnClickListener, AbilityView {


    /**
     * Null until one of the two radio buttons is tapped; publishing is refused while it is empty.
     */
    private String scene;
    /**
     * abilityNames and abilityKeys are parallel: the name at an index belongs to the key at the
     * same index, which publishing relies on to turn chosen tag names back into keys.
     */
    private List<String> abilityNames;
    private List<String> abilityKeys;
    private Map<String, String> abilityMap;

    /**
     * Set by the duration picker; both stay 0 until a selection is made.
     */
    private int days;
    private int hours;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_date;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The cached abilities are a JSON object of key to name. An empty cache or an empty object
        // falls back to the presenter, which reports back through the setAbilities callback. A
        // malformed cache is only logged, leaving the tag strip empty.
        String cache = CacheManager.getInstance(this).get("cache_ability");
        if (StringUtils.isEmpty(cache) || cache.equals("{}")) {
            presenter.loadAbility();
        } else {
            Map<String, String> maps = new HashMap<>();
            try {
                JSONObject object = new JSONObject(cache);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = object.getString(key);
                    maps.put(key, value);
                }
                setAbilities(maps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private ImageView ivBack;
    private RadioButton rbAudio;
    private RadioButton rbVideo;
    private JLHorizontalScrollView tagFlowLayout;
    private LinearLayout llTags;
    private LinearLayout llExplain;
    private TextView tvExplain;
    private LinearLayout llTime;
    private TextView tvTime;
    private LinearLayout llCost;
    private TextView tvCost;
    private TextView tvPublish;

    private EditDialog explainDialog;

    private com.bigkoo.pickerview.view.OptionsPickerView timePicker;

    /**
     * 初始化UI
     */
    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        rbAudio = findViewById(R.id.rb_audio);
        rbVideo = findViewById(R.id.rb_video);
        tagFlowLayout = (JLHorizontalScrollView) findViewById(R.id.tagflowlayout);
        llTags = findViewById(R.id.ll);
        llExplain = findViewById(R.id.ll_explain);
        tvExplain = findViewById(R.id.tv_explain);
        llTime = findViewById(R.id.ll_time);
        tvTime = findViewById(R.id.tv_time);
        llCost = findViewById(R.id.ll_cost);
        tvCost = findViewById(R.id.tv_cost);
        tvPublish = findViewById(R.id.tv_publish);

        ivBack.setOnClickListener(this);
        llExplain.setOnClickListener(this);
        llTime.setOnClickListener(this);
        llCost.setOnClickListener(this);
        tvPublish.setOnClickListener(this);

        rbAudio.setOnClickListener(this);
        rbVideo.setOnClickListener(this);

        // Limits input to 64 characters and copies every change into tvExplain, which is where
        // publishing reads the text from.
        explainDialog = new EditDialog(this, 1f, Gravity.BOTTOM);
        explainDialog.setFullWidthWrapHeight();
        explainDialog.setTitleText("约会说明");
        explainDialog.setHintText("请勿在约会说明中填写任何关于微信、微博、QQ等账号信息，违反上述行为的，一经查实，将冻结账号。");
        explainDialog.setMaxLength(64);
        explainDialog.setOnDialogListener(new EditDialog.TextInputListener() {
            @Override
            public void onInputChanged(String text) {
                tvExplain.setText(text);
            }
        });

        //时间选择器
        final List<String> dayList = new ArrayList<>();
        final List<String> hourList = new ArrayList<>();
        // Day values run 0 to 6 and hours 0 to 23, and each string equals its own index, so
        // parsing the picked entry gives the index itself.
        for (int i = 0; i < 7; i++) {
            dayList.add(i + "");
        }
        for (int i = 0; i < 24; i++) {
            hourList.add(i + "");
        }
        timePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置

                String tx = dayList.get(option1) + "天" + hourList.get(option2) + "小时";
                // Stored apart from the label so publishing can compute total hours; e.g. option1
                // 2 and option2 5 give days 2, hours 5 and the label 2天5小时.
                days = Integer.parseInt(dayList.get(option1));
                hours = Integer.parseInt(hourList.get(option2));
                tvTime.setText(tx);
            }
        }).setTitleText("时长选择").setTitleColor(-1118482)
                .setBgColor(-15855846)
                .setTitleBgColor(-15329245)
                .setSubmitColor(-26876)
                .setCancelColor(-6380883)
                .setDividerColor(2237491)
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .setContentTextSize(20)
                .setLabels("天", "小时", "")
                .build();

        // The two columns are independent, not linked, and no third column is given.
        timePicker.setNPicker(dayList, hourList, null);


        coinDialog = new OptionDialog(this, 1f, Gravity.CENTER);
        coinDialog.setIcon(R.drawable.prompt_icon2);
        coinDialog.setTitle("赠送聊币");
        final List<String> priceList = new ArrayList<>();
        // Ten amounts from 100 to 1000 in steps of 100, with the first preselected.
        for (int i = 100; i <= 1000; i += 100) {
            priceList.add(i + "");
        }
        coinDialog.setOptions(priceList, 0);
        coinDialog.setOptionPickerListener(new OptionDialog.OptionPickerListener() {

            @Override
            public void onConfirm() {
                // The chosen amount goes into tvCost with the coin suffix, which publishing strips
                // again before parsing.
                tvCost.setText(coinDialog.getSelectedOption() + "聊币");
                coinDialog.dismiss();
            }

            @Override
            public void cancel() {
                coinDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData2() {
        // Views and dialogs must exist before initData, because a cache hit calls setAbilities and
        // fills tagFlowLayout at once.
        initViews();
        initData();
    }

    private OptionDialog coinDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each radio button clears the other by hand; scene holds the value later passed to
            // the presenter.
            case R.id.rb_audio:
                rbAudio.setChecked(true);
                rbVideo.setChecked(false);
                scene = "voice";
                break;
            case R.id.rb_video:
                rbAudio.setChecked(false);
                rbVideo.setChecked(true);
                scene = "video";
                break;
            case R.id.ll_explain:
                explainDialog.show();
                break;
            case R.id.ll_time:
                timePicker.show();
                break;
            case R.id.ll_cost:
                coinDialog.show();
                break;
            case R.id.tv_publish:
                // Checks run in this order and stop at the first failure with a toast: location,
                // scene, tags, explanation, duration, cost, then balance. A location of "0$0"
                // counts as unset.
                String locationStr = PrefHelper.getString("location");
                if (StringUtils.isEmpty(locationStr) || locationStr.equals("0$0")) {
                    ToastUtils.show(this, "请开启定位");
                    return;
                }
                if (StringUtils.isEmpty(scene)) {
                    ToastUtils.show(this, "请选择约会场景");
                    return;
                }
                List<String> tags = tagFlowLayout.getData();
                if (tags == null || tags.size() == 0) {
                    ToastUtils.show(this, "请选择聊天能力");
                    return;
                }
                String explain = tvExplain.getText().toString().trim();
                // The default text shown before any input counts as empty, just as the duration
                // label does before a choice.
                if (StringUtils.isEmpty(explain) || explain.equals("打动对方和你约会")) {
                    ToastUtils.show(this, "约会说明不能为空");
                    return;
                }
                String time = tvTime.getText().toString().trim();
                if (StringUtils.isEmpty(time) || time.equals("请选择结束日期")) {
                    ToastUtils.show(this, "请选择结束日期");
                    return;
                }
                // Total hours as a string, shadowing the field of the same name; e.g. 1 day and 5
                // hours gives "29", and no choice at all gives "0", which is refused.
                String days = (this.days * 24 + this.hours) + "";
                if (StringUtils.isEmpty(days) || days.equals("0")) {
                    ToastUtils.show(this, "结束日期不能为0");
                    return;
                }
                // Strips the coin suffix, so "300聊币" becomes "300".
                String cost = tvCost.getText().toString().replace("聊币", "").trim();
                if (StringUtils.isEmpty(cost) || cost.equals("请选择约会佣金")) {
                    ToastUtils.show(this, "请选择约会佣金");
                    return;
                }
                // If either number fails to parse, myMoney falls back to 0, which leads to the
                // payment dialog; money keeps whatever was parsed before the failure.
                float money = 0;
                float myMoney;
                try {
                    money = Float.parseFloat(cost);
                    myMoney = Float.parseFloat(PrefHelper.getString("money"));
                } catch (NumberFormatException e) {
                    myMoney = 0;
                }
                // Shows the payment dialog when the cost exceeds the stored balance or either
                // value is 0; e.g. a cost of 300 against a balance of 250 opens it with 300 as the
                // amount.
                if (money > myMoney || money == 0 || myMoney == 0) {
                    //弹出支付框
                    chargeDialog = new PayDialog2(this, 1f, Gravity.CENTER, (int) money, "聊币不足哦，无法发布");
                    chargeDialog.setPayListener(new PayDialog2.PayListener() {
                        @Override
                        public void paySuccess() {

                        }

                        @Override
                        public void payFail(String msg) {

                        }

                        @Override
                        public void more() {

                        }
                    });
                    chargeDialog.show();
                } else {
                    StringBuffer ability = new StringBuffer();
                    // Maps each selected tag name back to its key through the parallel lists and
                    // ends every key with a comma, e.g. "2,5,"; names not in the list are skipped.
                    for (String tag : tags) {
                        int index = abilityNames.indexOf(tag);
                        if (index != -1) {
                            ability.append(abilityKeys.get(index));
                            ability.append(",");
                        }
                    }
                    // days here is the total-hours string computed above.
                    presenter.publishAbility(scene, ability.toString(), explain, cost, days);
                }
                break;
        }
    }


    private PayDialog2 chargeDialog;


    @Override
    public void onPublishSuccess() {
        ToastUtils.show(this, "发布成功");
        BroadcastManager.getInstance(this).send("update_money");
        Intent intent = new Intent();
        intent.putExtra("issend", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before the activity goes away so their windows are
        // not left attached to a destroyed activity.
        if (chargeDialog != null && chargeDialog.isShowing()) {
            chargeDialog.dismiss();
            chargeDialog = null;
        }
        if (explainDialog != null && explainDialog.isShowing()) {
            explainDialog.dismiss();
            explainDialog = null;
        }
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
            timePicker = null;
        }
        if (coinDialog != null && coinDialog.isShowing()) {
            coinDialog.dismiss();
            coinDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(this, msg);
    }


    private void setupTags(List<String> data) {
        // onComplete builds one non-clickable radio button per count the strip reports, with the
        // first checked; onScroll then checks only the button at the reported index.
        // removeAllViews keeps repeated calls from stacking buttons.
        tagFlowLayout.setData(data, new JLHorizontalScrollView.OnCompleteCallback() {
            @Override
            public void onComplete(int count) {
                llTags.removeAllViews();
                for (int i = 0; i < count; i++) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    RadioButton rb = new RadioButton(PublishDateActivity.this);
                    layoutParams.leftMargin = 20;
                    rb.setButtonDrawable(R.drawable.radiobutton_selector);
                    rb.setLayoutParams(layoutParams);
                    rb.setClickable(false);
                    if (i == 0) {
                        rb.setChecked(true);
                    }
                    llTags.addView(rb);
                }
            }

            @Override
            public void onScroll(int shouldChecked) {
                for (int i = 0; i < llTags.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) llTags.getChildAt(i);
                    if (i == shouldChecked) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }
            }
        });
    }

    @Override
    protected AbilityPresenter createPresenter() {
        return new AbilityPresenter();
    }

    @Override
    public void setAbilities(Map<String, String> maps) {
        // A null or empty result leaves the previous abilities and tag strip untouched.
        if (maps == null || maps.size() == 0) {
            return;
        }
        // The comparator never returns 0 and draws its result from Math.random, so every entry is
        // kept as a separate node and the order of tags changes from one call to the next.
        abilityMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int i = (int) (Math.random() * 10) - (int) (Math.random() * 10);
                return i == 0 ? 1 : i;
            }
        });
        abilityMap.putAll(maps);
        // Rebuilt from the reordered map so names and keys stay index-aligned in the same order
        // the tags are shown.
        abilityNames = new ArrayList<>();
        abilityKeys = new ArrayList<>();
        for (Map.Entry<String, String> entry : abilityMap.entrySet()) {
            abilityNames.add(entry.getValue());
            abilityKeys.add(entry.getKey());
        }
        setupTags(abilityNames);
    }
}

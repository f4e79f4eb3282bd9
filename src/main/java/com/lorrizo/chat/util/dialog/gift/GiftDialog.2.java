package com.lorrizo.chat.util.dialog.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.util.Dialog.GiftDialog.PagerGrid.PagerGridLayoutManager;
import com.lorrizo.chat.util.Dialog.GiftDialog.PagerGrid.PagerGridSnapHelper;
import com.lorrizo.chat.util.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift picker with a paged grid of gifts, a horizontal tab indicator and one dot per page. The
 * page math in this class assumes 8 gifts per page.
 */
public class GiftDialog extends BaseDialog implements PagerGridLayoutManager.PageChangeListener{

    private Context context;

    private List<String> indicatorTitles = new ArrayList<>();

    /**
     * Gift index where each tab after the first begins. Entry i is used by tab i+1 when a tab is
     * clicked.
     */
    private List<Integer> pageStartPositions = new ArrayList<>();

    private View rootView;

    private List<GiftBean> gifts;

    private TextView myMoneyView,rechargeView;
    private RecyclerView indicatorView,menuView;
    private LinearLayout radiusLayout;

    private OnGiftActionListener actionListener;

    private IndicatorAdapter indicatorAdapter;
    private GiftAdapter giftAdapter;

    private int currentPage = 0;

    private PagerGridLayoutManager pagerLayoutManager;

    protected GiftDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    public GiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();

    }

    /**
     * Only this constructor supplies the gifts and tab data. The other constructors leave gifts
     * null and both lists empty.
     */
    public GiftDialog(Context context, float dimAmount, int themeResId, List<String> indicatorTitles, List<Integer> pageStartPositions, List<GiftBean> gifts) {
        super(context, dimAmount, themeResId);
        this.context = context;
        this.indicatorTitles = indicatorTitles;
        this.pageStartPositions = pageStartPositions;
        this.gifts = gifts;
        initView();
    }

    private void initView() {
        // No parent is given at inflation because setContentView attaches the view to the dialog
        // window.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_singlecall,null);
        setContentView(rootView);
        myMoneyView = (TextView) rootView.findViewById(R.id.tv_my_money);
        rechargeView = (TextView) rootView.findViewById(R.id.tv_rechange);
        indicatorView = (RecyclerView) rootView.findViewById(R.id.tab_indicator);
        menuView = (RecyclerView) rootView.findViewById(R.id.recycler_menu);
        radiusLayout = (LinearLayout) rootView.findViewById(R.id.ll_radius);

        // 设置 指示器 列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        indicatorView.setLayoutManager(layoutManager);
        // 设置礼物列表

        // 布局管理器
        pagerLayoutManager = new PagerGridLayoutManager(2,4, 1);
        // The 2 and 4 passed above multiply to the 8 gifts per page used by the tab and page math.
        // Change them together.
        menuView.setLayoutManager(pagerLayoutManager);
        // 页尾贴靠器
        PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();
        snapHelper.attachToRecyclerView(menuView);

        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(indicatorView);

        indicatorAdapter = new IndicatorAdapter(context,indicatorTitles);
        indicatorView.setAdapter(indicatorAdapter);

        giftAdapter = new GiftAdapter(context, gifts);
        menuView.setAdapter(giftAdapter);



        pagerLayoutManager.setPageChangeListener(this);

        indicatorAdapter.setOnItemClickListener(new IndicatorAdapter.IndicatorClickListener() {
            @Override
            public void onClick(int position) {
                // Tab 0 always opens page 0. Tab n opens the page holding pageStartPositions[n-1],
                // e.g. start 19 / 8 = page 2.
                if(position == 0){
                    pagerLayoutManager.scrollToPage(0);
                }else{
                    int startPosition = pageStartPositions.get(position-1);
                    int pageNum = startPosition / 8;
                    pagerLayoutManager.scrollToPage(pageNum);
                }
            }
        });

        giftAdapter.setOnGiftClickListener(new GiftAdapter.GiftClickListener() {
            @Override
            public void onGiftClick(int position, GiftBean gift) {
                // Null gifts are ignored. actionListener is used without a null check, so it must
                // be set before gifts or recharge can be tapped.
                if (gift != null) {
                    actionListener.send(gift);
                }
            }
        });

        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.recharge();
            }
        });

    }

    @Override
    public void onPageSelected(int pagePosition) {
        // 更新选中的小圆点
        int pCount = radiusLayout.getChildCount();
        // Every child of radiusLayout is expected to be a RadioButton, as built in
        // onPageCountChanged.
        for(int i = 0 ;i < pCount ;i++){
            RadioButton radioButton = (RadioButton) radiusLayout.getChildAt(i);
            if (i == pagePosition) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }
        // 选中 指示器
        int result = 0;
        // Finds the first start position at or past the end of this page. For page 1, which holds
        // gifts 8–15, maxNum is 16. If no entry qualifies, result stays 0.
        for (int i = 0 ;i < pageStartPositions.size();i++){
            int maxNum = (pagePosition+1) * 8;
            if ( pageStartPositions.get(i) >= maxNum){
                result = i;
                break;
            }
        }

        // The indicator is only scrolled and re-highlighted when the chosen tab changes, not on
        // every page flip.
        if(result != currentPage){
            currentPage = result;
            indicatorView.scrollToPosition(result);
            indicatorAdapter.setSelectedPosition(currentPage);
        }
    }

    @Override
    public void onPageCountChanged(int count) {
        // Dots are rebuilt from scratch, one per page, and the first one starts checked.
        // leftMargin is in raw pixels.
        radiusLayout.removeAllViews();
        for(int i = 0 ;i < count ;i++){
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setWidth(com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(5.0F));
            radioButton.setHeight(com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(5.0F));
            params.leftMargin = 20;
            radioButton.setButtonDrawable(R.drawable.gray_radius);
            radioButton.setLayoutParams(params);
            radioButton.setChecked(false);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radiusLayout.addView(radioButton);
        }
    }

    /**
     * 设置我的余额
     * @param money
     */
    public void setMyMoney(String money){
        if (myMoneyView != null) {
            myMoneyView.setText(""+money);
        }
    }
    /**
     * 设置监听
     * @param listener
     */
    public void setActionListener(OnGiftActionListener listener){
        this.actionListener = listener;
    }



    public interface OnGiftActionListener{
        void recharge();
        void send(GiftBean gift);
    }
}

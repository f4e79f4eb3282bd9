/*
 * Builds the gift picker dialog: a horizontally paged 2×4 grid of gifts, a row of category tabs,
 * one dot per page, a quantity menu, and send and recharge buttons. Tabs and pages stay in step
 * through two lists: the tab titles and, for each tab after the first, the gift index where that
 * tab begins. A tab tap scrolls the grid to the page holding that index, and a page change checks
 * the matching dot and picks the tab to highlight. Sending passes the last tapped gift and the
 * chosen quantity string to GiftSendListener. SingleCall drops the quantity menu.
 */
package com.lorrizo.chat.util.dialog.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.pay.RechargeActivity;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.Dialog.GiftDialog.PagerGrid.PagerGridLayoutManager;
import com.lorrizo.chat.util.Dialog.GiftDialog.PagerGrid.PagerGridSnapHelper;
import com.lorrizo.chat.util.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends BaseDialog implements PagerGridLayoutManager.PageChangeListener {

    private View rootView;
    private TextView myMoneyText;
    private TextView rechargeText;
    private RecyclerView tabIndicator;

    private RecyclerView menuRecycler;
    private LinearLayout radiusLayout;
    private LinearLayout numLayout;
    private TextView numText;
    private TextView sendText;
    private RecyclerView numMenu;
    /**
     * True while the quantity list is shown. Both the quantity row click and a menu pick flip it,
     * so it must stay in step with numMenu's visibility.
     */
    private boolean numMenuOpen;

    private GiftAdapter giftAdapter;
    private IndicatorAdapter indicatorAdapter;
    private PagerGridLayoutManager pagerLayoutManager;
    private Context context5;
    private List<String> indicatorTitles = new ArrayList<>();
    /**
     * Each entry is read as the first gift index of tab i + 1. Tab 0 is handled without this list
     * and always scrolls to page 0.
     */
    private List<Integer> indicatorStarts = new ArrayList<>();
    private List<GiftBean> gifts;
    /**
     * Holds the index of the highlighted tab, not a grid page. It starts at 0 to match
     * IndicatorAdapter's initial selection.
     */
    private int currentPage = 0;
    /**
     * Quantity sent with the gift, as text. It stays "1" until a menu entry is picked.
     */
    private String selectedNum = "1";
    /**
     * Last gift reported by GiftAdapter. It is never cleared, so send keeps using it until another
     * gift is tapped.
     */
    private GiftBean selectedGift;
    private GiftSendListener sendListener;

    public GiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // context5 must be set before initViews, which inflates the layout and builds the adapters
        // with it.
        this.context5 = context;
        initViews();
    }

    /**
     * The two lists are passed in matching order, largest quantity first.
     */
    private void setupNumMenu() {
        final List<String> numbers = new ArrayList<>();
        numbers.add("1314");
        numbers.add("520");
        numbers.add("188");
        numbers.add("66");
        numbers.add("30");
        numbers.add("10");
        numbers.add("1");
        final List<String> desp = new ArrayList<>();
        desp.add("一生一世");
        desp.add("我爱你");
        desp.add("要抱抱");
        desp.add("一切顺利");
        desp.add("想你");
        desp.add("十全十美");
        desp.add("一心一意");
        NumMenuAdapter numMenuAdapter = new NumMenuAdapter(numbers, desp);
        numMenu.setAdapter(numMenuAdapter);
        numMenuAdapter.setListener(new NumMenuAdapter.OnNumSelectedListener() {
            @Override
            public void onSelected(int position, String text) {
                // Picking a quantity shows it, stores it for sending and closes the menu. The flag
                // flip assumes the menu was open, which it is whenever an entry can be tapped.
                numText.setText(text);
                selectedNum = text;
                numMenuOpen = !numMenuOpen;
                numMenu.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        // Inflated without a parent and set as the whole dialog content; every view below is
        // looked up from this root.
        rootView = LayoutInflater.from(context5).inflate(R.layout.dialog_gift, null);
        setContentView(rootView);

        myMoneyText = rootView.findViewById(R.id.tv_my_money);
        rechargeText = rootView.findViewById(R.id.tv_rechange);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);

        menuRecycler = rootView.findViewById(R.id.recycler_menu);
        radiusLayout = rootView.findViewById(R.id.ll_radius);

        numLayout = rootView.findViewById(R.id.ll_num);
        numText = rootView.findViewById(R.id.tv_num);
        sendText = rootView.findViewById(R.id.tv_send);
        numMenu = rootView.findViewById(R.id.recyclerview_num_menu);

        LinearLayoutManager indicatorManager = new LinearLayoutManager(context5);
        indicatorManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabIndicator.setLayoutManager(indicatorManager);

        // 2 rows x 4 columns per page, paging horizontally
        pagerLayoutManager = new PagerGridLayoutManager(2, 4, 1);
        // The divisor 8 in the tab and page math equals these rows times columns, so changing the
        // grid shape means changing those divisions too.
        menuRecycler.setLayoutManager(pagerLayoutManager);
        // The grid snaps a whole page per fling. The tab row uses PagerSnapHelper, which settles
        // on one tab at a time.
        new PagerGridSnapHelper().attachToRecyclerView(menuRecycler);
        new PagerSnapHelper().attachToRecyclerView(tabIndicator);
        indicatorAdapter = new IndicatorAdapter(context5, indicatorTitles);
        tabIndicator.setAdapter(indicatorAdapter);
        // Both adapters keep the list references, so gifts and the two tab lists must be assigned
        // before initViews runs, as the six-argument constructor does.
        giftAdapter = new GiftAdapter(context5, gifts);
        menuRecycler.setAdapter(giftAdapter);

        // From here on, scrolling the grid calls onPageSelected and onPageCountChanged on this
        // dialog.
        pagerLayoutManager.setPageChangeListener(this);

        indicatorAdapter.setOnItemClickListener(new IndicatorAdapter.IndicatorClickListener() {
            @Override
            public void onClick(int position) {
                // Worked example: with indicatorStarts [8, 20], tab 1 goes to page 8 / 8 = 1 and
                // tab 2 goes to page 20 / 8 = 2, using integer division.
                if (position == 0) {
                    pagerLayoutManager.scrollToPage(0);
                } else {
                    int startGiftIndex = indicatorStarts.get(position - 1);
                    pagerLayoutManager.scrollToPage(startGiftIndex / 8);
                }
            }
        });

        giftAdapter.setOnGiftClickListener(new GiftAdapter.GiftClickListener() {
            @Override
            public void onGiftClick(int index, GiftBean gift) {
                selectedGift = gift;
            }
        });

        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(context5);
        menuLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        numMenu.setLayoutManager(menuLayoutManager);
        // The quantity menu starts hidden, matching numMenuOpen's initial false.
        numMenu.setVisibility(View.GONE);
        numLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numMenuOpen = !numMenuOpen;
                if (numMenuOpen) {
                    numMenu.setVisibility(View.VISIBLE);
                } else {
                    numMenu.setVisibility(View.GONE);
                }
            }
        });

        // This runs after numMenu has been given its layout manager above.
        setupNumMenu();

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a tapped gift, only a toast is shown and nothing is sent. sendListener
                // has to be set before this button is used.
                if (selectedGift != null) {
                    sendListener.onSend(selectedGift, selectedNum);
                } else {
                    ToastUtils.show(context5, "请选择礼物");
                }
            }
        });

        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is read from preferences, defaulting to "0", and handed to
                // RechargeActivity as a float extra. A stored value that is not numeric makes
                // Float.parseFloat throw NumberFormatException.
                String money = PrefHelper.getString("money", "0");
                Intent intent = new Intent(getContext(), RechargeActivity.class);
                intent.putExtra("money", Float.parseFloat(money));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Appending "" turns a null balance into the text "null".
     */
    public void setMoney(String money) {
        myMoneyText.setText(money + "");
    }

    @Override
    public void onPageSelected(int position) {
        // Only the dot at the page index is checked. Every child is cast, so radiusLayout must
        // hold only the RadioButtons added by onPageCountChanged.
        for (int i = 0; i < radiusLayout.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radiusLayout.getChildAt(i);
            if (i == position) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }
        // The default is the last index of indicatorStarts, or 0 when it is empty. The loop takes
        // the first entry at or beyond this page's end, (position + 1) * 8. Example with [8, 20]:
        // page 0 ends at 8, and 8 >= 8 picks tab 0. Page 1 ends at 16, so 8 fails and 20 picks tab
        // 1. Page 2 ends at 24, which no start reaches, so the default of 1 is used.
        int tabIndicatorSelected = Math.max(indicatorStarts.size() - 1, 0);
        for (int i = 0; i < indicatorStarts.size(); i++) {
            if (indicatorStarts.get(i) >= (position + 1) * 8) {
                tabIndicatorSelected = i;
                break;
            }
        }
        // The tab row scrolls and redraws only when the tab changes. setSelectedPosition does not
        // call the tab click listener, so this does not scroll the grid back.
        if (tabIndicatorSelected != currentPage) {
            currentPage = tabIndicatorSelected;
            tabIndicator.scrollToPosition(tabIndicatorSelected);
            indicatorAdapter.setSelectedPosition(currentPage);
        }
    }

    @Override
    public void onPageCountChanged(int pageSize) {
        radiusLayout.removeAllViews();
        for (int i = 0; i < pageSize; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RadioButton radioButton = new RadioButton(context5);
            radioButton.setWidth(com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(5.0F));
            radioButton.setHeight(com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(5.0F));
            layoutParams.leftMargin = 20;
            radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setChecked(false);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radiusLayout.addView(radioButton);
        }
    }

    /**
     * Builds the same views, but leaves gifts null and both tab lists empty.
     */
    protected GiftDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context5 = context;
        initViews();
    }

    /**
     * alpha and gravity go to BaseDialog. The three lists are kept by reference and shown as they
     * are.
     */
    public GiftDialog(Context context, float alpha, int gravity, List<String> indicatorTitles, List<Integer> indicatorStarts, List<GiftBean> gifts) {
        super(context, alpha, gravity);
        this.context5 = context;
        this.indicatorTitles = indicatorTitles;
        this.indicatorStarts = indicatorStarts;
        this.gifts = gifts;
        initViews();
    }

    public void setSendListener(GiftSendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * number is the quantity text from the menu, such as "1" or "520".
     */
    public interface GiftSendListener {
        void onSend(GiftBean gift, String number);
    }

    /**
     * Gift picker with a paged grid of gifts, a horizontal tab indicator and one dot per page. The
     * page math in this class assumes 8 gifts per page.
     * Single-call layout: a tapped gift goes straight to OnGiftActionListener.send, no quantity menu.
     */
    public static class SingleCall extends BaseDialog implements PagerGridLayoutManager.PageChangeListener{

        private Context context;

        private List<String> indicatorTitles = new ArrayList<>();

        /**
         * Same meaning as indicatorStarts in the outer dialog: the first gift index of tab i + 1.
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

        /**
         * Index of the highlighted tab, starting at 0 to match IndicatorAdapter.
         */
        private int currentPage = 0;

        private PagerGridLayoutManager pagerLayoutManager;

        protected SingleCall(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            this.context = context;
            initView();
        }

        public SingleCall(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
            initView();

        }

        /**
         * The three lists must be assigned before initView, because the adapters built there keep
         * these references.
         */
        public SingleCall(Context context, float dimAmount, int themeResId, List<String> indicatorTitles, List<Integer> pageStartPositions, List<GiftBean> gifts) {
            super(context, dimAmount, themeResId);
            this.context = context;
            this.indicatorTitles = indicatorTitles;
            this.pageStartPositions = pageStartPositions;
            this.gifts = gifts;
            initView();
        }

        private void initView() {
            // Only the five views below are looked up. Unlike the outer dialog, there is no
            // quantity menu or send button wiring.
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
                    if(position == 0){
                        pagerLayoutManager.scrollToPage(0);
                    }else{
                        // Example: pageStartPositions [8, 20] sends tab 2 to page 20 / 8 = 2.
                        int startPosition = pageStartPositions.get(position-1);
                        int pageNum = startPosition / 8;
                        pagerLayoutManager.scrollToPage(pageNum);
                    }
                }
            });

            // Each tap on a different gift sends at once. Tapping the already highlighted gift
            // does nothing, because GiftAdapter ignores repeat taps.
            giftAdapter.setOnGiftClickListener(new GiftAdapter.GiftClickListener() {
                @Override
                public void onGiftClick(int position, GiftBean gift) {
                    if (gift != null) {
                        actionListener.send(gift);
                    }
                }
            });

            rechargeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recharge is handed entirely to the listener, which must be set before the
                    // dialog is used.
                    actionListener.recharge();
                }
            });

        }

        @Override
        public void onPageSelected(int pagePosition) {
            // 更新选中的小圆点
            int pCount = radiusLayout.getChildCount();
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
            // Unlike the outer dialog, when no start reaches the end of this page the tab falls
            // back to 0, not to the last index. With [8, 20], page 2 (ending at 24) highlights tab
            // 0.
            for (int i = 0 ;i < pageStartPositions.size();i++){
                int maxNum = (pagePosition+1) * 8;
                if ( pageStartPositions.get(i) >= maxNum){
                    result = i;
                    break;
                }
            }

            // The tab row is redrawn only when the tab changes.
            if(result != currentPage){
                currentPage = result;
                indicatorView.scrollToPosition(result);
                indicatorAdapter.setSelectedPosition(currentPage);
            }
        }

        @Override
        public void onPageCountChanged(int count) {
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
            // Skips the update if the layout had no balance view.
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
}

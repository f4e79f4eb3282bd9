/*
 * Shows the current user's own photo albums as tabs and switches the selected album fragment
 * between viewing and editing. findViews picks the layout from UserInfo2's sex value: "1" gives
 * two tabs (public and private) under the girl title bar, and any other value gives a single
 * public tab under the boy title bar. Each title bar has its own back and edit buttons.
 * currentFragment follows the selected tab, and both edit toggles flip the shared editMode flag
 * and tell that fragment to show either its settings list or its photo list.
 */
package com.lorrizo.chat.ui.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.store.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout girlTitleLayout;
    private ImageView backButton;
    private TabLayout tabIndicator;
    private TextView editButton;
    private RelativeLayout boyTitleLayout;
    private ImageView backButton2;
    private TextView editButton2;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private List<String> titles;
    private Fragment currentFragment;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index into fragments; it starts at 0, so currentFragment is the first tab until a tab is
     * selected.
     */
    private int currentTabIndex = 0;
    /**
     * Shared by both toggle methods; selecting a tab resets it to false along with the girl-bar
     * edit button.
     */
    private boolean editMode = false;

    private ImageView tabLine1;
    private ImageView tabLine2;

    @Override
    protected void initData2() {
        findViews();
    }

    private void findViews() {
        girlTitleLayout =  findViewById(R.id.rl_girl_title);
        backButton =  findViewById(R.id.iv_back);
        tabIndicator =  findViewById(R.id.tab_indicator);
        tabLine1 =  findViewById(R.id.tab_line1);
        tabLine2 =  findViewById(R.id.tab_line2);
        editButton =  findViewById(R.id.tv_edit);
        boyTitleLayout =  findViewById(R.id.rl_boy_title);
        backButton2 =  findViewById(R.id.iv_back2);
        editButton2 =  findViewById(R.id.tv_edit2);
        viewPager =  findViewById(R.id.viewpager);
        backButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editButton2.setOnClickListener(this);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // The fragments and titles lists are filled in matching order, because TabPagerAdapter
        // pairs them by position to label the tabs.
        if (UserInfo2.getInstance().getSex().equals("1")) {
            girlTitleLayout.setVisibility(View.VISIBLE);
            boyTitleLayout.setVisibility(View.GONE);
            fragments.add(new PublicPhotoFragment());
            fragments.add(new PrivatePhotoFragment());

            titles.add("公开照");
            titles.add("私密照");
        } else {
            titles.add("我的相册");
            fragments.add(new PublicPhotoFragment());
            girlTitleLayout.setVisibility(View.GONE);
            boyTitleLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is made only once, so a later call reuses it.
        if(pagerAdapter==null){
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments,titles);
        }
        viewPager.setAdapter(pagerAdapter);
        setupTabs();
        currentFragment= fragments.get(currentTabIndex);
    }

    /**
     * TabLayout 设置
     */
    private void setupTabs() {
        // setupWithViewPager builds the tabs from the adapter's titles; the listener added after
        // it handles the extra per-tab work.
        tabIndicator.setupWithViewPager(viewPager);
        tabIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs always leaves edit mode, and the newly shown fragment is told to
                // show its photo list.
                currentTabIndex=tab.getPosition();
                currentFragment= pagerAdapter.getItem(currentTabIndex);
                editButton.setText("编辑");
                editButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                editMode=false;
                if(currentFragment instanceof PublicPhotoFragment){
                    ((PublicPhotoFragment)currentFragment).showPhotoList();
                }
                if(currentFragment instanceof PrivatePhotoFragment){
                    ((PrivatePhotoFragment)currentFragment).showPhotoList();
                }
                // tabLine1 and tabLine2 underline tabs 0 and 1; any other index hides both.
                switch (currentTabIndex) {
                    case 0:
                        tabLine1.setVisibility(View.VISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back2:
                finish();
                break;
            case R.id.tv_edit:
                toggleEditMode();
                break;
            case R.id.tv_edit2:
                toggleBoyEditMode();
                break;
        }
    }

    /**
     * Used by the boy title bar, whose layout only holds a PublicPhotoFragment, so only that type
     * is notified.
     */
    public void toggleBoyEditMode() {
        editMode = !editMode;
        // 通知相册列表是否处于编辑模式
        if (editMode) {
            if(currentFragment instanceof PublicPhotoFragment){
                ((PublicPhotoFragment)currentFragment).showSettingList();
            }
        } else {
            if(currentFragment instanceof PublicPhotoFragment){
                ((PublicPhotoFragment)currentFragment).showPhotoList();
            }
        }
        // While editing, the button reads "取消" in the text_h2 colour; otherwise it reads "编辑" in
        // colorPrimary, matching the reset in onTabSelected.
        if (editMode) {
            editButton2.setText("取消");
            editButton2.setTextColor(getResources().getColor(R.color.text_h2));
        } else {
            editButton2.setText("编辑");
            editButton2.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Used by the girl title bar, where the current tab may be either the public or the private
     * fragment, so both types are checked.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        // 通知相册列表是否处于编辑模式
        if (editMode) {
            if(currentFragment instanceof PublicPhotoFragment){
                ((PublicPhotoFragment)currentFragment).showSettingList();
            }
            if(currentFragment instanceof PrivatePhotoFragment){
                ((PrivatePhotoFragment)currentFragment).showSettingList();
            }
        } else {
            if(currentFragment instanceof PublicPhotoFragment){
                ((PublicPhotoFragment)currentFragment).showPhotoList();
            }
            if(currentFragment instanceof PrivatePhotoFragment){
                ((PrivatePhotoFragment)currentFragment).showPhotoList();
            }
        }
        if (editMode) {
            editButton.setText("取消");
            editButton.setTextColor(getResources().getColor(R.color.text_h2));
        } else {
            editButton.setText("编辑");
            editButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_photo;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

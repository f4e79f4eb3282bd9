/*
 * Shows the user's call time for last week and their level, and offers four voice rate choices
 * whose pick is sent to the server. initView loads the current user from the local database and
 * parses a numeric level from the praise field. It preselects the choice whose rate equals the
 * value saved under "Vorates" in preferences. A tap sends that rate as the presenter's second
 * argument. On success, showVoiceVideoUpdated stores each non-empty value in preferences and on
 * the user row, which is then saved, and initView relies on createView having already bound
 * tvTalkTime and recyclerView.
 */
package com.lorrizo.chat.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.PostageBean;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.mine.adapter.PostageAdapter;
import com.lorrizo.chat.ui.person.presenter.ProfilePresenter2;
import com.lorrizo.chat.ui.person.view.ProfileEditView;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音费率
 */
public class VoiceRatesFragment extends BaseFragment<ProfilePresenter2> implements ProfileEditView{
    private TextView tvTalkTime;//上周时长及等级
    private RecyclerView recyclerView;//列表
    private PostageAdapter adapter;
    private List<PostageBean> postages;
    /**
     * Set in initView and reused by showVoiceVideoUpdated to save changes; it stays null when the
     * current user id has no row.
     */
    private User user;
    /**
     * Stays -1 when no choice matches the saved rate; if several matched, the loop would keep the
     * last one.
     */
    private int  selectedIndex=-1;
    /**
     * Parsed from getCallpraise, falling back to 0 when the text is not an integer, and passed to
     * the adapter with the list.
     */
    private int praiseLevel;
    @Override
    protected void initView() {
        user = AppDatabase.getInstance().getUser(UserInfo2.getInstance().getUserId());
        // Without a stored user, the view stays unfilled and no click listener is attached.
        if(user==null){
            return ;
        }
        String vorates = user.getCallpraise();
        try {
            vorates = vorates.replace("", "");
            // For example "3" gives level 3, while a non-numeric value is caught below and gives
            // level 0.
            praiseLevel = Integer.parseInt(vorates);
        } catch (NumberFormatException e) {
            praiseLevel = 0;
        }
        tvTalkTime.setText("上周时长：" + user.getWeekcalltime() + "    当前等级：" + user.getCallpraise());
        postages = new ArrayList<>();
        postages.add(new PostageBean("30", "0"));
        postages.add(new PostageBean("60", "1"));
        postages.add(new PostageBean("90", "2"));
        postages.add(new PostageBean("130", "3"));
        // The variable is reused to hold the last saved voice rate, which decides the row shown as
        // selected when the list opens.
        vorates = PrefHelper.getString("Vorates");
        for (int i = 0; i < postages.size(); i++) {
            if (postages.get(i).getPostage().equals(vorates)){
                selectedIndex = i;
            }
        }
        // Keeping one adapter across repeated initView calls refreshes its data instead of
        // building a new adapter.
        if (adapter == null){
            adapter = new PostageAdapter(getContext(), postages, praiseLevel, selectedIndex);
        }else {
            adapter.setData(postages, praiseLevel, selectedIndex);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PostageAdapter.PostageItemClickListener() {
            @Override
            public void onPostageSelected(int position) {
                selectedIndex = position;
                // Only the second argument carries the tapped entry's rate; the other three are
                // null, so only the voice rate is supplied.
                presenter.updateVoiceVideoInfo(null, postages.get(selectedIndex).getPostage(), null, null);//费率
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(getContext(), msg + "");
    }

    @Override
    protected ProfilePresenter2 createPresenter() {
        return new ProfilePresenter2();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vopostage, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化界面
     */
    private void initViews(View view){
        tvTalkTime=view.findViewById(R.id.tv_talk_time);
        recyclerView=view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void showUserInfo(UserInfoResponse userInfo) {

    }

    @Override
    public void showTxtStatus(String pushType) {

    }

    @Override
    public void showVoiceVideoUpdated(String vostatus, String vorates, String vistatus, String virates) {
        ToastUtils.show(getContext(), "设置成功");
        if (!StringUtils.isEmpty(vostatus)) {
            user.setVostatus(vostatus);
            PrefHelper.putString("Vostatus", vostatus);
        }
        if (!StringUtils.isEmpty(vorates)) {
            user.setVorates(vorates);
            PrefHelper.putString("Vorates", vorates);
        }
        if (!StringUtils.isEmpty(vistatus)) {
            user.setVistatus(vistatus);
            PrefHelper.putString("Vistatus", vistatus);
        }
        if (!StringUtils.isEmpty(virates)) {
            user.setVirates(virates);
            PrefHelper.putString("Virates", virates);
        }
        AppDatabase.getInstance().updateUser(user);
    }

    @Override
    public void onViewDestroyed() {

    }
}

/*
 * Shows another user's photos in a four-column grid grouped under date headers, and opens a single
 * photo when it is tapped. start() puts "userid" and "nickname" into the Intent; initData reads
 * them, stops if the id is empty, sets up the grid and asks the presenter to load "all" photos.
 * The presenter answers through showPhotoData, which adds items with a header for each new date. A
 * tap goes through presenter.requestPhoto, whose answer reaches showPhoto, which opens
 * ShowPhotoActivity.
 */
package com.lorrizo.chat.ui.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.PhotoBean;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.adapter.OtherPhotoAdapter;
import com.lorrizo.chat.ui.person.presenter.OtherPhotoPresenter;
import com.lorrizo.chat.ui.person.view.PhotoListView;
import com.lorrizo.chat.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OtherPhotoActivity extends BaseActivity<OtherPhotoPresenter> implements PhotoListView {
    private ImageView backButton;
    private RecyclerView recyclerView;
    private OtherPhotoAdapter photoAdapter;
    private List<PhotoBean> photos;
    private String userId, nickname;
    /**
     * Dates that already have a header. The list is kept across calls, so photos delivered later
     * under a known date get no second header.
     */
    private List<String> loadedDates=new ArrayList<>();

    public static void start(Context context, String idString, String nameString) {
        Intent intent = new Intent(context, OtherPhotoActivity.class);
        intent.putExtra("userid", idString);
        intent.putExtra("nickname", nameString);
        context.startActivity(intent);
    }

    @Override
    protected OtherPhotoPresenter createPresenter() {
        return new OtherPhotoPresenter();
    }

    @Override
    protected void initData2() {
         initViews();
         initData();
    }

    private void initViews() {
        backButton=findViewById(R.id.iv_back);
        recyclerView=findViewById(R.id.recyclerview);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        userId = getIntent().getStringExtra("userid");
        nickname = getIntent().getStringExtra("nickname");
        if(StringUtils.isEmpty(userId))
            return;
        photos=new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Header items take all 4 columns and photos take 1. The lookup reads the activity's
        // photos list by adapter position, so that list must stay in step with the adapter's
        // items.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if(photos.get(i).isTitle())
                    return 4;
                else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        if(photoAdapter==null){
            photoAdapter = new OtherPhotoAdapter(this,photos,userId, nickname);
        }else
        {
            photoAdapter.updatePhotos(photos);
        }
        recyclerView.setAdapter(photoAdapter);
        //开启加载数据
        presenter.loadPhotos(userId,"all");

        photoAdapter.setOnItemClickListener(new OtherPhotoAdapter.OnOtherPhotoClickListener() {
            @Override
            public void onPhotoClick(String memberid, PhotoResponse.PhotolistBean album, String privitegetag){
                presenter.requestPhoto(memberid, album, privitegetag);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_photo;
    }

    /**
     * PhotoListView callbacks that this screen doesn't need are left empty.
     */
    @Override
    public void showPhotoListWithTag(List<PhotoResponse.PhotolistBean> photolistBeans, String tag) {

    }

    @Override
    public void showPhotoCount(int count) {

    }

    @Override
    public void showPhotoResponse(PhotoResponse albumResponse) {

    }

    @Override
    public void showPhotoData(PhotoResponse response){
        // A null or empty result shows the empty state and leaves the grid unchanged.
        if(response==null || response.getPhotolist()==null || response.getPhotolist().size()<=0){
            stateView.showEmpty(9);
            return;
        }
        // Each photo is appended under a header for its datetime: dates A, A, B give header A,
        // photo, photo, header B, photo, five items in all. A header is a PhotoBean built from
        // that date's first photo with the title flag set.
        for(PhotoResponse.PhotolistBean photoinfo:response.getPhotolist()){
            if(loadedDates.contains(photoinfo.getDatetime())){
                PhotoBean photoBean=new PhotoBean(photoinfo,false);
                photos.add(photoBean);
            }else{
                loadedDates.add(photoinfo.getDatetime());
                PhotoBean titleBean=new PhotoBean(photoinfo,true);
                photos.add(titleBean);
                PhotoBean photoBean=new PhotoBean(photoinfo,false);
                photos.add(photoBean);
            }
        }
        photoAdapter.updatePhotos(photos);
    }
    @Override
    public void showPhotoItems(List<PhotoResponse.PhotolistBean> photolists){
    }

    @Override
    public void showPhoto(PhotoResponse.PhotolistBean photoinfo){
        // The picid is marked true in preferences before the viewer opens. The photo is posted as
        // a sticky EventBus event so ShowPhotoActivity can still receive it after it starts and
        // registers.
        PrefHelper.putBoolean(photoinfo.getPicid(), true);
        EventBus.getDefault().postSticky(photoinfo);
        Intent activity = new Intent(OtherPhotoActivity.this, ShowPhotoActivity.class);
        activity.putExtra("userid", userId);
        activity.putExtra("nickname", nickname);
        startActivity(activity);
    }
    @Override
    public void showMessage(String msg){

    }

    @Override
    public void onPhotoDone(){

    }


}

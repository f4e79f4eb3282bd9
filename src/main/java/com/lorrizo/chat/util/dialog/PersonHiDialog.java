/*
 * Lets the user pick a greeting for one person: shows their circular portrait, their name and a
 * vertical list of greeting strings, and passes the tapped greeting to an OnSendListener before
 * dismissing. All views are built in initWindow, which reads the hiItems, userName and headerUrl
 * fields, so those fields need their values before initWindow runs.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;

import java.util.List;

public class PersonHiDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private TextView nameView;
    private ImageView headerView;
    private ImageView closeView;
    private View contentView;
    private OnSendListener sendListener;
    private List<String> hiItems;
    private String userName;
    private String headerUrl;

    public PersonHiDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }
    private void initWindow(Context context){
        View view =LayoutInflater.from(context).inflate(R.layout.dialog_person_hi,null);
        setContentView(contentView=view);
         nameView = view.findViewById(R.id.tv_name);
        recyclerView = view.findViewById(R.id.recyclerview);
        headerView = view.findViewById(R.id.iv_header);
        closeView = view.findViewById(R.id.btn_close);
        // The portrait is circle-cropped, with user_default as both placeholder and error image.
        RequestOptions options=new RequestOptions();
        options.placeholder(R.drawable.user_default);
        options.error(R.drawable.user_default);
        options.circleCrop();
        Glide.with(context).load(headerUrl).apply(options).into(headerView);
        nameView.setText(userName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list reference held in hiItems.
        HiAdapter hiAdapter = new HiAdapter(context,hiItems);
        hiAdapter.setOnHiClickListener(new HiAdapter.OnHiClickListener() {
            // The send listener is read at tap time, so setOnSendListener may be called after
            // construction; the dialog closes whether or not a listener is set.
            @Override
            public void onHiSelected(String item) {
                if(sendListener!=null)
                    sendListener.send(item);
                dismiss();
            }
        });
        recyclerView.setAdapter(hiAdapter);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public PersonHiDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected PersonHiDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
        initWindow(context);
    }
    /**
     * The three fields are assigned after the BaseDialog call and before initWindow, because
     * initWindow reads them when it loads the portrait, sets the name and builds the adapter.
     */
    public PersonHiDialog(Context context, float alpha, int gravity, List<String> hiItems, String userName, String headerUrl) {
       super(context,alpha,gravity);
       this.hiItems=hiItems;
       this.userName=userName;
       this.headerUrl=headerUrl;
        initWindow(context);
    }

    public void setOnSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public interface OnSendListener{
        void send(String message);
    }



}

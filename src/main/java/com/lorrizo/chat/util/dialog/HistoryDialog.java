/*
 * Bottom-docked dialog that lists saved exchange records from the "excharge_history" preference.
 * Picking a record passes its account, name and phone to the listener and closes the dialog.
 * Records are joined with "#", and ExchangeHistoryAdapter splits each record into fields on "$".
 * Only the one-argument constructor sets the window to no title, the custom background, full width
 * and bottom gravity; the other two constructors only run init.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.ToastUtils;

public class HistoryDialog extends Dialog {

    private View rootView;
    private RecyclerView recyclerView;
    private TextView closeView;
    private HistorySelectListener listener;

    public HistoryDialog(@NonNull Context context) {
        super(context);
        // Window features must be requested before content is set, and init calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialog_custom_bg);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        if (lp != null) {
            //取消对话框和边界的间隙
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
        }
        init(context);
    }

    public void setOnDialogListener(HistorySelectListener listener){
        this.listener = listener;
    }

    private void init(Context context){
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_excharge_history,null);
        closeView = rootView.findViewById(R.id.tv_cancel);
        recyclerView = rootView.findViewById(R.id.recycler);

        setContentView(rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //历史记录，通过分割符拆分
        String localStr = PrefHelper.getString("excharge_history");
        // Splitting an empty string yields one empty element, so the length check never catches
        // "no history"; the isEmpty test does. Trailing empties are dropped, so "a$b$c#" gives one
        // record, while a leading "#" leaves an empty record that the adapter shows as a blank
        // row.
        String[] historys = localStr.split("#");

        if(localStr.isEmpty() || historys.length<=0){
            // With no records a toast appears, but the dialog still shows, with no adapter on the
            // list.
            ToastUtils.show(context,"暂无记录");
        }else{
            ExchangeHistoryAdapter adapter = new ExchangeHistoryAdapter(historys);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ExchangeHistoryAdapter.ItemClickListener() {
                @Override
                public void onItemClick(String account,String name, String phone) {
                    if(null!=listener){
                        listener.onSelect(account,name,phone);
                    }
                    // Dismisses even when no listener is set, so a tap always closes the list.
                    dismiss();
                }
            });
        }
    }

    public HistoryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public HistoryDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }


    public interface HistorySelectListener {
        void onSelect(String account, String name, String phone);
    }
}

/*
 * Shows candidate users as a grid of avatars with nicknames and tracks which of them are selected.
 * The selection is a Boolean array parallel to the user list, and every entry starts as true.
 * Tapping a row flips its entry and rebinds that row so its status icon follows. Callers read the
 * selection through getChecked and map index i back to user i.
 */
package com.lorrizo.chat.util.dialog.hello;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.HelloResponse;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HelloUserAdapter extends RecyclerView.Adapter<HelloUserAdapter.HelloUserViewHolder> {

    private List<HelloResponse.UserlistBean> users;

    /**
     * Same length as users; the constructor and setUsers both rebuild it, so the two never differ
     * in size.
     */
    private Boolean[] checked;

    public HelloUserAdapter(Context context,List<HelloResponse.UserlistBean> users) {
        this.users = users;
        // users must be non-null here, since its size is read; an empty list gives an empty array
        // and no rows.
        this.checked = new Boolean[users.size()];
        for(int i = 0 ;i < users.size();i++){
            this.checked[i] = true;
        }
    }
    /**
     * Returns the live array, so it reflects taps made after the call.
     */
    public Boolean[] getChecked(){
        return this.checked;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    @NonNull
    public HelloUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HelloUserViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hello, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull HelloUserViewHolder holder, final int position) {
        HelloResponse.UserlistBean bean = users.get(position);
        if (bean != null) {
            ImageLoader.getInstance().displayImage(bean.getIcon(),holder.avatar,MyApplication.getAvatarDisplayOptions());
            holder.nicknameView.setText(bean.getNickname());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this user's state and rebinds only this row, which redraws its status
                    // icon.
                    checked[position] = !checked[position];
                    notifyItemChanged(position);
                }
            });
        }

        // Runs even when the user entry is null, so the row's icon still matches its checked
        // entry.
        if (checked[position]) {
            holder.statusIcon.setImageResource(R.drawable.edit_icon_selected2);
        } else {
            holder.statusIcon.setImageResource(R.drawable.push_icon_unselected);
        }
    }



    class HelloUserViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private CircleImageView avatar;
        private ImageView statusIcon;
        private TextView nicknameView;

        public HelloUserViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_header);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_statu);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }

    public void setUsers(List<HelloResponse.UserlistBean> users) {
        this.users = users;
        // Replacing the users drops all earlier choices, and every new user starts out selected.
        this.checked = new Boolean[this.users.size()];
        for(int i = 0 ;i < this.users.size();i++){
            this.checked[i] = true;
        }
    }
}

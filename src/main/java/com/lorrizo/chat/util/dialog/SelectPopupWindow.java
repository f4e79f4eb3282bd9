/*
 * Shows a full-screen popup holding a right-aligned list of labelled items with optional icons,
 * scaling in and out around a point 80% across and 30% down the list panel. The constructor wraps
 * the inflated list layout in a full-size LinearLayout; taps that miss the list land on that
 * layout and dismiss the popup, while item taps go to the listener and then dismiss. dismiss is
 * overridden to play a 200 ms shrink animation and closes the window only when it ends, with a
 * flag that ignores repeated calls in the meantime.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.ImageUtils;

/**
 * 选择Popup*/
public class SelectPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    /**
     * The construction-time items also set the list height; later updates replace the rows but
     * keep that height.
     */
    private String[] items;
    private int[] icons;
    private boolean[] checkedStates;
    private OnSelectItemListener listener;
    ItemAdapter adapter;
    public SelectPopupWindow(Context context,String[] items,int[] icons){
        this(context,items,icons,null);
    }
    public SelectPopupWindow(Context context,String[] items,int[] icons,
                             boolean[] checkedStates){
        this.context=context;
        this.items=items;
        this.icons=icons;
        this.checkedStates=checkedStates;
        initView(context);
    }
    private void initView(Context context){
        // The full-size root with right gravity pushes the list panel to the right edge and
        // catches taps around it.
        LinearLayout llPopup =new LinearLayout(context);
        ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT
                , LinearLayout.LayoutParams.FILL_PARENT);
        llPopup.setLayoutParams(params);
        llPopup.setGravity(Gravity.RIGHT);
        setContentView(llPopup);

       View view=LayoutInflater.from(context).inflate(R.layout.nav_selecte_layout,null);
        contentView=view;
       llPopup.addView(view);
       adapter = new ItemAdapter(context);
       ListView listView =view.findViewById(R.id.lv_pl);
       listView.setAdapter(adapter);
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               if(null!=listener)
               listener.onItemSelected(parent,view,position);
               dismiss();
           }
       });
       // list height grows with the item count, capped at 200dp
       int w_h= ImageUtils.dp2px(items.length*36);
       // For example, 5 items give 180dp and stay as they are, while 7 items give 252dp and are
       // cut to 200dp, so the rows past that scroll.
       if(w_h> ImageUtils.dp2px(200F))
           w_h=ImageUtils.dp2px(200F);
       ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height=w_h;
        listView.setLayoutParams(layoutParams);
       adapter.setData(items,icons,checkedStates);
       // The popup covers its parent and takes focus so it receives the back key. A background
       // drawable is set along with outside-touchable so touches outside it also dismiss it, and
       // with clipping off the window may extend past the screen bounds.
       setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
       setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
       setFocusable(true);
       setBackgroundDrawable(new BitmapDrawable());
       setClippingEnabled(false);
       setOutsideTouchable(true);
        llPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Starts a 200 ms linear scale from 0 to 1 on the content view and then shows the window;
     * fillAfter keeps the view at full size once the animation ends.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1,
                0, 1, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.3f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        contentView.startAnimation(scaleAnimation);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Uses TOP gravity with a 48dp y offset, so the popup starts 48dp below the top of the window.
     */
    public void showAtBottom(View parent){

        showAtLocation(parent, Gravity.TOP, 0, ImageUtils.dp2px(48F));
    }

    /**
     * True from the start of the shrink animation until it ends, so a second dismiss in that time,
     * e.g. an item tap followed by an outside tap, is ignored.
     */
    private boolean animating;
    @Override
    public void dismiss() {
        if(animating)
            return;
        animating=true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1,0,
                1, 0, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.3f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);

        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow's own dismiss to remove the window, because the overridden
                // dismiss would return early while animating is still true.
                SelectPopupWindow.super.dismiss();
                animating=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(scaleAnimation);

    }

    /**
     * Replaces the rows shown by the adapter; the list height stays as computed at construction.
     */
    public void updateItemsWithStates(String[] items,int[] itemIcons,boolean[] checkedStates){
        if(adapter!=null)
            adapter.setData(items,itemIcons,checkedStates);
    }
    public void updateItems(String[] items,int[] itemIcons){
        if(adapter!=null)
            adapter.setData(items,itemIcons,null);
    }
    /**
     * Cached in each row's tag so recycled rows skip the view lookups.
     */
    class ItemViewHolder{
        View rowView;
        ImageView iconView;
        TextView titleView;
    }
    private class ItemAdapter extends BaseAdapter{

        String[] items;
        int[] icons;
        Context context;
        public ItemAdapter(Context context){
            this.context=context;
        }
        public void setData(String[] items,int[] icons,boolean[] checkStates){
            this.items=items;
            this.icons=icons;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if(items==null)
                return 0;
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns null instead of throwing when there is no data or the index is past the end.
            if(items==null||i>=items.length)
                return null;
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Indexes items directly, relying on the list asking only for positions below
            // getCount.
            String name=items[i];

            ItemViewHolder holder;
            if(view==null){
                view= LayoutInflater.from(context).inflate(R.layout.nav_selecte_item,viewGroup,false);
                holder=new ItemViewHolder();
                holder.rowView = view.findViewById(R.id.v_line);
                holder.iconView=view.findViewById(R.id.iv_item_icon);
                holder.titleView=view.findViewById(R.id.tv_item);
                view.setTag(holder);
            }
            else {
                holder=(ItemViewHolder)view.getTag();
            }
            // The first row hides its divider, so lines appear only between rows.
            if(i==0)
                holder.rowView.setVisibility(View.GONE);
            else
                holder.rowView.setVisibility(View.VISIBLE);
            // Icons share the item's index, so a given icons array needs at least as many entries
            // as items.
            if(icons!=null)
                holder.iconView.setImageResource(icons[i]);
            holder.titleView.setText(name);

            return view;
        }
    }
    public interface OnSelectItemListener{
        public void onItemSelected(View parent, View view, int position);
    }

    public void setOnItemClickListener(OnSelectItemListener listener){
        this.listener=listener;
    }
}

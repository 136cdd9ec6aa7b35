/*
 * A RecyclerView adapter that shows one list of UserFocus users split into two headed sections.
 * The header text is chosen by position alone, not by the data. Each row shows an avatar, a
 * nickname, a self-description and a follow button. All clicks go to the single listener passed
 * in, which reads the tags set here: the user id on the text and avatar views, and an
 * item-plus-position list on the button. addFocus and removeFocus change an item's status and
 * rebind that row.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class FinalFocusAdapter extends RecyclerView.Adapter<FinalFocusAdapter.ViewHolder> {
    private Context mContext;
    private List<UserFocus> dataList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView head,title,about_me;
        private ImageView icon;
        private ImageView focus;
        public ViewHolder(View itemView) {
            super(itemView);
            focus=(ImageView) itemView.findViewById(R.id.item_focus_is_iv);
            icon=(ImageView) itemView.findViewById(R.id.item_focus_icon_iv);
            title=(TextView) itemView.findViewById(R.id.item_focus_title_tv);
            head=(TextView) itemView.findViewById(R.id.item_focus_head_tv);
            about_me=(TextView) itemView.findViewById(R.id.item_focus_last_tv);
        }
    }
    public FinalFocusAdapter(Context context, View.OnClickListener listener){
        this.mContext=context;
        this.listener=listener;
        inflater=LayoutInflater.from(context);
        dataList=new ArrayList<>();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder=new ViewHolder(
                inflater.inflate(R.layout.focus_info_head_not,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserFocus data=dataList.get(position);
        // The headers sit at fixed positions. Rows 0 to 4 fall under the "推荐" heading and rows 5
        // onward under "已关注", so the caller's list must be ordered that way. Every other row sets
        // its header to GONE, because holders are recycled.
        if (position==0){
            holder.head.setVisibility(View.VISIBLE);
            holder.head.setText("推荐");
        }else if (position==5){
            holder.head.setVisibility(View.VISIBLE);
            holder.head.setText("已关注");
        }else{
            holder.head.setVisibility(View.GONE);
        }
        holder.title.setText(TextUtils.isEmpty(data.nick_name)?"":data.nick_name);
        holder.about_me.setText(TextUtils.isEmpty(data.about_me)?"":data.about_me);
        // This runs even when upfile is empty, so every bind replaces the previous row's avatar
        // request on this view.
        Glide.with(mContext)
                .load(data.upfile)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .transform(DataUtil.circleTransform)
                .into(holder.icon);
        // Selected means not followed: status 1 shows the button unselected, and any other status
        // shows it selected.
        if (data.status==1){
            holder.focus.setSelected(false);
        }else{
            holder.focus.setSelected(true);
        }
        holder.about_me.setTag(data.id);
        holder.icon.setTag(data.id);
        holder.title.setTag(data.id);
        holder.about_me.setOnClickListener(listener);
        holder.icon.setOnClickListener(listener);
        holder.title.setOnClickListener(listener);
        // The list holds the item and its bind-time position, for the shared listener to pass back
        // to addFocus or removeFocus.
        List<Object> s=new ArrayList<>();
        s.add(data);
        s.add(position);
        holder.focus.setTag(s);
        holder.focus.setOnClickListener(listener);
    }
    /**
     * position must index dataList. Status 1 makes the rebind show the button unselected.
     */
    public void addFocus(int position){
        dataList.get(position).status=1;
        notifyItemChanged(position);
    }
    public void removeFocus(int position){
        dataList.get(position).status=0;
        notifyItemChanged(position);
    }
    public void clear(List<UserFocus> datas){
        // datas must not be null, because isEmpty is called on it. An empty list keeps the old
        // rows instead of clearing them.
        if(!datas.isEmpty()) {
            dataList.clear();
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }
    /**
     * datas must not be null. Notifying the whole set rebinds every visible row, not only the
     * appended ones.
     */
    public void addData(List<UserFocus> datas){
        if(!datas.isEmpty()) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return dataList.size()==0?0:dataList.size();
    }
}

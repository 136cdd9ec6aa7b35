/*
 * A RecyclerView adapter for a list of UserFocus users. Each row shows an avatar, a nickname, a
 * self-description and a follow button. Binding fills the row with initData and then wires clicks
 * with initListener, and every click goes to the one listener given to the constructor. That
 * listener tells rows apart by view tag: name, description and avatar carry the user id, while the
 * follow button carries a two-element list of the item and its position. add and remove set status
 * to 1 or 0 and rebind only that row; clear replaces the data and loadMore appends to it.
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

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder>{

    private List<UserFocus> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private List<String> focusList;
    /**
     * Field initializers run after super(itemView) returns, so the four findView lookups happen
     * once, when the holder is created, and not on every bind.
     */
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder{
        ImageView focus = (ImageView) findView(R.id.focus);
        TextView name = (TextView) findView(R.id.title);
        TextView aboutMe = (TextView) findView(R.id.about);
        ImageView icon = (ImageView) findView(R.id.user_icon);
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    public FansAdapter(Context context,View.OnClickListener listener){
        this.mContext=context;
        inflater=LayoutInflater.from(context);
        this.listener=listener;
        datas=new ArrayList<>();
        focusList=new ArrayList<>();
    }
    @Override
    public FansAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final FansAdapter.ViewHolder viewHolder = new FansAdapter.ViewHolder(
                inflater.inflate(R.layout.fans_item,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FansAdapter.ViewHolder holder, final int position) {
        final UserFocus item=datas.get(position);
        initData(holder,item);
        initListener(holder,item,position);
    }
    /**
     * position must be a valid index into datas. Setting status to 0 and calling notifyItemChanged
     * makes initData rebind the button as selected.
     */
    public void remove(int position){
        datas.get(position).status=0;
        notifyItemChanged(position);
    }
    /**
     * Sets status to 1, so the rebind shows the button unselected. As with remove, an index
     * outside datas throws.
     */
    public void add(int position){
        datas.get(position).status=1;
        notifyItemChanged(position);
    }
    private void initListener(FansAdapter.ViewHolder viewHolder,UserFocus item,int position){
        viewHolder.name.setTag(item.id);
        viewHolder.aboutMe.setTag(item.id);
        viewHolder.icon.setTag(item.id);
        viewHolder.name.setOnClickListener(listener);
        viewHolder.aboutMe.setOnClickListener(listener);
        viewHolder.icon.setOnClickListener(listener);
        // The follow button gets both the item and its bind-time position, so the shared listener
        // can read element 0 as the UserFocus and element 1 as the position for add or remove.
        List<Object> s=new ArrayList<>();
        s.add(item);
        s.add(position);
        viewHolder.focus.setTag(s);
        viewHolder.focus.setOnClickListener(listener);
    }
    private void initData(FansAdapter.ViewHolder viewHolder,final UserFocus item){
        // Null or empty text becomes "", so a recycled holder never keeps the previous user's
        // text.
        viewHolder.aboutMe.setText(TextUtils.isEmpty(item.about_me)?"":item.about_me);
        viewHolder.name.setText(TextUtils.isEmpty(item.nick_name)?"":item.nick_name);
        // With an empty upfile no image request is made and the icon shows ic_user.
        if (!TextUtils.isEmpty(item.upfile)){
            Glide.with(mContext)
                    .load(item.upfile)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .transform(DataUtil.circleTransform)
                    .into(viewHolder.icon);
        } else {
            // Clearing cancels any pending Glide load on this reused view, so an earlier row's
            // avatar cannot arrive after the default icon is set.
            Glide.clear(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.ic_user);
        }
        // When id is empty, this method leaves the follow button's visibility and selection
        // unchanged.
        if (!TextUtils.isEmpty(item.id)){
            // On the signed-in user's own row the button is hidden. INVISIBLE still keeps its
            // space in the layout.
            if (TextUtils.equals(item.id, BaseApplication.user.getUser_id())){
                viewHolder.focus.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.focus.setVisibility(View.VISIBLE);
                // Selected means not followed: status 1 shows the button unselected, and any other
                // status shows it selected.
                if(item.status==1){
                    viewHolder.focus.setSelected(false);
                }else{
                    viewHolder.focus.setSelected(true);
                }
            }
        }
    }
    /**
     * With a null list the current rows are kept but still fully rebound. With an empty list the
     * adapter is emptied.
     */
    public void clear(List<UserFocus> datas){
        if(datas!=null) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }
    public void loadMore(List<UserFocus> datas){
        if(datas!=null) {
            this.datas.addAll(datas);
            // The insert range starts at the old size. For example, 10 rows plus 5 new gives a
            // size of 15, so rows 10 to 14 are reported as inserted.
            notifyItemRangeInserted(this.datas.size() - datas.size(), datas.size());
        }
    }
    @Override
    public int getItemCount() {
        return datas.size()==0?0:datas.size();
    }
}

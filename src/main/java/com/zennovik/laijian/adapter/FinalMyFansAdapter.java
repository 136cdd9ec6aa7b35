/*
 * A RecyclerView adapter for a fans list built on BaseRecyclerAdapter, which hands each bind its
 * UserFocus item. Each row shows an avatar, a name, a self-description and a follow button;
 * tapping the avatar opens FinalUserDetailActivity for that user id. The button's state is not
 * taken from status alone. Two adapter-wide lists, posList and followedList, are updated by the
 * follow and unfollow request callbacks and read again on each bind, so a change made on this
 * screen survives recycling. A tap disables the button and sends the request through
 * ShowInfoService, and both the success and failure callbacks enable it again.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.user.FinalUserDetailActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FinalMyFansAdapter extends BaseRecyclerAdapter<FinalMyFansAdapter.ViewHolder, UserFocus> {

    /**
     * These are the positions whose follow button binds selected, meaning not followed. Positions
     * are added when a status-0 row binds or an unfollow succeeds. They are removed when a follow
     * succeeds or when a row with a status other than 0 binds at that position.
     */
    private ArrayList<Integer> posList=new ArrayList<>();
    /**
     * These are users followed from this adapter. contains and remove use UserFocus equality, and
     * being in this list keeps a status-0 row out of posList when it binds again.
     */
    private ArrayList<UserFocus> followedList=new ArrayList<>();
    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView focus = (ImageView) findView(R.id.focus);
        TextView name = (TextView) findView(R.id.title);
        TextView aboutMe = (TextView) findView(R.id.about);
        ImageView icon = (ImageView) findView(R.id.user_icon);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context mContext;
    /**
     * When this equals the signed-in user's id, the follow button on rows with a status other than
     * 0 gets a tap handler.
     */
    private String loginId;
    private View.OnClickListener listener;

    public FinalMyFansAdapter(View.OnClickListener listener, Context context, String loginId) {
        this.mContext = context;
        this.listener = listener;
        this.loginId=loginId;
    }

    public void attentionTopic(final ViewHolder myViewHolder, final UserFocus data) {
        HttpEntity entity = new HttpEntity();
        entity.who = this;

        entity.params = new HashMap<>();
        // The request sends the signed-in user's id and token, plus the id of the user being
        // followed.
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("id", data.id);
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responsejson) {
                // Success shows the button unselected, meaning followed, and records the user so
                // that later binds of this row stay unselected.
                myViewHolder.focus.setEnabled(true);
                myViewHolder.focus.setSelected(false);
                followedList.add(data);
                Object tag = myViewHolder.focus.getTag();
                // This drops the row's position, read from the button tag, from posList. The tag
                // is a boxed Integer, so equals is what matches it when pos is a different Integer
                // instance.
                for (int i=0;i<posList.size();i++){
                    Integer pos = posList.get(i);
                    if (pos==tag || (pos!=null && pos.equals(tag))){
                        posList.remove(i);
                    }
                }
            }

            @Override
            public void onFailure(int code,String responsejson) {
                // On failure the server's response text is shown and the selection is left as it
                // was, so the same tap can be tried again.
                Toast.makeText(mContext,responsejson,Toast.LENGTH_SHORT).show();
                myViewHolder.focus.setEnabled(true);
            }
        };
        ShowInfoService.AttentionSeller(mContext, entity);
    }

    /**
     * This mirrors attentionTopic but calls the unfollow service. On success it marks the row as
     * not followed.
     */
    public void cancelAttention(final ViewHolder myViewHolder, final UserFocus data) {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params=new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("id", data.id);
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responsejson) {
                myViewHolder.focus.setEnabled(true);
                myViewHolder.focus.setSelected(true);
                // The cast holds because onBindViewHolder always sets the button's tag to the row
                // position before any click handler can run.
                posList.add((Integer) myViewHolder.focus.getTag());
                followedList.remove(data);
            }

            @Override
            public void onFailure(int code,String responsejson) {
                myViewHolder.focus.setEnabled(true);
                Toast.makeText(mContext,responsejson,Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.cancelAttention(mContext, entity);
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View v =  layoutInflater.inflate(R.layout.fans_item,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position, final UserFocus data) {
        viewHolder.aboutMe.setText(data.about_me==null?"":data.about_me);
        Glide.with(mContext)
                .load(data.upfile)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .transform(DataUtil.circleTransform)
                .into(viewHolder.icon);
        viewHolder.icon.setTag(data.id);
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set to data.id above, so the detail screen receives the id of the
                // user shown in this row.
                String item= (String) v.getTag();
                Intent intent=new Intent(mContext, FinalUserDetailActivity.class);
                intent.putExtra(IntentParam.USER_ID,item);
                mContext.startActivity(intent);
            }
        });
        viewHolder.name.setText(data.nick_name);

        // Status 0 row: its position is recorded, unless the user was followed here, so the button
        // binds as selected. Tapping toggles by the current selected state: unselected sends
        // unfollow, and selected sends follow.
        if (data.status==0){
            // For example, a status-0 row at position 3 binds first, so 3 is added and the button
            // shows selected. After a follow succeeds, 3 is removed and the user is in
            // followedList, so later binds leave it unselected.
            if (!posList.contains(position) && !followedList.contains(data)){
                posList.add(position);
            }
            if (posList.size()!=0){
                viewHolder.focus.setSelected(posList.contains(position));
            }else{
                viewHolder.focus.setSelected(false);
            }
            // The tag carries the position to the request callbacks, which use it to update
            // posList.
            viewHolder.focus.setTag(position);
            viewHolder.focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.focus.setEnabled(false);
                    if (!viewHolder.focus.isSelected()) {
                        cancelAttention(viewHolder, data);
                    } else {
                        attentionTopic(viewHolder, data);
                    }
                }
            });
        }else{
            // The button starts unselected, meaning followed. The old listener is cleared first so
            // a recycled holder drops the previous row's handler when no new one is set.
            viewHolder.focus.setTag(position);
            viewHolder.focus.setSelected(false);
            viewHolder.focus.setOnClickListener(null);
            // When the ids differ, the button keeps no handler, so a tap does nothing.
            if (TextUtils.equals(BaseApplication.user.getUser_id(), loginId)){
                viewHolder.focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.focus.setEnabled(false);
                        if (!viewHolder.focus.isSelected()) {
                            cancelAttention(viewHolder, data);
                        } else {
                            attentionTopic(viewHolder, data);
                        }
                    }
                });
            }
            // posList.get(j)==position unboxes the Integer and compares values. This removes the
            // position so a later status-0 bind at that slot starts fresh.
            for(int j=0;j<posList.size();j++){
                if (posList.get(j)!=null&&posList.get(j)==position){
                    posList.remove(j);
                }
            }
        }
    }

}

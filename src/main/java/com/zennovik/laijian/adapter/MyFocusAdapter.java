/*
 * Shows the users a person follows, or is followed by, as a list in which each run of rows with
 * the same follow flag starts with a head layout. Each row shows the avatar, nick name, last login
 * time and a follow button, and tapping the avatar opens that user's detail page. Follow state per
 * row is kept in posList, keyed by adapter position: a position in the list means its button is
 * drawn selected, and a tap on a selected button sends a follow request while a tap on an
 * unselected one sends a cancel. The two request callbacks and the bind step all read and write
 * posList, and a button stays disabled from its tap until its request reports back.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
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

/**
 * 我的关注里面的  用户的适配器
 */
public class MyFocusAdapter extends BaseRecyclerAdapter<MyFocusAdapter.ViewHolder, UserFocus> {
    /**
     * Used for image loading, toasts and starting the user detail screen.
     */
    private Context mContext;
    private static final int TYPE_FOCUS = 0;
    private static final int TYPE_NOT_FOCUS = 1;
    /**
     * The first row of each kind gets the head layout, so a recycled holder keeps its layout.
     */
    private static final int TYPE_FOCUS_HEAD = 2;
    private static final int TYPE_NOT_FOCUS_HEAD = 3;
    private View.OnClickListener listener;
    /**
     * Adapter positions whose focus button is drawn selected; a selected button means the next tap
     * follows that user.
     */
    private ArrayList<Integer> posList = new ArrayList<Integer>();
    /**
     * Compared with the signed-in user's id to decide whether rows with a non-zero status get a
     * working focus button.
     */
    private String loginId;

    public MyFocusAdapter(View.OnClickListener listener, Context context,String loginId) {
        mContext = context;
        this.listener = listener;
        this.loginId = loginId;
    }

    @Override
    public int getItemViewType(int position) {
        // A row whose follow flag differs from the row before it gets the head variant, so flags
        // 1,1,0,0 give types 2,0,3,1.
        int type = this.getItemViewType(getItemData(position));
        if (position == 0 || type != this.getItemViewType(getItemData(position - 1))) {
            return type == TYPE_FOCUS ? TYPE_FOCUS_HEAD : TYPE_NOT_FOCUS_HEAD;
        }
        return type;
    }

    private int getItemViewType(UserFocus bean) {

        // Only the value 1 counts as followed; any other value maps to the not-followed type.
        return bean.is_focus == 1 ? TYPE_FOCUS : TYPE_NOT_FOCUS;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ViewHolder holder ;


        // One ViewHolder class serves all four layouts, because each layout uses the same view
        // ids.
        if (viewType == TYPE_FOCUS || viewType == TYPE_FOCUS_HEAD) {
            if (viewType == TYPE_FOCUS_HEAD) {
                View v = inflater.inflate(R.layout.focus_info_head_is, parent, false);
                holder = new ViewHolder(v);
            } else {
                View v = inflater.inflate(R.layout.focus_info_item_is, parent, false);
                holder = new ViewHolder(v);
            }
        } else {
            if (viewType == TYPE_NOT_FOCUS_HEAD) {
                View v = inflater.inflate(R.layout.focus_info_head_not, parent, false);
                holder = new ViewHolder(v);
            } else {
                View v = inflater.inflate(R.layout.focus_info_item, parent, false);
                holder = new ViewHolder(v);
            }
        }
        return holder;
    }

    /**
     * Sends a follow request with the signed-in user's id, token and the target id; the button was
     * disabled on tap and both callbacks enable it again.
     */
    public void attentionTopic(final ViewHolder holder,final UserFocus data) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", data.id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                holder.focus.setEnabled(true);
                // On success the button turns unselected and its tagged position leaves posList,
                // so a later rebind of this row keeps it unselected.
                holder.focus.setSelected(false);
                for (int i = 0; i < posList.size(); i++) {
                    if(posList.get(i)==holder.focus.getTag()
                            || (posList.get(i) != null && posList.get(i).equals(holder.focus.getTag()))){
                        posList.remove(i);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the server message is shown and the selected state is left as it was,
                // so the user can tap again.
                Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                holder.focus.setEnabled(true);

            }
        };
        ShowInfoService.AttentionSeller(mContext, httpEntity);

    }

    /**
     * Mirror of attentionTopic for cancelling a follow: on success the button turns selected and
     * its position joins posList again.
     */
    public void cancelAttention(final ViewHolder holder,final UserFocus data) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", data.id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                holder.focus.setEnabled(true);
                holder.focus.setSelected(true);
                posList.add((Integer) holder.focus.getTag());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                holder.focus.setEnabled(true);
                Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.cancelAttention(mContext, httpEntity);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, UserFocus bean) {
        bindViewHolder(holder, position, bean);
    }

    private void bindViewHolder(final ViewHolder holder, final int pos, final UserFocus bean) {
        // The 1000L literal makes the product a long, turning a seconds value such as 1500000000
        // into 1500000000000 ms before formatting.
        holder.lastLogin.setText(DataUtil.formatTime(bean.last_login_time*1000L));//最后登陆时间
        Glide.with(mContext).load(bean.upfile).centerCrop().dontAnimate().placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .transform(new BitmapTransformation[]{DataUtil.circleTransform})
                .into(holder.icon);
        holder.name.setText(bean.nick_name);
        // The click handler casts this tag back to a String, so bean.id has to be a String.
        holder.icon.setTag(bean.id);

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = (String) v.getTag();
                Intent intent = new Intent(mContext, FinalUserDetailActivity.class);
                intent.putExtra(IntentParam.USER_ID, userId);
                mContext.startActivity(intent);
            }
        });
        // Rows with status 0 start out selected: their position joins posList once, and the
        // contains check keeps duplicates out.
        if (bean.status == 0) {
            if (!posList.contains(pos))
                posList.add(pos);
            holder.focus.setTag(pos);
            holder.focus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.focus.setEnabled(false);
                    if (holder.focus.isSelected()) {
                        attentionTopic(holder, bean);
                    } else {
                        cancelAttention(holder, bean);
                    }
                }
            });
        } else {
            holder.focus.setTag(pos);
            // For other rows the button works only when the signed-in user is the one given as
            // loginId; otherwise the listener is cleared, so a recycled holder does not keep the
            // previous row's handler.
            if(TextUtils.equals(BaseApplication.user.getUser_id(), loginId)){
                holder.focus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder.focus.setEnabled(false);
                        if (holder.focus.isSelected()) {
                            attentionTopic(holder, bean);
                        } else {
                            cancelAttention(holder, bean);
                        }
                    }
                });
            } else {
                holder.focus.setOnClickListener(null);
            }
            // The comparison unboxes the Integer, so positions are matched by value, and this row
            // is drawn unselected below.
            for (int i = 0; i < posList.size(); i++) {
                if(posList.get(i)!=null){
                    if (posList.get(i)==pos) {
                        posList.remove(i);
                    }
                }

            }
        }
        if (posList != null) {
            // The signed-in user's own row hides the button; every other row sets visibility and
            // selection again, so no state is carried over from a recycled holder.
            if(TextUtils.equals(BaseApplication.user.user_id,bean.id)){
                holder.focus.setVisibility(View.GONE);
            }else {
                holder.focus.setVisibility(View.VISIBLE);
                holder.focus.setSelected(posList.contains(pos));
            }

        }else {
            holder.focus.setSelected(false);
        }
    }

    /**
     * Holds the row views; the same lookups run for the head and item layouts.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        TextView name, lastLogin,head;
        ImageView icon,focus;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) findView(R.id.title);
            lastLogin = (TextView) findView(R.id.last_login);
            icon = (ImageView) findView(R.id.user_icon);
            focus = (ImageView) findView(R.id.focus);
            head = (TextView) findView(R.id.head);

        }

    }
}

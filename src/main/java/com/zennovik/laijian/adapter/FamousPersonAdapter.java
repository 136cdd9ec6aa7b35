/*
 * Lists FamousInfo entries as rows with a display name, an id_auth label, a round avatar and an
 * action button. onBindViewHolder picks the name, hides the button on the current user's own row
 * and otherwise tags it with the row position. The button's click listener is attached once per
 * holder, in the ViewHolder constructor, from the listener passed to the adapter, so the adapter
 * must be built before any holder is created. That listener finds the clicked item from the
 * position tag.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.FamousInfo;
import com.zennovik.laijian.util.DataUtil;

public class FamousPersonAdapter extends BaseRecyclerAdapter<FamousPersonAdapter.ViewHolder, FamousInfo> {

    /**
     * Used as the Glide context for avatar loading.
     */
    public Context mContext;
    private View.OnClickListener listener;

    public FamousPersonAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public FamousPersonAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_famous, parent, false);
        return new FamousPersonAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FamousPersonAdapter.ViewHolder viewHolder, int position, FamousInfo data) {
        // An empty name falls back to nick_name, so a user with only a nick name still shows a
        // label.
        if (TextUtils.isEmpty(data.user.name)) {
            viewHolder.name.setText(data.user.nick_name);
        } else {
            viewHolder.name.setText(data.user.name);
        }
        viewHolder.clazz.setText(data.user.id_auth);
        // The button is hidden on the signed-in user's own row. Otherwise its tag is set to the
        // adapter position the click listener reads.
        if (TextUtils.equals(data.user.user_id, BaseApplication.user.getUser_id())) {
            viewHolder.button.setVisibility(View.GONE);
        } else {
            viewHolder.button.setVisibility(View.VISIBLE);
            viewHolder.button.setTag(position);
        }


        // The avatar is center-cropped and then made circular by DataUtil.circleTransform. Fade-in
        // is turned off, and both source and resized images go to the disk cache, so rebinding a
        // row usually reads from cache.
        Glide.with(mContext)
                .load(data.user.upfile)
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .centerCrop()
                .dontAnimate()
                .transform(DataUtil.circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.icon);
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView name, clazz;
        ImageView icon;
        View button;

        protected ViewHolder(View mView) {
            super(mView);
            name = (TextView) findView(R.id.list_famous_name);
            clazz = (TextView) findView(R.id.list_famous_clazz);
            icon = (ImageView) findView(R.id.list_famous_icon);
            button = findView(R.id.list_famous_button);
            // The inner holder reads the adapter's listener field at creation, which the adapter
            // constructor has already set. The listener is attached here rather than on each bind.
            button.setOnClickListener(listener);
        }
    }

}

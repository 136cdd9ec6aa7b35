/*
 * Binds Dynamic items to hot_item rows that show the author's avatar, name, time and counts, with
 * a three-column grid of image cells nested inside each row. The nested ImgAdapter reads count and
 * screenWidth from the outer adapter. Both are set in the outer ViewHolder constructor, so they
 * already have values before any inner cell is created. Each bind replaces the grid's layout
 * manager and adapter with new ones.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovio.lib.DensityUtil;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Dynamic;
import com.zennovik.laijian.util.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TestAdapter extends BaseRecyclerAdapter<TestAdapter.ViewHolder, Dynamic> {


    private View.OnClickListener listener;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private Context mContext;
    /**
     * Number of cells each nested grid reports; every outer ViewHolder sets it to 7.
     */
    private int count;
    /**
     * Display width in pixels, used to size the square grid cells.
     */
    private int screenWidth;

    public TestAdapter(View.OnClickListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.hot_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, Dynamic dynamic) {
        bindViewHolder(viewHolder, i, dynamic);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView user;
        ImageView like;
        ImageView ask;
        TextView name;
        TextView date;
        TextView like_count;
        TextView ask_count;
        RecyclerView img_rv;

        protected ViewHolder(View mView) {
            super(mView);
            // Each holder construction rewrites this shared field, so every grid shows the same
            // number of cells.
            count = 7;
            user = (ImageView) mView.findViewById(R.id.user_icon);
            like = (ImageView) mView.findViewById(R.id.like_pic);
            ask = (ImageView) mView.findViewById(R.id.ask_pic);
            name = (TextView) mView.findViewById(R.id.name);
            date = (TextView) mView.findViewById(R.id.date);
            like_count = (TextView) mView.findViewById(R.id.like_count);
            ask_count = (TextView) mView.findViewById(R.id.ask_count);
            img_rv = (RecyclerView) findView(R.id.img_rv);
            DisplayMetrics dm2 = mContext.getResources().getDisplayMetrics();
            // Read again from the adapter context's resources each time a holder is created.
            screenWidth = dm2.widthPixels;

        }
    }

    private void bindViewHolder(ViewHolder holder, int i, Dynamic data) {
        // A new adapter on every bind means a recycled row never keeps an earlier row's grid
        // state.
        ImgAdapter adapter = new ImgAdapter(new ArrayList<String>());
        holder.img_rv.setHasFixedSize(true);
        // Three columns, vertical, not reversed.
        holder.img_rv.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        holder.img_rv.setAdapter(adapter);
        holder.ask_count.setText(data.user.comment_count);
        holder.like_count.setText(data.user.comment_count);
        holder.name.setText(data.user.nick_name);
        holder.date.setText(DataUtil.formatTime(data.create_time*1000L ));
        holder.user.setTag(data.user.id);
        Glide.with(holder.user.getContext())
                .load(data.user.upfile)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .transform(DataUtil.circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.user);
    }

    class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.MyViewHolder> {
        public ImgAdapter(ArrayList<String> dataList) {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 实例化展示的view
            View v = LayoutInflater.from(mContext).inflate(R.layout.img_rv_layout, parent, false);

            // The square cell side is the screen width minus 144dp, split into three. For example,
            // with a 1080px width and dip2px giving 432px for 144dp, (1080 - 432) / 3 = 216px.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((screenWidth - DensityUtil.dip2px(mContext,144))/3,
                    (screenWidth - DensityUtil.dip2px(mContext, 144)) / 3);
            v.setLayoutParams(lp);
            MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // 绑定数据
            Glide.with(mContext)
                    .load("")
                    .placeholder(R.drawable.ic_add)
                    .error(R.drawable.ic_add)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.small);

        }

        @Override
        public int getItemCount() {
            // The cell count comes from the outer count field, not from the list given to the
            // constructor.
            return count;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView small;

            protected MyViewHolder(View mView) {
                super(mView);
                small = (ImageView) mView.findViewById(R.id.small);
            }
        }
    }

}

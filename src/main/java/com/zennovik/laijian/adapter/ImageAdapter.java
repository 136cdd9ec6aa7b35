/*
 * Shows a grid of small images in a RecyclerView, one square cell per entry of img_s, each a sixth
 * of the display width. Tapping any cell collects the thumbnail_pic of every img_b entry into
 * pathList and opens ShowPicActivity with that list and the tapped position, so img_s and img_b
 * are read by the same index and are expected to line up.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.home.ShowPicActivity;
import com.zennovik.laijian.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHoler> {

    private Context mContext;
    private View.OnClickListener listener;
    private LayoutInflater inflater;
    /**
     * Every cell's click handler shares this list, and it is cleared before each refill, so each
     * launch carries only the current img_b entries.
     */
    private List<String> pathList = new ArrayList<String>();
    private List<String> img_s;
    private List<UserInfo.Pic_urls> img_b;

    public ImageAdapter(Context context, List<String> img_s, List<UserInfo.Pic_urls> img_b, View.OnClickListener listener){
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.img_s = img_s;
        this.img_b = img_b;
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflater.inflate(R.layout.img_rv_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHoler holder, final int position) {

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
        // Cells are square at a sixth of the display width; on a 1080-pixel-wide display each cell
        // is 180 by 180.
        layoutParams.width = width / 6;
        layoutParams.height = layoutParams.width;
        holder.img.setLayoutParams(layoutParams);
        // The placeholder also serves as the error image, so a failed load looks the same as one
        // still in progress.
        Glide.with(mContext).load(img_s.get(position)).centerCrop().dontAnimate().placeholder(R.drawable.loading_placeholder)
                .error(R.drawable.loading_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pathList.clear();
                for (int i = 0; i < img_b.size(); i++){

                    pathList.add(img_b.get(i).thumbnail_pic);
                }
                Intent intent = new Intent(mContext, ShowPicActivity.class);
                // The cast holds because pathList is always an ArrayList, which is Serializable,
                // so this call resolves to the Serializable overload of putExtra.
                intent.putExtra("img_url_list", (ArrayList<String>) pathList);
                // The tapped position is passed unchanged, so it indexes into the list built from
                // img_b.
                intent.putExtra("postion", position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return img_s.size();
    }

    class ViewHoler extends RecyclerView.ViewHolder{

        private ImageView img;

        public ViewHoler(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.small);
        }
    }
}

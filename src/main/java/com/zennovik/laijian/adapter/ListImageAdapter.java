/*
 * Lists picked image file paths followed by one extra trailing cell that acts as the add slot,
 * capped at maxImageAccount images. Tapping any cell's image forwards its position to the
 * OnItemClickListener while below the cap, otherwise a toast states the limit; picked cells also
 * show a delete button that removes their path. Paths arrive through addImagePath, append or
 * refresh, and each change redraws the whole list.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cc.cybevel.lib.util.DisplayUtil;

import com.zennovik.laijian.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListImageAdapter extends RecyclerView.Adapter<ListImageAdapter.ViewHolder> {

    private static final String TAG = ListImageAdapter.class.getSimpleName();

    private Context context;
    private List<String> list = new ArrayList<>();
    private int maxImageAccount;

    public final static int TYPE_CAMERA = 1;
    public final static int TYPE_NORMAL = 2;
    private OnItemClickListener listener;

    public ListImageAdapter(Context context, int maxImageAccount) {
        this.context = context;
        this.maxImageAccount = maxImageAccount;
        int screenWidth = DisplayUtil.getScreenWidth(context) - 20;
        int imageWidth = (int) context.getResources().getDimension(R.dimen.image_selector_item_padding) * 3;
        int itemWidth = screenWidth / 4 - imageWidth;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(viewGroup.getContext(), R.layout.list_image, null);
        ViewHolder holder = new ViewHolder(view);
        holder.image = view.findViewById(R.id.image);
        holder.deleteBtn = view.findViewById(R.id.image_delete);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last path is the trailing add cell; with three paths, position
        // 3 is TYPE_CAMERA and positions 0 to 2 are TYPE_NORMAL.
        return position == list.size() ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemCount includes the add cell, so this passes while fewer than
                // maxImageAccount paths are held: with a cap of 9, eight paths give 9 < 10 and
                // reach the listener, nine paths give 10 and show the toast.
                if (listener != null && (getItemCount() < maxImageAccount+1)) listener.OnItemClick(position);
                else Toast.makeText(context, "最多可选择" + maxImageAccount + "张", Toast.LENGTH_SHORT).show();
            }
        });

        int type = getItemViewType(position);
        if(type != TYPE_CAMERA){
            // Paths are treated as local file paths and shown through a file Uri.
            viewHolder.image.setImageURI(Uri.fromFile(new File(list.get(position))));
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteImage(position);
                }
            });
        }
    }

    //删除指定图片
    private void deleteImage (int position ) {
        if (list.size() > 0){
            list.remove(position);
            // The full redraw matters because each cell's click handlers capture their position
            // when bound; rebinding every cell keeps those positions in step after the removal.
            notifyDataSetChanged();
        }
    }

    public void addImagePath (String str) {
        list.add(str);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void append(List<String> images) {
        if (images != null && !images.isEmpty()) {
            list.addAll(images);
            notifyDataSetChanged();
        }
    }

    public void refresh(List<String> images) {

        // A new list is built, so later changes to the caller's list do not reach the adapter;
        // null or empty input leaves only the add cell.
        list = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            list.addAll(images);
        }

        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView deleteBtn;
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{

        public void OnItemClick(int position);
    }
}

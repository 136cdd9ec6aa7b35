/*
 * Shows the photos of one PhotoDirectory, chosen by currentDirectoryIndex, as a selectable grid,
 * with a camera cell at position 0 only while hasCamera is set and the first directory is shown.
 * Tapping position 0 goes straight to the listener; tapping a photo toggles its mark, keeping up
 * to nine chosen paths in photoList alongside their positions in poslist, and tells the listener
 * on each change. getItem and getItemCount both shift by one for the camera cell, so both follow
 * showCamera.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.photopicker.Photo;
import com.zennovik.laijian.photopicker.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public class ManyPhotoAdapter extends RecyclerView.Adapter<ManyPhotoAdapter.ViewHolder> {

    private static final String TAG = ManyPhotoAdapter.class.getSimpleName();

    private Context context;
    private List<PhotoDirectory> list = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean hasCamera = true;
    private int currentDirectoryIndex = 0;
    /**
     * Kept parallel to photoList: each entry is added and removed at the same index as its path.
     */
    private ArrayList<Integer> poslist = new ArrayList<>();
    private ArrayList<String>photoList = new ArrayList<>();

    public final static int TYPE_CAMERA = 1;
    public final static int TYPE_NORMAL = 2;

    public ManyPhotoAdapter(Context context, List<PhotoDirectory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera() && position == 0) ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(viewGroup.getContext(), R.layout.list_selector_image, null);
        ViewHolder holder = new ViewHolder(view);

        holder.image = view.findViewById(R.id.selector_image);
        holder.isChoose = view.findViewById(R.id.is_choosen);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if(poslist != null){

            // The selection mark is restored from the path on every bind because holders are
            // recycled.
            viewHolder.isChoose.setSelected(getItemViewType(position) == TYPE_NORMAL
                    && photoList.contains(getItem(position).getPath()));
        }else {

            viewHolder.isChoose.setSelected(false);
        }

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 goes to the listener without touching the selection.
                if (listener != null && position == 0) listener.OnItemClick(position);
                else {

                    if(viewHolder.isChoose.isSelected()){

                        viewHolder.isChoose.setSelected(false);
                        String path = getItem(position).getPath();
                        // Removes the matching path and its poslist entry at the same index, then
                        // notifies the listener for each match.
                        for (int i = 0; i < photoList.size(); i++){

                            if(photoList.get(i).equals(path)){

                                photoList.remove(i);
                                poslist.remove(i);
                                listener.OnItemClick(position);
                            }
                        }
                    }else {

                        // New picks stop at nine paths; a tap beyond that changes nothing and does
                        // not call the listener.
                        if(photoList.size() < 9){

                            poslist.add(position);
                            viewHolder.isChoose.setSelected(true);
                            String path = getItem(position).getPath();
                            photoList.add(path);
                            listener.OnItemClick(position);
                        }
                    }
                }

            }
        });

        int type = getItemViewType(position);
        if(type == TYPE_CAMERA){
            viewHolder.image.setImageResource(R.drawable.camera);
            viewHolder.isChoose.setVisibility(View.GONE);
        }else{
            final Photo photo = getItem(position);
            Glide.with(context).load(photo.getPath()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
        }
    }

    /**
     * Returns the live list, so the caller sees, and can change, the adapter's selection.
     */
    public ArrayList<String> getPhotolist(){

        return photoList;
    }

    @Override
    public int getItemCount() {
        // With no directories there are no photos, but the camera cell can still make the count
        // one.
        int count = 0;
        if (list.size() == 0) count = 0;
        else count = getCurrentPhotos().size();
        return showCamera() ? count + 1 : count;
    }

    public List<Photo> getCurrentPhotos() {
        return list.get(currentDirectoryIndex).getPhotos();
    }

    public Photo getItem(int position) {
        // With the camera cell first, position 3 maps to photo index 2 of the current directory.
        return showCamera() ? getCurrentPhotos().get(position - 1) : getCurrentPhotos().get(position);
    }

    public void append(List<PhotoDirectory> images) {
        if (images != null && !images.isEmpty()) {
            list.addAll(images);
            notifyDataSetChanged();
        }
    }

    public void refresh(List<PhotoDirectory> images) {

        // The list is replaced whenever new directories are given.
        if(images != null){

            // A new list is built, so later changes to the caller's list do not reach the adapter;
            // an empty list leaves at most the camera cell.
            list = new ArrayList<>();
            list.addAll(images);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView isChoose;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        public void OnItemClick(int position);
    }

    public void setShowCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    /**
     * The camera cell appears only in the first directory, even when hasCamera is true.
     */
    public boolean showCamera() {
        return hasCamera && currentDirectoryIndex == 0;
    }

    /**
     * Only stores the index; the grid changes once the data set is reported as changed, and the
     * index must be valid in list because getCurrentPhotos reads it directly.
     */
    public void setCurrentDirectoryIndex(int index) {
        this.currentDirectoryIndex = index;
    }
}

/*
 * Feeds a RecyclerView grid with the photos of one PhotoDirectory, chosen by index from a list,
 * with an optional camera tile first. The camera tile shows only when it is enabled and the index
 * is 0. getItemViewType, getItemCount and getItem all go through showCamera, so the one-slot shift
 * matches everywhere. Glide loads each photo from its path, and taps on any tile reach the
 * listener by position.
 */
package com.zennovik.laijian.photopicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.ViewHolder> {
	private static final String TAG = PhotoPickerAdapter.class.getSimpleName();

	public static final int TYPE_CAMERA = 1;
	public static final int TYPE_NORMAL = 2;

	private List<PhotoDirectory> list = new ArrayList<>();
	private boolean hasCamera = true;

	/**
	 * Must point at an existing directory whenever the list is non-empty, because getCurrentPhotos
	 * calls list.get with it unchecked.
	 */
	private int currentDirectoryIndex = 0;// 当前目录的索引

	private OnItemClickListener listener;
	private Context context;

	public PhotoPickerAdapter(Context context, List<PhotoDirectory> list) {
		this.context = context;
		// The list is kept by reference, so append adds into the caller's own list until refresh
		// swaps in a copy.
		this.list = list;
	}

	public int getItemViewType(int position) {
		// With the camera tile shown, position 0 is the camera and every other position is a
		// photo; in any other directory, position 0 is already a photo.
		return showCamera() && position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = View.inflate(viewGroup.getContext(), R.layout.list_auto_image, null);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.image = (ImageView) view.findViewById(R.id.selector_image);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// The adapter position is passed on with the camera slot included, so photo n arrives as n
		// + 1 while the camera tile is shown.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnItemClick(position);
				}
			}
		});
		if (getItemViewType(position) == TYPE_CAMERA) {
			viewHolder.image.setImageResource(R.drawable.camera);
		} else {
			Photo photo = getItem(position);
			Glide.with(context)
					.load(photo.getPath())
					.centerCrop()
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(viewHolder.image);
		}
	}

	@Override
	public int getItemCount() {
		// An empty directory list gives 0 photos before list.get is reached; e.g. 5 photos in
		// directory 0 with the camera on gives 6 items.
		int count = list.size() == 0 ? 0 : getCurrentPhotos().size();
		return showCamera() ? count + 1 : count;
	}

	public List<Photo> getCurrentPhotos() {
		return list.get(currentDirectoryIndex).getPhotos();
	}

	public Photo getItem(int position) {
		// With the camera tile shown, position 3 maps to photo index 2.
		return showCamera() ? getCurrentPhotos().get(position - 1) : getCurrentPhotos().get(position);
	}

	/**
	 * 在后面补充图片
	 *
	 * @param directories 要添加的图片文件夹列表
	 */
	public void append(List<PhotoDirectory> directories) {
		if (directories == null || directories.isEmpty()) {
			return;
		}
		list.addAll(directories);
		notifyDataSetChanged();
	}

	/**
	 * 清除原本的图片，并替换成要给新的列表
	 *
	 * @param directories 要添加的图片文件夹列表
	 */
	public void refresh(List<PhotoDirectory> directories) {
		// The list is replaced whenever the argument is not null. A null argument is ignored.
		// The new list is a copy, so later changes to the argument are not seen.
		if (directories != null) {
			list = new ArrayList<>();
			list.addAll(directories);
			notifyDataSetChanged();
		}
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置是否显示拍照按钮
	 *
	 * @param showCamera 是否显示拍照
	 */
	public void setShowCamera(boolean showCamera) {
		this.hasCamera = showCamera;
	}

	public boolean showCamera() {
		return (hasCamera && currentDirectoryIndex == 0);
	}

	/**
	 * 设置当前目录索引
	 *
	 * @param index 目录索引
	 */
	public void setCurrentDirectoryIndex(int index) {
		// The index is not checked and observers are not notified; the grid shows the change after
		// the next notifyDataSetChanged.
		currentDirectoryIndex = index;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemClickListener {
		void OnItemClick(int position);
	}

}

/*
 * Binds each PhotoDirectory to a folder row showing its name, photo count and cover image, on top
 * of BaseListAdapter. The base class supplies context, inflater and the list field, and this
 * subclass points list straight at the given items. ViewHolder looks up its three views once when
 * it is built, so binding only sets their content.
 */
package com.zennovik.laijian.photopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseListAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;

import java.util.List;

public class PopupDirectoryAdapter extends BaseListAdapter<PhotoDirectory, PopupDirectoryAdapter.ViewHolder> {

	public PopupDirectoryAdapter(Context context, List<PhotoDirectory> items) {
		super(context);
		this.list = items;
	}

	@Override
	protected ViewHolder onCreateViewHolder(int position, ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.list_folder, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	protected void onBindViewHolder(int position, PhotoDirectory item, ViewHolder viewHolder) {
		viewHolder.name.setText(item.getName());
		// Concatenating with an empty string turns the int count into text; passing the int itself
		// to setText would be read as a string resource ID.
		viewHolder.count.setText("" + item.getPhotos().size());
		Glide.with(context)
				.load(item.getCoverPath())
				.centerCrop()
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(viewHolder.image);
	}

	static class ViewHolder extends BaseListAdapter.ViewHolder {

		TextView name;
		TextView count;
		ImageView image;

		public ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.folder_name);
			count = (TextView) itemView.findViewById(R.id.folder_count);
			image = (ImageView) itemView.findViewById(R.id.folder_image);
		}
	}

}

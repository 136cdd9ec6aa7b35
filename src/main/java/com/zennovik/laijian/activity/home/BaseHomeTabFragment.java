/*
 * Supplies the shared home-tab screen: it inflates the home layout, sets up the three title-bar
 * images and shows the left add image only while the current user is a seller whose sell status is
 * passed. That check reruns on resume and whenever the tab becomes visible, so the image follows
 * BaseApplication.user after it changes.
 */
package com.zennovik.laijian.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseTabFragment;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.bean.User;

public abstract class BaseHomeTabFragment extends BaseTabFragment implements View.OnClickListener{
	private ImageView left;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		left = (ImageView) view.findViewById(R.id.title_left_image);
		ImageView center = (ImageView) view.findViewById(R.id.title_center_image);
		ImageView right = (ImageView) view.findViewById(R.id.title_right_image);

		right.setImageResource(R.drawable.search);
		center.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	/**
	 * left is null until onViewCreated has run, and setUserVisibleHint can arrive before the view
	 * exists, so the null check must stay.
	 */
	private void updateAdd() {
		if(left != null) {
			if (BaseApplication.user.user_type == User.USER_TYPE_SALER && BaseApplication.user.sell_status == User.STATUS_PASS) {
				left.setImageResource(R.drawable.add);
				left.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the image's space, so the title layout does not
				// shift.
				left.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateAdd();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			updateAdd();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the left image is handled here; a tap on the right image matches no case and
			// does nothing in this class.
			case R.id.title_left_image:
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
		}
	}
}

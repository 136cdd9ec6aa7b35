/*
 * A bottom tab bar that builds one tab view per TabPagerInfo, keeps a single selected position,
 * and swaps fragments through the FragmentManager it is given. setTabItems rebuilds the tabs and
 * selects position 0. A tab click first asks the optional listener, which can block the selection
 * by returning false. onPageSelected then unchecks the old tab and checks the new one, and check
 * calls showFragment to add or show the new fragment and hide the old one. Fragments are found
 * again by a tag built from their position, so each tab's fragment is created once and reused.
 * Badge methods address tabs by child index.
 */
package com.zennovik.laijian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cybevel.lib.vo.TabPagerInfo;

import com.zennovik.laijian.R;

import java.util.List;

public class BottomTab extends LinearLayout {
	private static final String TAG = BottomTab.class.getSimpleName();

	private FragmentManager manager;
	private List<TabPagerInfo> list;
	private Context context;
	private LayoutInflater inflater;
	protected LinearLayout tabs;
	/**
	 * -1 means nothing is selected yet; check and unCheck ignore negative positions.
	 */
	private int oldPosition = -1;
	private LayoutParams tabItemLayoutParams;
	private OnPageSelectListener onPageSelectListener;
	private int textSize;
	private int textNormalColor;
	private int textCheckColor;
	private int iconSize;

	public interface OnPageSelectListener {
		boolean onPageSelected(int position);
	}

	public BottomTab(Context context) {
		super(context);

		init(context, null, 0);
	}

	public BottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public BottomTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Resource defaults are read first, then replaced by TabPager attributes where set: index
		// 1 is text size, 0 is icon size, 2 the normal colour and 3 the checked colour.
		textSize = (int) context.getResources().getDimension(R.dimen.tab_pager_text_size);
		iconSize = (int) context.getResources().getDimension(R.dimen.tab_pager_icon_size);
		textNormalColor = context.getResources().getColor(R.color.dark_yellow);
		textCheckColor = context.getResources().getColor(R.color.tab_pager_text_check);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPager, defStyle, 0);
		textSize = (int) a.getDimension(1, textSize);
		iconSize = (int) a.getDimension(0, iconSize);
		textNormalColor = a.getColor(2, textNormalColor);
		textCheckColor = a.getColor(3, textCheckColor);
		a.recycle();

		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(context);
		tabs = (LinearLayout) inflater.inflate(R.layout.bottom_tab, this).findViewById(R.id.tab);
		// Zero width with weight 1 makes every tab share the row equally, and this one params
		// object is reused for all tabs.
		tabItemLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
	}

	public void setOnPageSelectListener(OnPageSelectListener listener) {
		onPageSelectListener = listener;
	}

	public void setTabItems(FragmentManager manager, List<TabPagerInfo> list) {
		setTabItems(manager, list, false);
	}

	public void setTabItems(FragmentManager manager, List<TabPagerInfo> list, boolean isCenter) {
		this.list = list;
		this.manager = manager;
		// Old tab views are discarded, but oldPosition and already-added fragments are left as
		// they were.
		tabs.removeAllViews();

		if (isCenter) {
			// Integer division picks the middle index: 5 items give centre 2, and 4 items give
			// index 2, the third tab.
			int centerNum = list.size() / 2;
			for (int i = 0; i < list.size(); i++) {
				TabPagerInfo info = list.get(i);
				if (i == centerNum) {
					addTabCenter(i, info);
				} else {
					addTab(i, info);
				}
			}
		} else {
			int i = 0;
			for (TabPagerInfo info : list) {
				addTab(i, info);
				i++;
			}
		}

		onPageSelected(0);
	}

	private void addTab(final int position, TabPagerInfo info) {
		View inflate = inflater.inflate(R.layout.tab_item, null);
		ImageView normalImageView = (ImageView) inflate.findViewById(R.id.normal_img);
		TextView normalTextView = (TextView) inflate.findViewById(R.id.normal_text);
		ImageView checkImageView = (ImageView) inflate.findViewById(R.id.check_img);
		TextView checkTextView = (TextView) inflate.findViewById(R.id.check_text);

		// Icons are forced to a square of iconSize pixels, and one params object is shared by both
		// images.
		LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
		normalImageView.setLayoutParams(layoutParams);
		checkImageView.setLayoutParams(layoutParams);

		normalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		normalImageView.setImageResource(info.normalIcon);
		normalTextView.setText(info.text);
		checkImageView.setImageResource(info.checkIcon);
		checkTextView.setText(info.text);


		if(position == 1){
			inflate.setEnabled(false);
		}

		inflate.setFocusable(true);
		// When a listener is set, its return value decides whether the tab actually becomes
		// selected; without one, every click selects.
		inflate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPageSelectListener != null) {
					boolean result = onPageSelectListener.onPageSelected(position);
					if (result) {
						onPageSelected(position);
					}
				} else {
					onPageSelected(position);
				}
			}
		});

		// Inserting at index position keeps child indices equal to list indices, which getChildAt
		// in the other methods relies on.
		tabs.addView(inflate, position, tabItemLayoutParams);
	}

	/**
	 * 当多按钮时，中部的按钮
	 */
	private void addTabCenter(final int position, TabPagerInfo info) {
		View inflate = inflater.inflate(R.layout.tab_item, null);
		ImageView normalImageView = (ImageView) inflate.findViewById(R.id.normal_img);
		TextView normalTextView = (TextView) inflate.findViewById(R.id.normal_text);
		ImageView checkImageView = (ImageView) inflate.findViewById(R.id.check_img);
		TextView checkTextView = (TextView) inflate.findViewById(R.id.check_text);

		// Unlike addTab, the centre icons keep their own size and no text size is set, since the
		// labels are hidden.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		normalImageView.setLayoutParams(layoutParams);
		checkImageView.setLayoutParams(layoutParams);

		normalImageView.setImageResource(info.normalIcon);
		checkImageView.setImageResource(info.checkIcon);

		// 中间不需要文字
		normalTextView.setVisibility(View.GONE);
		checkTextView.setVisibility(View.GONE);

		inflate.setFocusable(true);
		inflate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPageSelectListener != null) {
					boolean result = onPageSelectListener.onPageSelected(position);
					if (result) {
						onPageSelected(position);
					}
				} else {
					onPageSelected(position);
				}
			}
		});

		tabs.addView(inflate, position, tabItemLayoutParams);
	}

	/**
	 * 手动选中
	 */
	public void selectItem(int position) {
		onPageSelected(position);
	}

	/**
	 * 显示消息、数字
	 */
	public void showNumberTip(int position, int number) {
		TextView tip = (TextView) tabs.getChildAt(position).findViewById(R.id.message_tip);
		tip.setVisibility(View.VISIBLE);
		tip.setText(number + "");
	}

	/**
	 * 获取消息、数字
	 */
	public int getNumberTipNumber(int position) {
		TextView tip = (TextView) tabs.getChildAt(position).findViewById(R.id.message_tip);
		String number = tip.getText().toString();
		// Only reads back what showNumberTip wrote. For example, a visible tip showing "3" returns
		// 3, while a hidden or empty tip returns 0.
		return (tip.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(number)) ? Integer.valueOf(number) : 0;
	}

	/**
	 * 隐藏消息、数字
	 */
	public void hiddenNumberTip(int position) {
		View container = tabs.getChildAt(position);
		View tip = container.findViewById(R.id.message_tip);
		tip.setVisibility(View.GONE);
	}

	/**
	 * 显示提示
	 */
	public void showTip(int position) {
		View container = tabs.getChildAt(position);
		// This is a separate view from the number tip, so both can be shown at once.
		View tip = container.findViewById(R.id.message_tip_small);
		tip.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏提示
	 */
	public void hiddenTip(int position) {
		View container = tabs.getChildAt(position);
		View tip = container.findViewById(R.id.message_tip_small);
		tip.setVisibility(View.GONE);
	}

	/**
	 * 页选择时事件
	 */
	protected void onPageSelected(int position) {
		Log.i(TAG, "onPageSelected position=" + position);
		// The uncheck must come first, because check overwrites oldPosition. On the first call,
		// oldPosition is -1 and nothing is unchecked. Reselecting the current tab unchecks it and
		// then checks it again, ending checked.
		unCheck(oldPosition);
		check(position);
	}

	/**
	 * 选择
	 */
	protected void check(int position) {
		Log.i(TAG, "check position=" + position);
		if (position >= 0) {
			View viewgroup = tabs.getChildAt(position);
			LinearLayout normalLayout = (LinearLayout) viewgroup.findViewById(R.id.normal_view);
			LinearLayout checkLayout = (LinearLayout) viewgroup.findViewById(R.id.check_view);
			normalLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.VISIBLE);

			// showFragment runs before oldPosition is updated, because it needs the old value to
			// skip a reselect and to find the fragment to hide.
			showFragment(position);
			oldPosition = position;
		}
	}

	/**
	 * 取消选择
	 */
	protected void unCheck(int position) {
		Log.i(TAG, "unCheck position=" + position);
		if (position >= 0) {
			View viewgroup = tabs.getChildAt(position);
			LinearLayout normalLayout = (LinearLayout) viewgroup.findViewById(R.id.normal_view);
			LinearLayout checkLayout = (LinearLayout) viewgroup.findViewById(R.id.check_view);
			normalLayout.setVisibility(View.VISIBLE);
			checkLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示新的Fragment
	 */
	protected void showFragment(int newPosition) {
		if (newPosition != oldPosition) {
			TabPagerInfo info = list.get(newPosition);
			String newTag = makeFragmentTag(newPosition);
			Fragment newFragment = manager.findFragmentByTag(newTag);
			// On the first selection this looks up tag "[-1]", finds nothing, and so nothing is
			// hidden.
			Fragment oldFragment = manager.findFragmentByTag(makeFragmentTag(oldPosition));
			FragmentTransaction fragmentTransaction = manager.beginTransaction();

			if (newFragment == null) {
				// The fragment is created from its class name and added under the position tag, so
				// later lookups find it instead of creating another.
				newFragment = Fragment.instantiate(getContext(), info.fragment.getName());
				fragmentTransaction.add(R.id.tab_content, newFragment, newTag);
			} else {
				fragmentTransaction.show(newFragment);
			}

			if (oldFragment != null) {
				oldFragment.setMenuVisibility(false);
				oldFragment.setUserVisibleHint(false);
				fragmentTransaction.hide(oldFragment);
			}

			fragmentTransaction.commitAllowingStateLoss();
			// Running the transaction right away attaches the new fragment before its menu and
			// visibility hints are set below.
			manager.executePendingTransactions();

			newFragment.setMenuVisibility(true);
			newFragment.setUserVisibleHint(true);
		}
	}

	/**
	 * 通过位置生成tag
	 */
	private String makeFragmentTag(int index) {
		// Index 2 yields "cc.cybevel.lib.widget.main[2]"; the tag is the only link between a
		// position and its fragment.
		return "cc.cybevel.lib.widget.main[" + index + "]";
	}
}

/*
 * A full-width dialog at the bottom of the screen that picks a province and then one of its cities
 * on two wheels. The constructor fills the province wheel from the list and the city wheel from
 * the first province. Each province selection refills the city wheel with that province's cities.
 * Any button click dismisses the dialog; submit also reads both selected indices and hands the
 * matching Province and City to the listener.
 */
package com.zennovik.laijian.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.cybevel.lib.util.DisplayUtil;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.City;
import com.zennovik.laijian.bean.Province;
import com.zennovik.laijian.widget.wheelView.LoopView;
import com.zennovik.laijian.widget.wheelView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityWindow extends Dialog implements View.OnClickListener {

	private View btnSubmit, btnCancel;
	private LoopView province, city;
	/**
	 * The empty list is replaced in initData by the constructor's list, which the province
	 * listener then reads.
	 */
	private List<Province> list = new ArrayList<>();

	private OnCitySelectListener listener;

	public void setOnCitySelectListener(OnCitySelectListener listener) {
		this.listener = listener;
	}

	public interface OnCitySelectListener {
		void onCitySelectListener(Province provinceEntity, City city);
	}

	public ProvinceCityWindow(Context context, List<Province> list) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.layout_city);

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DisplayUtil.getScreenWidth(context); // 设置宽度
		window.setGravity(Gravity.BOTTOM);// 设置显示在底部

		btnSubmit = findViewById(R.id.btnSubmit);
		btnCancel = findViewById(R.id.btnCancel);
		province = (LoopView) findViewById(R.id.province);
		city = (LoopView) findViewById(R.id.city);

		province.setNotLoop();
		city.setNotLoop();

		initListener();

		// initData reads element 0, so an empty province list throws IndexOutOfBoundsException
		// here.
		initData(list);
	}

	private void initListener() {
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		province.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Guards against a selection event arriving when there are no provinces to index.
				if (list == null || list.isEmpty()) {
					return;
				}
				initCity(list.get(index).citys);
			}
		});
	}

	private void initData(List<Province> list) {
		this.list = list;
		List<String> dataList = new ArrayList<>();
		for (Province province : list) {
			dataList.add(province.name);
		}
		province.setItems(dataList);

		initCity(list.get(0).citys);
	}

	private void initCity(List<City> list) {
		List<String> dataList = new ArrayList<>();
		for (City city : list) {
			dataList.add(city.name);
		}
		city.setItems(dataList);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch is what closes the dialog on cancel, which has no case of
		// its own.
		dismiss();
		switch (v.getId()) {
			case R.id.btnSubmit:
				if (listener != null) {
					int positionProvince = province.getSelectedItem();
					int positionCity = city.getSelectedItem();

					Province provinceEntity = list.get(positionProvince);
					// The city index applies to the currently selected province's own list. For
					// example, province 3 and city 1 give list.get(3).citys.get(1).
					City city = provinceEntity.citys.get(positionCity);

					listener.onCitySelectListener(provinceEntity, city);
				}
				break;
		}
	}
}

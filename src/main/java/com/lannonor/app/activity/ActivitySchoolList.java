/*
 * Lets the user pick a school and hands it back to the calling screen as the result extra
 * "school". If the stored location is exactly 0,0, it first shows a province/city wheel dialog,
 * filled from BaseInfo.list_address or from the network; confirming a city sets city_id and loads
 * schools. Otherwise it loads schools at once with city_id "0". The loaded list mixes Address rows
 * and School rows. Typing in the search box filters the School rows into a second list shown over
 * the first. Tapping a School in either list ends the activity with that school.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterSchool;
import com.lannonor.app.adapter.AdapterWheelViewAddress;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.School;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.wheelview.OnWheelChangedListener;
import com.lannonor.app.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySchoolList extends BaseActivity {

	private TextView right_1;
	private ListView lv_school;
	private ListView lv_search;
	private View layout_clean;
	private View layout_search;
	private EditText edt_search;

	/**
	 * Read from the "isFilter" extra; when true the header's right button is shown and returns an
	 * "all" choice instead of a real school.
	 */
	private boolean isFilter;
	/**
	 * Separator row with id "0", placed between nearby and other schools; being an Address, it is
	 * ignored by item clicks and skipped by search.
	 */
	private Address otherAddress;
	private AdapterSchool adapter;
	private AdapterSchool adapterSearch;
	/**
	 * Holds both Address and School objects for AdapterSchool; only School entries can be chosen
	 * or searched.
	 */
	private List<Object> data;
	private List<Object> dataSearch;

	/**
	 * Stays "0" until a city is confirmed in the wheel dialog, then is sent to getSchools.
	 */
	private String city_id = "0";
	private View dialog_address;
	private WheelView wv_province;
	private WheelView wv_city;
	private AdapterWheelViewAddress adapterProvince;
	private AdapterWheelViewAddress adapterCity;
	private List<Address> dataProvince;
	private List<Address> dataCity;

	/**
	 * initView must run before setClick because the listeners attach to the views it finds.
	 * buildAddressDialog must run before getData because getAddressData clears and fills the
	 * dataProvince list it creates.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_list);

		setTitleText("学校");
		setLeft1Visibility(true);
		isFilter = getIntent().getBooleanExtra("isFilter", false);
		setRight1Visibility(isFilter);

		initView();
		setClick();
		initData();

		buildAddressDialog();

		getData();
	}

	private void initView() {
		right_1 = (TextView) getRight1();

		lv_school = (ListView) findViewById(R.id.lv_school);
		lv_search = (ListView) findViewById(R.id.lv_search);
		layout_search = findViewById(R.id.layout_search);
		layout_clean = findViewById(R.id.layout_clean);
		edt_search = (EditText) findViewById(R.id.edt_search);

		Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
		drawable.setBounds(0, 0, SizeUtils.dpToPx(14), SizeUtils.dpToPx(14));
		edt_search.setCompoundDrawables(drawable, null, null, null);
	}

	private void setClick() {
		right_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A School with an empty id and the "all" label stands for no school filter.
				School school = new School();
				school.setId("");
				school.setName(getResources().getString(R.string.filter_all));
				doChooseSchool(school);
			}
		});
		// Gaining focus widens the field and opens the keyboard; losing focus shrinks it back and
		// hides the keyboard.
		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showKeyboard(edt_search);
					setEditTextOpen();
				} else {
					dismissKeyboard(edt_search);
					setEditTextClose();
				}
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty edit filters the whole loaded list again. Clearing the text hides
				// the clear button and the search list, and also hides the empty-state view.
				if (s.length() > 0) {
					doSearchSchool(s.toString());
					layout_clean.setVisibility(View.VISIBLE);
					lv_search.setVisibility(View.VISIBLE);
				} else {
					layout_clean.setVisibility(View.GONE);
					lv_search.setVisibility(View.GONE);
					dismissNullData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		layout_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting null text fires onTextChanged with length 0, which takes the hide branch
				// above.
				edt_search.setText(null);
			}
		});
		layout_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edt_search.requestFocus();
			}
		});

		// One listener serves both lists. It reads the item through the tapped list's own adapter,
		// so the position indexes the right data. Address rows (the location header and the
		// separator) are ignored.
		AdapterView.OnItemClickListener chooseSchoolListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof School) {
					School school = (School) item;
					doChooseSchool(school);
				}
			}
		};
		lv_school.setOnItemClickListener(chooseSchoolListener);
		lv_search.setOnItemClickListener(chooseSchoolListener);
	}

	private void initData() {
		right_1.setText(getResources().getString(R.string.filter_all));

		otherAddress = new Address();
		otherAddress.setId("0");
		otherAddress.setName("其他");

		data = new ArrayList<Object>();
		adapter = new AdapterSchool(this, data);
		lv_school.setAdapter(adapter);

		dataSearch = new ArrayList<Object>();
		adapterSearch = new AdapterSchool(this, dataSearch);
		lv_search.setAdapter(adapterSearch);
	}

	/**
	 * putExtra with a School compiles only if School is Serializable or Parcelable; the caller
	 * receives it with RESULT_OK.
	 */
	private void doChooseSchool(School school) {
		Intent intent = new Intent();
		intent.putExtra("school", school);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 获取数据*/
	private void getData() {
		// Both coordinates exactly 0 count as having no location, so the user picks a city first;
		// otherwise schools load with the current city_id.
		if (BaseInfo.location_lat == 0 && BaseInfo.location_lng == 0) {
			getAddressData();
		} else {
			getSchoolData();
		}
	}

	/** 获取学校数据*/
	private void getSchoolData() {
		showProgressDialog();
		NetHelper.getInstance().getSchools(city_id, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// The list is rebuilt in display order: location header, nearby schools, the
				// "other" separator, then the other schools.
				data.clear();
				// 地址
				data.add(responseInfo.getAddress());
				// 附近学校
				for (School temp : responseInfo.getSchoolListNearby()) {
					data.add(temp);
				}
				// 其他
				data.add(otherAddress);
				// 其他学校
				for (School temp : responseInfo.getSchoolListOthers()) {
					data.add(temp);
				}
				if (data == null || data.size() == 0) {
					showNullData();
				} else {
					dismissNullData();
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
			}
		});
	}

	/**获取城市数据*/
	private void getAddressData() {
		// A non-empty BaseInfo.list_address is copied straight into dataProvince. A network result
		// fills only dataProvince.
		if (BaseInfo.list_address == null || BaseInfo.list_address.isEmpty()) {// 检查是否有城市数据
			showProgressDialog();
			NetHelper.getInstance().getAddressAll(new NetRequestCallBack() {

				@Override
				public void onSuccess(NetRequestInfo requestInfo,
						NetResponseInfo responseInfo) {
					dismissProgressDialog();
					dataProvince.clear();
					dataProvince.addAll(responseInfo.getAddressList());
					showAddressDialog();
				}

				@Override
				public void onError(NetRequestInfo requestInfo,
						NetResponseInfo responseInfo) {
					dismissProgressDialog();
					showToastShort(responseInfo.getMessage());
				}

				@Override
				public void onFailure(NetRequestInfo requestInfo,
						NetResponseInfo responseInfo) {
					dismissProgressDialog();
					showToastShort(BaseInfo.net_error_tips);
				}
			});
		} else {
			// 直接显示
			dataProvince.clear();
			dataProvince.addAll(BaseInfo.list_address);
			showAddressDialog();
		}
	}

	/** 创建城市选择框*/
	private void buildAddressDialog() {
		// The dialog view is inflated once here and reused each time showAddressDialog runs.
		// Scrolling the province wheel refills the city wheel.
		dialog_address = View.inflate(this, R.layout.dialog_wheel_view_2, null);
		wv_province = (WheelView) dialog_address.findViewById(R.id.wv_content_1);
		wv_city = (WheelView) dialog_address.findViewById(R.id.wv_content_2);

		dataProvince = new ArrayList<Address>();
		dataCity = new ArrayList<Address>();

		wv_province.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showCity();
			}
		});
	}

	/**显示城市选择框*/
	private void showAddressDialog() {
		showDialogOneButton(this, "请选择所在城市", null, dialog_address, "确定",
				true, new OnDialogButtonClickListener() {

					@Override
					public void OnRightButtonClick(View view) {
					}

					@Override
					public void OnLeftButtonClick(View view) {
						// Reads the city at the city wheel's index. Any exception, such as an
						// index past an empty city list, shows a toast and leaves the dialog open.
						try {
							Address city = dataCity.get(wv_city.getCurrentItem());
							city_id = city.getCity_id();

							getSchoolData();

							dismissDialog();
						} catch (Exception e) {
							showToastShort("请选择正确的城市");
							e.printStackTrace();
						}
					}

					@Override
					public void OnCenterButtonClick(View view) {
					}
				});
		// A fresh adapter picks up the just-refilled dataProvince. The wheel resets to the first
		// province, and the cities are loaded to match it.
		adapterProvince = new AdapterWheelViewAddress(this, dataProvince);
		wv_province.setViewAdapter(adapterProvince);
		wv_province.setCurrentItem(0);

		showCity();
	}

	/** 显示地级市*/
	private void showCity() {
		// Needs dataProvince to be non-empty, or get throws. Example: with the wheel on index 2,
		// that province's sub list becomes the city list.
		Address province = dataProvince.get(wv_province.getCurrentItem());

		dataCity.clear();
		dataCity.addAll(province.getSub());
		adapterCity = new AdapterWheelViewAddress(this, dataCity);
		wv_city.setViewAdapter(adapterCity);
	}

	/** 伸长EditText*/
	private void setEditTextOpen() {
		Log.i("EditTextOpen", "EditTextOpen");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edt_search
				.getLayoutParams();
		// Width 0 with weight 1 makes the field take the row's leftover space. The cast requires
		// the field's parent to be a LinearLayout.
		params.width = 0;
		params.weight = 1;
		edt_search.setLayoutParams(params);
	}

	/** 收缩EditText*/
	private void setEditTextClose() {
		Log.i("EditTextClose", "EditTextClose");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edt_search
				.getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.weight = 0;
		edt_search.setLayoutParams(params);
	}

	/** 搜索学校*/
	private void doSearchSchool(String keyword) {
		// String.contains gives a case-sensitive substring match, and results keep the order of
		// data. Example: the keyword "中" matches every name containing that character.
		dataSearch.clear();
		for (Object obj : data) {
			if (obj instanceof School) {
				School school = (School) obj;
				String name = school.getName();
				if (name.contains(keyword)) {
					dataSearch.add(school);
				}
			}
		}
		// The keyword is set before the notify, so redrawn rows use the current keyword.
		adapterSearch.setKeyword(keyword);
		adapterSearch.notifyDataSetChanged();
		if (dataSearch.isEmpty()) {
			showNullData();
		} else {
			dismissNullData();
		}
	}
}

/*
 * Lets the user edit a set of search filters (gender, city, school and skill category) that arrive
 * in the launching intent's "bundle" extra, and returns the edited set as the activity result when
 * the screen finishes. onCreate reads the four values, binds the views, wires the listeners and
 * shows the starting values. It then builds the province/city wheel dialog and loads address data,
 * from BaseInfo.list_address when that is non-empty and otherwise from the server. School and
 * skill are picked in child screens started with request codes 7 and 5, and the city is picked in
 * the wheel dialog. Gender is set by three radio buttons that the listeners keep mutually
 * exclusive.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterWheelViewAddress;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.School;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.wheelview.OnWheelChangedListener;
import com.lannonor.app.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选
 */
public class ActivityFilter extends BaseActivity {
	private RadioButton rb_man;
	private RadioButton rb_woman;
	private RadioButton rb_all;
	private LinearLayout layout_country;
	private LinearLayout layout_province;
	private LinearLayout layout_school;
	private LinearLayout layout_skill;
	private TextView tv_country_content;
	private TextView tv_province_content;
	private TextView tv_school_content;
	private TextView tv_skill_content;
	private ImageView img_man;
	private ImageView img_woman;
	private Button btn_submit;
	
	private SkillCate skillCate;
	private School school;
	private Address city;
	private String gender;
	/*
	 * wheel view 地址相关(省份-城市)
	 */
	private View dialog_address;
	private WheelView wv_province;
	private WheelView wv_city;
	private List<Address> dataProvince;
	private List<Address> dataCity;
	private AdapterWheelViewAddress adapterProvince;
	private AdapterWheelViewAddress adapterCity;
	
	private static final int ICON_MAN_NORMAL = R.drawable.icon_gender_man_normal;
	private static final int ICON_MAN_SELECTED = R.drawable.icon_gender_man_selected;
	private static final int ICON_WOMAN_NORMAL = R.drawable.icon_gender_woman_normal;
	private static final int ICON_WOMAN_SELECTED = R.drawable.icon_gender_woman_selected;

	private static final int TEXT_COLOR_GENDER_NORMAL = R.color.words_gray_1;
	private static final int TEXT_COLOR_MAN_SELECTED = R.color.main;
	private static final int TEXT_COLOR_WOMAN_SELECTED = R.color.main_red;
	private static final int TEXT_COLOR_ALL_SELECTED = R.color.main_yellow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		
		setTitleText("筛选");
		setLeft1Visibility(true);
		
		// The caller must supply a "bundle" extra, or the next line throws. Each value inside it
		// may be null, which means no filter on that field.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		skillCate = (SkillCate) bundle.getSerializable("skillCate");
		school = (School) bundle.getSerializable("school");
		city = (Address) bundle.getSerializable("city");
		gender = bundle.getString("gender");
		
		initView();
		setClick();
		initData();
		// buildAddressDialog must run before getAddressData, because it creates the dataProvince
		// and dataCity lists that getAddressData fills and showCity reads.
		buildAddressDialog();
		getAddressData();
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("gender", gender);
		bundle.putSerializable("city", city);
		bundle.putSerializable("skillCate", skillCate);
		bundle.putSerializable("school", school);
		intent.putExtra("bundle", bundle);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves the previous school or skill unchanged.
		if(resultCode != RESULT_OK) return;
		switch (requestCode) {
		// Code 5 comes from doChooseSkill, which returns the skill nested in a "bundle" extra.
		// Code 7 comes from doChooseSchool, which returns the school as a direct extra.
		case 5:
			Bundle bundle = data.getBundleExtra("bundle");
			skillCate = (SkillCate) bundle.getSerializable("skillCate");
			refreshContent();
			break;
		case 7:
			school = (School) data.getSerializableExtra("school");
			refreshContent();
			break;

		default:
			break;
		}
	}

	private void initView() {
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		
		layout_country = (LinearLayout) findViewById(R.id.layout_country);
		layout_province = (LinearLayout) findViewById(R.id.layout_province);
		layout_school = (LinearLayout) findViewById(R.id.layout_school);
		layout_skill = (LinearLayout) findViewById(R.id.layout_skill);
		
		tv_country_content = (TextView) findViewById(R.id.tv_country_content);
		tv_province_content = (TextView) findViewById(R.id.tv_province_content);
		tv_school_content = (TextView) findViewById(R.id.tv_school_content);
		tv_skill_content = (TextView) findViewById(R.id.tv_skill_content);
		
		img_man = (ImageView) findViewById(R.id.img_man);
		img_woman = (ImageView) findViewById(R.id.img_woman);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void setClick() {
		rb_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each listener unchecks the other two so only one stays checked. Those uncheck
				// calls fire the other listeners with isChecked false, and they ignore it. Gender
				// is coded as "1" for man, "2" for woman and "" for all.
				if(isChecked) {
					rb_woman.setChecked(false);
					rb_all.setChecked(false);
					gender = "1";
					refreshContent();
				}
			}
		});
		rb_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					rb_man.setChecked(false);
					rb_all.setChecked(false);
					gender = "2";
					refreshContent();
				}
			}
		});
		rb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					rb_man.setChecked(false);
					rb_woman.setChecked(false);
					gender = "";
					refreshContent();
				}
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		layout_country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToastShort("暂未开放其他国家~");
			}
		});
		layout_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddressDialog();
			}
		});
		layout_school.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChooseSchool();
			}
		});
		layout_skill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChooseSkill();
			}
		});
		
		// The province row stays disabled until getAddressData has loaded provinces. If that load
		// fails, the row stays disabled.
		setViewEnable(false);
	}

	private void setViewEnable(boolean isEnable) {
		layout_province.setEnabled(isEnable);
	}
	
	private void initData() {
		tv_country_content.setText("中国");
		
		if(city != null) {
			tv_province_content.setText(city.getName());
		}
		
		if(skillCate != null) {
			tv_skill_content.setText(skillCate.getName());
		}
		if(school != null) {
			tv_school_content.setText(school.getName());
		}
		
		// When setChecked changes a button's state, its listener runs, which sets gender and calls
		// refreshContent to paint the first icons and colours. A null or unknown gender lands on
		// "all", and its listener then rewrites gender to "".
		if("2".equals(gender)) {
			rb_woman.setChecked(true);
		} else if("1".equals(gender)) {
			rb_man.setChecked(true);
		} else {
			rb_all.setChecked(true);
		}
	}
	
	/*********************** 根据所选数据，刷新页面显示 ************************/
	private void refreshContent() {
		// A null skill or school shows the filter_all text, so a value cleared by a child screen
		// reads as "all".
		tv_skill_content.setText(skillCate == null ? getResources().getString(R.string.filter_all) : skillCate.getName());
		tv_school_content.setText(school == null ? getResources().getString(R.string.filter_all) : school.getName());

		// Only the man and woman options have icons. The "all" option is shown by its text colour
		// alone.
		img_man.setImageResource(rb_man.isChecked() ? ICON_MAN_SELECTED : ICON_MAN_NORMAL);
		img_woman.setImageResource(rb_woman.isChecked() ? ICON_WOMAN_SELECTED : ICON_WOMAN_NORMAL);
		
		rb_man.setTextColor(rb_man.isChecked() ? getTextColor(TEXT_COLOR_MAN_SELECTED) : getTextColor(TEXT_COLOR_GENDER_NORMAL));
		rb_woman.setTextColor(rb_woman.isChecked() ? getTextColor(TEXT_COLOR_WOMAN_SELECTED) : getTextColor(TEXT_COLOR_GENDER_NORMAL));
		rb_all.setTextColor(rb_all.isChecked() ? getTextColor(TEXT_COLOR_ALL_SELECTED) : getTextColor(TEXT_COLOR_GENDER_NORMAL));
		Log.e("gender", gender+ " ====");
	}
	
	private int getTextColor(int resId) {
		return getResources().getColor(resId);
	}

	
	// 选择学校
	private void doChooseSchool() {
		Intent intent = new Intent(ActivityFilter.this, ActivitySchoolList.class);
		intent.putExtra("isFilter", true);
		startActivityForResult(intent, 7);
	}
	
	//选择技能
	private void doChooseSkill() {
		Intent intent = new Intent(ActivityFilter.this, ActivitySkillList.class);
		intent.putExtra("isFilter", true);
		startActivityForResult(intent, 5);
	}
	
	
	/*********************** 省份、城市相关 ************************/
	
	// 获取区域数据（无缓存时从服务器获取）
	private void getAddressData() {
		// Declared final because the network callback below captures it.
		final Address allProv = new Address();
		// A synthetic "all" province with an empty id is placed at index 0. Its only city is an
		// "all" city with an empty id, so confirming the first entry stores an Address with id ""
		// as the city.
		allProv.setId("");
		allProv.setName(getResources().getString(R.string.filter_all));
		
		Address allCity = new Address();
		allCity.setId("");
		allCity.setName(getResources().getString(R.string.filter_all));
		
		List<Address> sub = new ArrayList<>();
		sub.add(allCity);
		allProv.setSub(sub);
		
		// Both branches fill the same dataProvince list that adapterProvince wraps, enable the
		// province row, and then load the cities of the selected province.
		if(BaseInfo.list_address != null && !BaseInfo.list_address.isEmpty()) {
			dataProvince.clear();
			dataProvince.add(allProv);
			dataProvince.addAll(BaseInfo.list_address);
			setViewEnable(true);
			showCity();
			
		} else {
			showProgressDialog();
			NetHelper.getInstance().getAddressAll(new NetRequestCallBack() {
				@Override
				public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					dismissProgressDialog();
					dataProvince.clear();
					dataProvince.add(allProv);
					dataProvince.addAll(responseInfo.getAddressList());
					setViewEnable(true);
					showCity();
				}
				@Override
				public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					dismissProgressDialog();
					showToastShort(responseInfo.getMessage());
				}
				@Override
				public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					dismissProgressDialog();
					showToastShort(BaseInfo.net_error_tips);
				}
			});
		}
	}

	//初始化地址对话框
	private void buildAddressDialog() {
		dialog_address = View.inflate(ActivityFilter.this, R.layout.dialog_wheel_view_2, null);
		wv_province = (WheelView) dialog_address.findViewById(R.id.wv_content_1);
		wv_city = (WheelView) dialog_address.findViewById(R.id.wv_content_2);
		
		dataProvince = new ArrayList<Address>();
		dataCity = new ArrayList<Address>();
		// The province adapter keeps this list object, so getAddressData refills it in place
		// instead of replacing it.
		adapterProvince = new AdapterWheelViewAddress(ActivityFilter.this, dataProvince);
		
		wv_province.setViewAdapter(adapterProvince);
		wv_province.setCurrentItem(0);
		// Each time the province wheel moves, the city list is rebuilt and the city wheel goes
		// back to its first entry.
		wv_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showCity();
			}
		});
	}
	//显示地址对话框
	private void showAddressDialog() {
		showDialogOneButton(this, "请选择所在城市", null, dialog_address, "确定", true, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {}
			@Override
			public void OnLeftButtonClick(View v) {
				// The left button is the confirm button. If dataCity has no entry at the city
				// wheel's index, get throws, the toast is shown and the dialog stays open.
				try {
					city = dataCity.get(wv_city.getCurrentItem());
					tv_province_content.setText(city.getName());
					dismissDialog();
				} catch (Exception e) {
					showToastShort("请选择正确的城市");
					e.printStackTrace();
				}
			}
			@Override
			public void OnCenterButtonClick(View v) {}
		});
	}
	//为省份、城市对话框设置对应的数据
	private void showCity() {
		// Expects dataProvince to be non-empty and each province to carry a non-null sub list,
		// because addAll throws on null.
		Address temp = dataProvince.get(wv_province.getCurrentItem());
		dataCity.clear();
		dataCity.addAll(temp.getSub());
		// Because dataCity is reused, a new adapter is set each time to make the city wheel show
		// the replaced contents.
		adapterCity = new AdapterWheelViewAddress(ActivityFilter.this, dataCity);
		wv_city.setViewAdapter(adapterCity);
		wv_city.setCurrentItem(0);
	}
}

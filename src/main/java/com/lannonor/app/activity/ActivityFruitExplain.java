/*
 * Lists the rules of one Fruit object, which the caller passes as a Serializable under "fruit" in
 * the "bundle" extra. onCreate reads the extra, finds the ListView, and then binds the fruit's
 * rule list to an AdapterFruitRule.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterFruitRule;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.data.Fruit;
import com.lannonor.app.data.FruitRule;

import java.util.List;

public class ActivityFruitExplain extends BaseActivity{

	private Fruit fruit;
	
	private ListView lv_fruit;
	
	private AdapterFruitRule adapter;
	private List<FruitRule> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_explain);
		
		setTitleText("获得说明");
		setLeft1Visibility(true);
		
		Bundle bundle = getIntent().getBundleExtra("bundle");
		
		if(bundle != null)
		{
			fruit = (Fruit) bundle.getSerializable("fruit");
		}
		
		initView();
		setClick();
		initData();
	}
	
	private void initView()
	{
		lv_fruit = (ListView)findViewById(R.id.lv_fruit);
	}
	
	private void setClick()
	{
		
	}
	
	private void initData()
	{
		// The rules come only from the Fruit passed in, and no network request is made here.
		data = fruit.getRules();
		adapter = new AdapterFruitRule(this, data);
		lv_fruit.setAdapter(adapter);
	}

}

/*
 * Lists the user's skills and lets them add or edit each one in ActivitySkillEdit. The list comes
 * in as JSON under "data_skill" inside a "bundle" extra. Every add or edit is started with request
 * code 6, and each returned skill is merged back into the same list the adapter shows. Because
 * finish is overridden, any way out returns the whole list as JSON with RESULT_OK.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterSkillManager;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.Skill;

import java.util.List;

public class ActivitySkillManager extends BaseActivity {

	private ListView lv_skill;
	private Button btn_add;

	private List<Skill> data;
	private AdapterSkillManager adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_manager);
		setTitleText("技能管理");
		setLeft1Visibility(true);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Assumes the "bundle" extra is present, since getString is called on it directly.
		data = JSON.parseArray(bundle.getString("data_skill"), Skill.class);
		initView();
		setClick();
		initData();
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("data_skill", JSON.toJSONString(data));
		intent.putExtra("bundle", bundle);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 6:
				Bundle bundle = data.getBundleExtra("bundle");
				Skill skill = JSON.parseObject(bundle.getString("skill"), Skill.class);
				// replace the edited skill in place, or append a new one
				int index = this.data.indexOf(skill);
				if (index == -1) {
					index = this.data.size();
				}
				this.data.remove(skill);
				this.data.add(index, skill);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void initView() {
		lv_skill = (ListView) findViewById(R.id.lv_skill);
		btn_add = (Button) findViewById(R.id.btn_add);
	}

	private void setClick() {
		lv_skill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Skill skill = (Skill) parent.getAdapter().getItem(position);
				doEditSkill(skill);
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doAddSkill();
			}
		});
	}

	/**
	 * An empty list shows a hint and opens the add screen right away.
	 */
	private void initData() {
		adapter = new AdapterSkillManager(this, data);
		lv_skill.setAdapter(adapter);
		if (BaseUtils.isEmptyList(data)) {
			showToastShort("请先添加技能吧~");
			doAddSkill();
		}
	}

	private void doEditSkill(Skill skill) {
		Intent intent = new Intent(this, ActivitySkillEdit.class);
		Bundle bundle = new Bundle();
		bundle.putString("skill", JSON.toJSONString(skill));
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 6);
	}

	/**
	 * Sends no skill, so the edit screen receives no "bundle" extra.
	 */
	private void doAddSkill() {
		Intent intent = new Intent(this, ActivitySkillEdit.class);
		startActivityForResult(intent, 6);
	}
}

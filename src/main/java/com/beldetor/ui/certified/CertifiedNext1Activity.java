/*
 * Lists the certified tags received as the "tagList" intent extra. Tapping one opens
 * CertifiedNext2Activity with that tag's id and name.
 */
package com.beldetor.ui.certified;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.CertifiedNext1TagAdapter;
import com.beldetor.entity.CertifiedTag;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.ui.base.BaseActivity;

import java.util.List;

public class CertifiedNext1Activity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.listView)
	private CustomListView listView;
	private List<CertifiedTag> tagList;
	private CertifiedNext1TagAdapter certifiedNext1TagAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certified_next1);
		ViewUtils.inject(this);
		// Adds this screen to the static UserService.certifiedActivityList, the same list
		// CertifiedNext2Activity joins.
		UserService.certifiedActivityList.add(this);
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		tagList = (List<CertifiedTag>) getIntent().getSerializableExtra(
				"tagList");
		if (tagList == null) {
			finish();
		}
		listView.setOnItemClickListener(this);
		certifiedNext1TagAdapter = new CertifiedNext1TagAdapter(this, tagList);
		listView.setAdapter(certifiedNext1TagAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public String getPageName() {
		return "certifiedNext1Page";
	}

	@OnClick({ R.id.backImage })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage: // 返回
			clickBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against taps when no tags were passed in.
		if (tagList == null || tagList.size() == 0) {
			return;
		}
		// Positions are offset by one: position 0 is ignored, and position 1 opens tagList.get(0).
		if (position >= 1) {
			CertifiedTag tag = tagList.get(position - 1);
			Intent intent = new Intent(CertifiedNext1Activity.this,
					CertifiedNext2Activity.class);
			intent.putExtra("tagId", tag.getTagId());
			intent.putExtra("tagName", tag.getTagName());
			startActivity(intent);
		}
	}
}

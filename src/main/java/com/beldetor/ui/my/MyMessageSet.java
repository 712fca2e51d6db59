/*
 * Shows three Config flags as checkboxes. onCreate copies the stored values into the boxes, and
 * each toggle writes only the flag that changed back through ConfigService.
 */
package com.beldetor.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.Config;
import com.beldetor.service.ConfigService;
import com.beldetor.ui.base.BaseActivity;

/**
 * 消息设置: the Config switches PushService reads (messageReceive = notify, messageVoice = sound,
 * messageShake = vibrate).
 */
public class MyMessageSet extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CheckBox receiveBox, voiceBox, shakeBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_set);
		((TextView) findViewById(R.id.tv_title)).setText("消息设置");
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		Config config = ConfigService.get(this);
		receiveBox = (CheckBox) findViewById(R.id.mTogBtn_1);
		voiceBox = (CheckBox) findViewById(R.id.mTogBtn_2);
		shakeBox = (CheckBox) findViewById(R.id.mTogBtn_3);
		receiveBox.setChecked(config.getMessageReceive());
		voiceBox.setChecked(config.getMessageVoice());
		shakeBox.setChecked(config.getMessageShake());
		// The listeners are attached after the boxes are filled, so the setChecked calls above do
		// not trigger a save.
		receiveBox.setOnCheckedChangeListener(this);
		voiceBox.setOnCheckedChangeListener(this);
		shakeBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// read again so fields changed elsewhere meanwhile are kept
		Config config = ConfigService.get(this);
		if (buttonView == receiveBox) {
			config.setMessageReceive(isChecked);
		} else if (buttonView == voiceBox) {
			config.setMessageVoice(isChecked);
		} else {
			config.setMessageShake(isChecked);
		}
		// The whole Config object is saved, with only the toggled field changed since it was read.
		ConfigService.save(this, config);
	}

	@Override
	public String getPageName() {
		return "MyMessageSetPage";
	}
}

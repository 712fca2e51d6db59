/*
 * Reads a bundled text asset completely into memory and shows it under a fixed title; the title
 * bar's left button goes back.
 */
package com.beldetor.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 用户服务协议: shows assets/service_agreement.txt.
 */
public class PsdServiceAgreement extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psd_service_agree);
		((TextView) findViewById(R.id.tv_title)).setText("用户服务协议");
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.psd_content_show)).setText(readAgreement());
	}

	private String readAgreement() {
		try {
			// The bytes are collected whole and decoded once as UTF-8, so a multi-byte character
			// split across two 4096-byte reads still decodes correctly.
			InputStream is = getAssets().open("service_agreement.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// If the asset cannot be opened or read, the text view is set to an empty string and
			// the page still opens.
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		// This listener is registered only on btn_title_left, so any click here is a back press.
		clickBack();
	}

	@Override
	public String getPageName() {
		return "PsdServiceAgreementPage";
	}
}

/*
 * Shows an untitled about screen whose version label is filled from UpdateUtil.getLocalVersion and
 * whose button with id comfirm closes the screen through onClick.
 */
package com.renvera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvera.utils.UpdateUtil;

public class AboutUsActivity extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		
		Button back = (Button)findViewById(R.id.comfirm);
		back.setOnClickListener(this);
		TextView version = null;
		// Any failure while finding the label or reading the version is only printed, so the
		// screen still opens, with the label left as the layout defines it.
		try {
			version = (TextView) findViewById(R.id.about_version);
			version.setText("版本："+UpdateUtil.getLocalVersion(AboutUsActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}

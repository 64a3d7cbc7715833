/*
 * Shows the splash image fading in from 0.1 to full opacity over three seconds, then opens
 * HomeActivity and finishes. The activity is its own animation listener and dialog click listener:
 * if there is no network connection when the fade starts, it shows a dialog and clears the
 * animation, leaving the buttons to either open system settings, after which coming back opens
 * HomeActivity, or kill the process.
 */
package com.renvera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.renvera.utils.DialogUtil;
import com.renvera.utils.NetWorkUtil;

/**
 * start activity
 */
public class WelcomeActivity extends Activity implements
		Animation.AnimationListener, DialogInterface.OnClickListener {
	private NetWorkUtil util = null;
	AlphaAnimation animation = null;
	ImageView startImg = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.welcome);
		util = NetWorkUtil.getUtil();
		animation = new AlphaAnimation(0.1F, 1.0F);
		animation.setDuration(3000L);
		animation.setAnimationListener(this);
		startImg = (ImageView) findViewById(R.id.startimg);
		startImg.setAnimation(animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		startActivity(new Intent(this, HomeActivity.class));
		this.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The connection is checked when the fade begins; clearing the animation stops it, so
		// leaving this screen then depends on the dialog buttons.
		if (!util.isConnected(this)) {
			DialogUtil.getAlertDialog(this, "友情提示:", "网络连接异常，请检查是否打开数据/WI-FI网络",
					"设置网络", this, "关闭", this).show();
			startImg.clearAnimation();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			// Opens system settings; the login screen opens when the user comes back from them.
			startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0); //进入系统设置界面
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code, so returning from settings opens the login screen whether or
		// not the network was turned on.
		this.startActivity(new Intent(this, HomeActivity.class));
		this.finish();
	}
}

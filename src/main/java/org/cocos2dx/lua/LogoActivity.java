/*
 * Shows a splash layout for two seconds, then starts AppActivity and closes itself. A fully opaque
 * alpha animation acts only as a timer, and its end listener does the switch.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovio.qkagamemobile.R;

public class LogoActivity extends Activity {
	private ImageView logoImageView = null;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.static_logo);
		
		//设置动画:AlphaAnimation透明渐变效果
		AlphaAnimation anima = new AlphaAnimation(1, 1);
		// Start and end alpha are both 1, so the logo never fades. The 2000 ms duration only sets
		// when onAnimationEnd fires.
		anima.setDuration(2000);//设置动画显示时间

		logoImageView = (ImageView)findViewById(R.id.logo);
		logoImageView.setAnimation(anima);
		
		/* 动画播放之后监听 */
		anima.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(LogoActivity.this, AppActivity.class);  
				LogoActivity.this.startActivity(intent);  
				// Finishing right after starting AppActivity keeps the splash off the back stack.
				LogoActivity.this.finish();  
				overridePendingTransition(0, R.anim.anim_none);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
		});
		
		TextView textView = (TextView)findViewById(R.id.textView1);
		//获取屏幕宽度,为了适配不同屏幕
		int screenwidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Integer division scales the text with screen width. For example, a 1080 px wide screen
		// gives 1080/70 = 15 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth/70);
	}

	
	 @Override   
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed, so the splash can't be left before the timer ends.
		 if(keyCode == KeyEvent.KEYCODE_BACK) {
			 return true;
		 }else {
			 return super.onKeyDown(keyCode, event);
		 }
	 }
}

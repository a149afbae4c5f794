/*
 * Lets the user pick one of three image-loading modes, stored as 0, 1 or 2. Clicking a row shows
 * only that row's check image, saves the number under "imageLoadingState" in the shared settings
 * and copies it into CacheUtil.imageLoadingState. At the end of initUI that static value decides
 * which check image starts visible. The back icon opens SettingMoreActivity and closes this
 * screen.
 */
package com.brivovo.zzyzy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivovo.zzyzy.http.CacheUtil;

public class SettingMoreGPRSActivity extends BaseActivity {
	
	private RelativeLayout setting_more_gprs_title_rl;
	private ImageView setting_more_gprs_back;	
	private ImageView setting_more_gprs_01_img,setting_more_gprs_02_img,setting_more_gprs_03_img;
	private RelativeLayout setting_more_gprs_01,setting_more_gprs_02,setting_more_gprs_03;
	/**
	 * One editor, taken from the application's settings object when the activity is built, is
	 * shared by all three row listeners; each listener commits right after its putInt.
	 */
	SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_setting_more_gprs);
		initUI();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void initUI(){
		setting_more_gprs_title_rl=(RelativeLayout)findViewById(R.id.setting_more_gprs_title_rl);
		setting_more_gprs_title_rl.setBackgroundColor(CacheUtil.skinColorInt);
		
		setting_more_gprs_back=(ImageView)findViewById(R.id.setting_more_gprs_back);
		// The back icon starts a new SettingMoreActivity and then finishes this one, instead of
		// returning to an existing screen; the system back key keeps the default behaviour.
		setting_more_gprs_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SettingMoreGPRSActivity.this,SettingMoreActivity.class);                
				startActivity(intent); 
				SettingMoreGPRSActivity.this.finish();
			}
		});
		setting_more_gprs_01_img=(ImageView)findViewById(R.id.setting_more_gprs_01_img);
		setting_more_gprs_01=(RelativeLayout)findViewById(R.id.setting_more_gprs_01);
		// This listener uses the 02 and 03 check images, which are looked up further down; that
		// works because no click can arrive before initUI has returned.
		setting_more_gprs_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting_more_gprs_01_img.setVisibility(View.VISIBLE);
				setting_more_gprs_02_img.setVisibility(View.INVISIBLE);
				setting_more_gprs_03_img.setVisibility(View.INVISIBLE);
				// The choice is written to storage with commit() before the static copy is
				// changed, so other screens reading CacheUtil and the next launch see the same
				// value.
				editor.putInt("imageLoadingState", 0);
				editor.commit();
				CacheUtil.imageLoadingState=0;
			}
		});
		setting_more_gprs_02_img=(ImageView)findViewById(R.id.setting_more_gprs_02_img);
		setting_more_gprs_02=(RelativeLayout)findViewById(R.id.setting_more_gprs_02);
		setting_more_gprs_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting_more_gprs_01_img.setVisibility(View.INVISIBLE);
				setting_more_gprs_02_img.setVisibility(View.VISIBLE);
				setting_more_gprs_03_img.setVisibility(View.INVISIBLE);
				editor.putInt("imageLoadingState", 1);
				editor.commit();
				CacheUtil.imageLoadingState=1;				
			}
		});
		setting_more_gprs_03_img=(ImageView)findViewById(R.id.setting_more_gprs_03_img);
		setting_more_gprs_03=(RelativeLayout)findViewById(R.id.setting_more_gprs_03);
		setting_more_gprs_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting_more_gprs_01_img.setVisibility(View.INVISIBLE);
				setting_more_gprs_02_img.setVisibility(View.INVISIBLE);
				setting_more_gprs_03_img.setVisibility(View.VISIBLE);
				editor.putInt("imageLoadingState", 2);
				editor.commit();
				CacheUtil.imageLoadingState=2;
			}
		});
		// A stored value outside 0 to 2 matches no branch, so all three check images keep their
		// layout visibility.
		if(CacheUtil.imageLoadingState==0){
			setting_more_gprs_01_img.setVisibility(View.VISIBLE);
			setting_more_gprs_02_img.setVisibility(View.INVISIBLE);
			setting_more_gprs_03_img.setVisibility(View.INVISIBLE);
		}else if(CacheUtil.imageLoadingState==1){
			setting_more_gprs_01_img.setVisibility(View.INVISIBLE);
			setting_more_gprs_02_img.setVisibility(View.VISIBLE);
			setting_more_gprs_03_img.setVisibility(View.INVISIBLE);
		}else if(CacheUtil.imageLoadingState==2){
			setting_more_gprs_01_img.setVisibility(View.INVISIBLE);
			setting_more_gprs_02_img.setVisibility(View.INVISIBLE);
			setting_more_gprs_03_img.setVisibility(View.VISIBLE);
		}
	}

}

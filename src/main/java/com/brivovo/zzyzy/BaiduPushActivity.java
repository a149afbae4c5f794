/*
 * Activity that only calls BaseActivity's onCreate and adds nothing else.
 */
package com.brivovo.zzyzy;

import android.os.Bundle;

public class BaiduPushActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}


}

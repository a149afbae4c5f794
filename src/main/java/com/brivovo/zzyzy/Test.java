/*
 * An empty activity that only runs the base onCreate and sets no layout.
 */
package com.brivovo.zzyzy;

import android.app.Activity;
import android.os.Bundle;

public class Test extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}

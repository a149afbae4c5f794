/*
 * Empty Activity subclass with no members; it behaves exactly like Activity.
 */
package com.brivovo.zzyzy;

import android.app.Activity;

public class BusinesMapActivity extends Activity {
}

/*
 * Stand-in for ImageAdapter of the android-viewflow copy (package com.zhf.android_viewflow), the adapter of the
 * home screen's picture flow. The app only declares a field of this type, so it is an empty adapter shell.
 */
package com.zhf.android_viewflow;

import android.widget.BaseAdapter;

public abstract class ImageAdapter extends BaseAdapter {
}

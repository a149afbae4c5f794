/*
 * Stand-in for WheelView of the android-wheel library (package kankan.wheel.widget), a spinning picker. The app
 * only declares a field of this type and calls none of its members, so it is a plain View here.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws and scrolls nothing, unlike the library's wheel picker.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

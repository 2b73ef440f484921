// Stand-in for AndroidX's androidx.constraintlayout.widget.ConstraintLayout, which no registry here
// serves: a plain FrameLayout, so layouts place its children with android:layout_gravity.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    /**
     * Unlike AndroidX's class, this stub has no Context-only constructor.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for AndroidX's androidx.viewbinding.ViewBinding, which no registry here serves.
package androidx.viewbinding;

import android.view.View;

/** A binding of a layout's views; getRoot() is the layout's root view. */
public interface ViewBinding {
    View getRoot();
}

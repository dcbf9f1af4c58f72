// Stands in for androidx/android viewbinding's ViewBinding (the viewbinding artifact the data-binding
// runtime 9.5.0 names is not served): the one method ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

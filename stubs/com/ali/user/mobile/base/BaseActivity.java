// Stand-in for the sign-in SDK's base screen, which its in-tree screens extend: a plain Activity.
package com.ali.user.mobile.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}

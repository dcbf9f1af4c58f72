/*
 * Activity whose creation runs the base setup and then fetches its launching intent.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * OAuth授权界面
 */
public class OAuthActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
	}
}

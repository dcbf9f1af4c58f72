/*
 * Static factories that each return an AlertDialog.Builder tied to a different dialog theme:
 * plain, multi-choice or single-choice. Callers finish setting up the builder and create the
 * dialog themselves.
 */
package com.taobao.myshop.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.taobao.myshop.R;

public class HoloAlertBuilderFactory {
	public static AlertDialog.Builder createHoloBuilder(Context context){
		// The two-argument constructor applies this theme resource to the dialogs the builder
		// creates.
		AlertDialog.Builder builder =new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
		return builder;
	}
	
	public static AlertDialog.Builder createMultiChoiceHoloBuilder(Context context){
		AlertDialog.Builder builder =new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_MultiChoice);
		return builder;
	}
	
	
	public static AlertDialog.Builder createSingleChoiceHoloBuilder(Context context){
		AlertDialog.Builder builder =new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_SingleChoice);
		return builder;
	}
}

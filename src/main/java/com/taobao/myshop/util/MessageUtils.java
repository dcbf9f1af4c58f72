package com.taobao.myshop.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.taobao.myshop.MyShopApplication;

/**
 * Toasts on the application context and the small dialogs the printer screens show.
 */
public class MessageUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyShopApplication.sApplication, msg, Toast.LENGTH_LONG).show();
    }

    public static void shortToast(String msg) {
        Toast.makeText(MyShopApplication.sApplication, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A spinning progress dialog, built but not shown.
     */
    public static ProgressDialog getProgressDialog(Activity activity, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Shows the items as a list in a centred dialog; a tap calls listener and closes the dialog.
     */
    public static void listSelectDialogCenter(Activity activity, String title, String[] items,
                                              final AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(list).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.show();
    }

    /**
     * A message dialog with up to three buttons (a null text leaves that button out), all
     * answered by listener; built but not shown.
     */
    public static AlertDialog customDialog(Activity activity, String title, String content, String positive,
                                           String negative, String neutral, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(content);
        if (positive != null) {
            builder.setPositiveButton(positive, listener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, listener);
        }
        return builder.create();
    }
}

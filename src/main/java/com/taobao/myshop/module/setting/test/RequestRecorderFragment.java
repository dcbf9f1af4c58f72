/*
 * Lists the mtop requests that Mtopfit has recorded, one row each with the time and API name, and
 * on a tap shows that call's request and response JSON, indented, in a dialog. getRecordList
 * replaces the before field with the recorder's list and builds the row strings from it in the
 * same order, so a row position is also an index into before. Refresh clears the adapter and
 * reloads through getRecordList, which keeps rows and before aligned.
 */
package com.taobao.myshop.module.setting.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.mtopfit.MtopItem;
import com.taobao.mtopfit.Mtopfit;
import com.taobao.myshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RequestRecorderFragment extends Fragment {

    private ListView listView;
    private TextView textView;
    private AlertDialog textShownDialog;

    private Button refresh;

    private ArrayAdapter<String> arrayAdapter;

    /**
     * Made in onCreateView before init runs, because getRecordList formats every row with it.
     */
    private SimpleDateFormat sdf;

    /**
     * The recorder list behind the current rows; the tap handler reads item details from it by row
     * position.
     */
    private ArrayList<MtopItem> before;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // 24-hour time without a date, so a call made at 2:03:27 PM shows as "14:03:27".
        sdf = new SimpleDateFormat("HH:mm:ss");
        textShownDialog = new AlertDialog.Builder(getActivity()).
            setNegativeButton("取消", null).create();
        // Reset with the new dialog so a fresh TextView is attached to it on the first tap.
        textView = null;
        View root = inflater.inflate(R.layout.fragment_request_recorder, container, false);
        init(root);
        return root;
    }

    private void init(View root) {

        refresh = (Button) root.findViewById(R.id.refresh);
        listView = (ListView) root.findViewById(R.id.list_view);

        // The first getRecordList call fills both the adapter's strings and before.
        arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, getRecordList());
        listView.setAdapter(arrayAdapter);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // Clearing before adding keeps old rows from staying in the list next to the
                // reloaded ones.
                arrayAdapter.clear();
                arrayAdapter.addAll(getRecordList());
                arrayAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 try {
                     // Same as position < size; a row position beyond before's size shows no
                     // dialog.
                     if (before != null && before.size() >= position + 1)
                     {
                         if (textView == null) {
                             textView = new TextView(getActivity());
                             textView.setTextIsSelectable(true);
                             textShownDialog.setView(textView);
                         }

                         // The request data is turned into a JSON string and parsed again into an
                         // org.json JSONObject so it can be indented with toString(2).
                         String requestText = new JSONObject(before.get(position).requestJsonData.toJSONString()).toString(2);
                         String responseText = before.get(position).response.getDataJsonObject().toString(2);
                         textView.setText("====Request====\n" +
                                 requestText
                                 + "\n====Response====\n" +
                                 responseText);
                         textShownDialog.show();
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            }
        });

    }

    private List<String> getRecordList() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        before = Mtopfit.INSTANCE.getRecorder();
        ArrayList<String> after = new ArrayList<>();
        // Rows follow the recorder's order, each built from the item's timeStamp and its
        // response's API name.
        for (MtopItem mtopItem : before) {
            after.add(sdf.format(new Date(mtopItem.timeStamp)) + ": " +
            mtopItem.response.getApi());
        }
        return after;
    }

}

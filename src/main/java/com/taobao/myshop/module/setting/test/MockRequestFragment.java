/*
 * Test screen that fires mtop requests by hand and shows their raw JSON responses, or prints an
 * order's detail. init builds one reusable dialog and binds the buttons: two send the order id
 * typed in the text field, one asks for the shop info, and seven ask for the first page of the
 * order list with a fixed status each. Every request reports to a TestListener. On success it
 * fills a lazily made selectable TextView in the shared dialog with indented JSON, and on failure
 * it shows a toast. The order-detail request overrides onSuccess to print the data or show it as
 * the dialog message.
 */
package com.taobao.myshop.module.setting.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pnf.dex2jar;
import com.taobao.myshop.R;
import com.taobao.myshop.module.printer.Printer;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.mtop.GetOrderDetailRequest;
import com.taobao.myshop.mtop.GetOrderListRequest;
import com.taobao.myshop.mtop.GetShopInfoRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MockRequestFragment extends Fragment {

    /**
     * Stays null until the first TestListener success creates it and attaches it to the dialog;
     * later successes reuse it.
     */
    private TextView textView;
    /**
     * One dialog is shared by every request result instead of building a new one per response.
     */
    private AlertDialog textShownDialog;
    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // root is kept in a field so onViewCreated can move focus to it.
        root = inflater.inflate(R.layout.fragment_mock, container, false);
        init(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        root.requestFocus();
        super.onViewCreated(view, savedInstanceState);
    }

    private void init(View root) {
        textShownDialog = new AlertDialog.Builder(getActivity()).
            setNegativeButton("取消", null).create();
        // Reset together with the new dialog, so the next success attaches a fresh TextView to
        // this dialog instead of reusing one bound to an older dialog.
        textView = null;

        ((TextView) root.findViewById(R.id.test_version_info))
                .setText("该页面仅测试包使用 - 打包时间 - 11.25 11:02");

        Button getOrderDetail = (Button) root.findViewById(R.id.get_order_detail);
        Button printOrder = (Button) root.findViewById(R.id.print_order);
        // Declared final so both anonymous listeners can read it; both send the field's current
        // text as the order id.
        final EditText printEt = (EditText) root.findViewById(R.id.print_et);
        getOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // false shows the detail JSON in the dialog, while the print button passes true
                // and sends it to Printer instead.
                testGetOrderDetail(printEt.getText().toString(), false);
            }
        });
        printOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                testGetOrderDetail(printEt.getText().toString(), true);
            }
        });

        Button getShopInfo = (Button) root.findViewById(R.id.get_shop_info);
        getShopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testGetShopInfo();
            }
        });

        Button order1 = (Button) root.findViewById(R.id.order1);
        Button order2 = (Button) root.findViewById(R.id.order2);
        Button order3 = (Button) root.findViewById(R.id.order3);
        Button order4 = (Button) root.findViewById(R.id.order4);
        Button order5 = (Button) root.findViewById(R.id.order5);
        Button order6 = (Button) root.findViewById(R.id.order6);
        Button order7 = (Button) root.findViewById(R.id.order7);
        // The status passed is not the button's position: buttons 1 to 7 send 1, 2, 3, 10, 4, 5
        // and 6, so order4 asks for status 10.
        order1.setOnClickListener(new OrderClickListener(1));
        order2.setOnClickListener(new OrderClickListener(2));
        order3.setOnClickListener(new OrderClickListener(3));
        order4.setOnClickListener(new OrderClickListener(10));
        order5.setOnClickListener(new OrderClickListener(4));
        order6.setOnClickListener(new OrderClickListener(5));
        order7.setOnClickListener(new OrderClickListener(6));
    }

    private void testGetOrderDetail(String orderId, final boolean isPrint) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        GetOrderDetailRequest request = new GetOrderDetailRequest();
        // The id is sent as typed, with no trimming or check for an empty field.
        request.tbMainOrderId = orderId;
        // Only onSuccess is overridden, so errors still arrive as TestListener's toasts.
        request.call(new TestListener(){
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                JSONObject newOrderDetailData = mtopResponse.getDataJsonObject();

                if (isPrint) {
                    Printer.print(newOrderDetailData);
                } else {
                    // Uses setMessage with compact JSON, unlike the indented TextView that
                    // TestListener fills.
                    textShownDialog.setMessage(newOrderDetailData.toString());
                    textShownDialog.show();
                }
            }
        });
    }

    private void testGetShopInfo() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        GetShopInfoRequest request = new GetShopInfoRequest();
        request.call(new TestListener());
    }

    private void testGetOrderList(int status) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        GetOrderListRequest request = new GetOrderListRequest();
        // Asks for page 1 with 20 items for the store from ShopModel, with isChildAccount false.
        request.storeId = ShopModel.getStoreId();
        request.pageNo = 1;
        request.pageSize = 20;
        request.orderStatus = status;
        request.isChildAccount = false;
        request.call(new TestListener());
    }

    /**
     * Inner non-static class, so it reads the fragment's dialog and TextView fields and needs
     * getActivity for its toasts.
     */
    class TestListener implements IRemoteBaseListener {

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // The toast text names order detail, but this listener also handles shop-info and
            // order-list calls.
            Toast.makeText(getActivity(), "Get Order Detail SysError: " + mtopResponse.getRetMsg(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Any failure, such as a JSON formatting error, is only printed and no dialog is
            // shown.
            try {
                if (textView == null) {
                    textView = new TextView(getActivity());
                    textView.setTextIsSelectable(true);
                    textShownDialog.setView(textView);
                }
                // toString(2) indents nested JSON by two spaces per level.
                textView.setText(mtopResponse.getDataJsonObject().toString(2));
                textShownDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            Toast.makeText(getActivity(), "Get Order Detail Error: " + mtopResponse.getRetMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each instance holds one order status and requests the list for it on every tap.
     */
    class OrderClickListener implements View.OnClickListener {
        int status;

        public OrderClickListener(int status) {
            this.status = status;
        }

        @Override
        public void onClick(View v) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            testGetOrderList(status);
        }
    }
}

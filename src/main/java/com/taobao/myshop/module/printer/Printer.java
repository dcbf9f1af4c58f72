/*
 * Provides static entry points for printing orders. print wraps order JSON in the takeout template
 * and hands it to the PrintUtil singleton. printOrder first checks the "printer_switch_flag"
 * preference in "PrintConfig", which defaults to false. When the flag is set, it fetches the order
 * detail by id and prints the response data on success; otherwise, and on request errors, it shows
 * a toast.
 */
package com.taobao.myshop.module.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.mtop.GetOrderDetailRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class Printer {
    public static void print(JSONObject printObj){
        OctopusOrderDetailPrintTemplate printTemplate = new OctopusOrderDetailPrintTemplate(printObj);
        PrintUtil.getInstance(MyShopApplication.sApplication).print(printTemplate);
    }
    public static void printOrder(String orderId){
        try{
            // Reads the printer switch from the "PrintConfig" preferences; if the flag was never
            // stored, printing is treated as off.
            boolean isOpenModule = MyShopApplication.sApplication.getSharedPreferences("PrintConfig",
                    Context.MODE_PRIVATE).getBoolean("printer_switch_flag", false);
            if (isOpenModule) {
                GetOrderDetailRequest request = new GetOrderDetailRequest();
                request.tbMainOrderId = orderId;
                // The result arrives in these callbacks, so printOrder returns before anything is
                // printed.
                request.call(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        Log.e("TaobaoIntentService", "Get Order Detail System Error");
                        Toast.makeText(MyShopApplication.sApplication, "获取订单详情失败，无法打印", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // The whole response data object is passed to the template, which reads
                        // tradeInfo, serviceAddress, orderFee and orderItems from it.
                        JSONObject newOrderDetailData = mtopResponse.getDataJsonObject();
                        Printer.print(newOrderDetailData);
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        Log.e("TaobaoIntentService", "Get Order Detail Error: " + mtopResponse.getRetMsg());
                        Toast.makeText(MyShopApplication.sApplication, "获取订单详情失败，无法打印", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(MyShopApplication.sApplication, "未连接到打印机，无法打印", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(MyShopApplication.sApplication, "订单打印异常，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}

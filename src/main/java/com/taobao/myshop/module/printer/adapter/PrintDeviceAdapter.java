/*
 * Shows each print device in the list as a row with its name and a connection label. view2Holder
 * wraps a row view in an InnerViewHolder, and bindView passes the row's device to that holder's
 * initData. A row counts as connected only when its device name equals the name of the device held
 * in ConfigMgr and its own print context reports a connection.
 */
package com.taobao.myshop.module.printer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.myshop.R;

import java.util.List;

public class PrintDeviceAdapter extends BaseListArrayAdapter<PrintDevice> {

    public PrintDeviceAdapter(Context context, int resource, List<PrintDevice> mFoundDevices) {
        super(context, resource, mFoundDevices);
    }

    @Override
    protected ViewHolder view2Holder(View view) {
        return new InnerViewHolder(view);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, PrintDevice data) {
        ((InnerViewHolder) viewHolder).initData(data);
    }


    public class InnerViewHolder extends ExtendViewHolder {
        public InnerViewHolder(View contentView) {
            super(contentView);
            // The two views are looked up once, when the holder is built, so initData only sets
            // text and icon.
            tvName = (TextView) contentView.findViewById(R.id.tv_printer_name);
            tvIcon = (ImageView) contentView.findViewById(R.id.ic_printer_status);
        }

        PrintDevice device;
        public TextView tvName;
        public ImageView tvIcon;

        @Override
        protected void initData(Object data) {
            device = (PrintDevice) data;
            // Devices are matched by name, not address. For example, a listed device with the same
            // name as ConfigMgr's device and a connected context gets the connected label and
            // success icon. If ConfigMgr has no device, or its name is null, the else branch is
            // taken.
            if (device != null && ConfigMgr.getPrintDevice() != null
                    && ConfigMgr.getPrintDevice().getName() != null && ConfigMgr.getPrintDevice().getName().equals(device.getName())
                    && device.getPrintContext() != null && device.getPrintContext().isConnected()) {
                tvName.setText(device.getName() + ":" + getString(R.string.base_print_text_print_device_connected));
                tvIcon.setBackgroundResource(R.drawable.ic_device_print_success);
            } else {
                tvName.setText(device.getName() + ":" + getString(R.string.base_print_text_print_device_unconnect));
                // Clearing the background removes a success icon this view may have shown for an
                // earlier device.
                tvIcon.setBackground(null);
            }
        }
    }
}

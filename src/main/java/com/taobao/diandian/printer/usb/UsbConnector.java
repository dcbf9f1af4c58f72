/*
 * Sends a byte array to a USB device over its bulk OUT endpoint. Data goes in chunks of at most 16
 * KiB, and the loop runs until every byte has been accepted, throwing IOException when a transfer
 * fails. The connection and both endpoints come from UsbConnectorFactory. Writes through one
 * instance are serialized by mWriteBufferLock, which also guards the shared staging buffer.
 */
package com.taobao.diandian.printer.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.pnf.dex2jar;
import com.taobao.diandian.util.TaoLog;

import java.io.IOException;

public class UsbConnector {
    private UsbDeviceConnection myDeviceConnection;
    private UsbEndpoint epOut;
    private UsbEndpoint epIn;

    private final Object mWriteBufferLock = new Object();
    private byte[] mWriteBuffer;

    private final Object mReadBufferLock = new Object();
    private byte[] mReadBuffer;

    public UsbConnector(UsbDeviceConnection myDeviceConnection, UsbEndpoint epOut, UsbEndpoint epIn) {
        this.myDeviceConnection = myDeviceConnection;
        this.epOut = epOut;
        this.epIn = epIn;

        // Both buffers are 16384 bytes, and the write buffer's length caps every bulk transfer at
        // 16384 bytes.
        mWriteBuffer = new byte[16 * 1024];
        mReadBuffer = new byte[16 * 1024];
    }

    /**
     * Returns the total number of bytes accepted, which equals buffer.length when it succeeds; an
     * empty array skips the loop and returns 0.
     */
    public int write(byte[] buffer) throws IOException {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.Logd("UsbConnector","write");


        int offset = 0;

        while (offset < buffer.length) {
            int writeLength;
            int amtWritten;
            synchronized (mWriteBufferLock) {
                byte[] writeBuffer;

                // For example, a 40000-byte buffer is sent as chunks of 16384, 16384 and 7232
                // bytes when each transfer accepts its full length.
                writeLength = Math.min(buffer.length - offset, mWriteBuffer.length);
                // bulkTransfer reads from index 0, so the first chunk is sent straight from the
                // caller's array. Later chunks are copied to the front of mWriteBuffer so they
                // also start at index 0.
                if (offset == 0) {
                    writeBuffer = buffer;
                } else {
                   // copy to local buffer
                   System.arraycopy(buffer, offset, mWriteBuffer, 0, writeLength);
                   writeBuffer = mWriteBuffer;
                }
                // Blocks for up to 1000 ms and returns the number of bytes transferred, or a
                // negative value on failure.
                amtWritten = myDeviceConnection.bulkTransfer(epOut, writeBuffer, writeLength, 1000);
                if (amtWritten <= 0) {
                    TaoLog.Logd("UsbConnector","Error writing " + writeLength
                            + " bytes at offset " + offset + " length=" + buffer.length);
                    throw new IOException("Error writing " + writeLength
                            + " bytes at offset " + offset + " length=" + buffer.length);
                }
            }

            // Advances by the amount actually sent, so a short transfer makes the next pass resend
            // the remainder.
            offset += amtWritten;
        }

        return offset;
    }


}

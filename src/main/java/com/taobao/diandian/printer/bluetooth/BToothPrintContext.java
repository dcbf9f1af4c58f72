/*
 * Drives a Bluetooth printer through a single shared context: it opens an RFCOMM socket to a
 * device address, tracks adapter and connection state in the inherited state field, and turns
 * template text plus an optional bitmap into command bytes sent over the socket. A broadcast
 * receiver registered in the constructor updates state when the adapter toggles or the link drops,
 * and reports changes through sendMessage. write(String, Bitmap) stores the text and image, then
 * doSeperatePrintFunction walks the text line by line, accumulating parsed command bytes and
 * writing them out before any QR code printed as an image. The last successfully connected address
 * is kept in shared preferences so connectLastDevice can reconnect to it. onDestroy tears down the
 * socket, receiver and looper threads and clears the singleton.
 */
package com.taobao.diandian.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.metadataparser.CmdParserUtil;
import com.taobao.diandian.printer.printcontext.PrintContextBase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;

public class BToothPrintContext extends PrintContextBase {

    private BluetoothAdapter mBluetoothAdapter;

    private BroadcastReceiver broadcastReceiver;

    private BluetoothDevice connectedDevice;

    /**
     * Lock that guards creation of mInstance in getInstance.
     */
    private static final Object mInstanceSync = new Object();

    private static BToothPrintContext mInstance;

    /** the Socket */
    private BluetoothSocket socket;

    /** BluetoothDevice */
    private BluetoothDevice rmDevice;

    /** the outputStream of the socket */
    private OutputStream os;

    /**
     * Buffered input from the socket; getDeviceStatus reads single status bytes from it.
     */
    private BufferedInputStream bis;

    /**
     * One-byte scratch buffer that getDeviceStatus reads each status byte into.
     */
    byte[] buffer = new byte[1];

    private SharedPreferences mSP;

    /**
     * Latest text and image passed to write(String, Bitmap); the print helpers read these fields
     * instead of taking parameters, so write must set them first.
     */
    private String content;

    private Bitmap bitmap;

    /**
     * Creates the instance on the first call and returns it on every later call; the context given
     * then is kept, and later context arguments are ignored until onDestroy clears mInstance.
     */
    public static BToothPrintContext getInstance(Context context) {
        synchronized (mInstanceSync) {
            if (mInstance == null) {
                mInstance = new BToothPrintContext(context);
            }
        }
        return mInstance;
    }

    private BToothPrintContext(Context context) {
        this.context = context;
        mSP = context.getSharedPreferences("BTooth", Context.MODE_PRIVATE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // state starts at 1 when an adapter exists and is enabled, otherwise 0; on a device
        // without Bluetooth mBluetoothAdapter stays null.
        isDeviceEnable = mBluetoothAdapter == null ? false : mBluetoothAdapter.isEnabled();
        state = isDeviceEnable ? 1 : 0;
        init();
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context mContext, Intent intent) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    isDeviceEnable = mBluetoothAdapter == null ? false : mBluetoothAdapter
                            .isEnabled();
                    state = isDeviceEnable ? 1 : 0;
                    sendMessage(10, state);
                }

                // On a link drop the connected device is forgotten and state falls back to 1, then
                // listeners get code 21 with the device followed by code 10 with the new state.
                if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    BluetoothDevice device = (BluetoothDevice) intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    connectedDevice = null;
                    state = 1;
                    sendMessage(21, device);
                    sendMessage(10, state);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(broadcastReceiver, intentFilter);
        // mConnectHandler runs on this dedicated looper, which onDestroy quits.
        HandlerThread handlerThread = new HandlerThread("threadconnect");
        handlerThread.start();
        mConnectHandler = new ConnectHandler(handlerThread.getLooper());
        writeThread = new WriteThread();
        writeThread.start();
    }

    /**
     * 记录最后一次手动连接的蓝牙设备MAC值
     * 
     * @param address
     */
    private void setLastConnectedDevice(String address) {
        setSP("last_connected_address", address);
    }

    /**
     * 获取最后一次手动连接的蓝牙设备MAC值
     */
    private String getLastConnectedDevice() {
        return getSP("last_connected_address");

    }

    /**
     * 记录最后一次手动连接的蓝牙设备名称
     * 
     * @param deviceName
     */
    private void setLastConnectedDeviceName(String deviceName) {
        setSP("last_connected_name", deviceName);
    }

    private void setSP(String key, String val) {
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(key, val);
        // commit writes synchronously, so the value is stored before connectDevice goes on to
        // report success.
        editor.commit();
    }

    private String getSP(String key) {
        // Returns null when the key has never been written.
        return mSP.getString(key, null);

    }

    @Override
    public void connectLastDevice() {
        Log.v("BToothPrintContext", "connectLastDevice");
        String lastConnectedAddress = getLastConnectedDevice();
        // A missing or empty saved address reports code 9 instead of trying to connect.
        if(TextUtils.isEmpty(lastConnectedAddress)){
            messageBack(9);
        } else {
            connect(lastConnectedAddress);
        }
    }

    @Override
    public String contentreset(String content) {
        return content;
    }

    @Override
    public void write(String content, Bitmap bitmap) {
        this.content = content;
        this.bitmap = bitmap;
        // While state is 4 nothing is printed: code 4 is reported and a ready-state request is
        // made, with the text and bitmap still held in the fields.
        if (getState() == 4) {
            messageBack(4);
            requestReadyState();
        } else {
            doSeperatePrintFunction();
        }
    }

    /**
     * 把字符串按模板分开处理 是二维码、图片、还是指令
     */
    private void doSeperatePrintFunction() {
        BufferedReader reader = new BufferedReader(new StringReader(content));
        String line = null;
        String qrContent = "";
        // mBuffer accumulates command bytes for plain lines and mode-0 QR codes; it is written out
        // before an image-based QR code and once more after the last line.
        byte[] mBuffer = new byte[0];
        try {
            while ((line = reader.readLine()) != null) {
                if ("tag_printqrcode".equals(line)) {// 如果打印二维码
                    int printMode = ConfigMgr.getPrintQrMode();
                    // 打印模式判断
                    if (0 == printMode) {
                        // In mode 0 the line after the tag is the QR text; if the text ends right
                        // after the tag, readLine gives null and printCmdResult leaves the buffer
                        // unchanged.
                        qrContent = reader.readLine();
                        mBuffer = printCmdResult(qrContent, mBuffer);
                        continue;
                    } else if (1 == printMode) {// 用图形的形式打印二维码
                        // Pending bytes go out first so earlier lines print before the image; the
                        // image helper then returns an empty buffer in place of the bytes already
                        // sent.
                        writeBytes(mBuffer);
                        mBuffer = printBitmapResult();
                        continue;
                    } else {// 用点击矩阵的形式打印二维码
                        writeBytes(mBuffer);
                        mBuffer = printMatrixResult();
                        continue;
                    }
                } else { // 如果打印的不是二维码
                    byte[] result = CmdParserUtil.parseSingleline(line);
                    // Each parsed line is appended after its own ESC_RESET prefix.
                    mBuffer = CmdParserUtil.arraysBytes(mBuffer, CmdParserUtil.ESC_RESET, result);
                }
            }
        } catch (IOException e) {
            // On a read error the bytes gathered so far are still written below.
            Log.e("BToothPrintContext", "", e);
        }
        // 后续所有指令直接发送打印
        writeBytes(mBuffer);
    }
    
    /**
     * Each table maps a pixel value of 0 or 1 to that pixel's bit in the packed byte; the eighth
     * pixel is added as is, giving bit 0. Entries of orgDatas must be 0 or 1, or the two-element
     * lookups throw.
     */
    private static int[] bit7Weights = { 0x00, 0x80 };
    private static int[] bit6Weights = { 0x00, 0x40 };
    private static int[] bit5Weights = { 0x00, 0x20 };
    private static int[] bit4Weights = { 0x00, 0x10 };
    private static int[] bit3Weights = { 0x00, 0x08 };
    private static int[] bit2Weights = { 0x00, 0x04 };
    private static int[] bit1Weights = { 0x00, 0x02 };
    
    /**
     * 以矩阵点击的形式打印二维码
     */
    private byte[] printMatrixResult() {
        byte[] clearBuffer = new byte[0];
        Bitmap newBmp = CmdParserUtil.resizeImage(bitmap, 150, 100);
        byte[] orgDatas = CmdParserUtil.bitmapToBWPix(newBmp, 96); 
        byte[] resetCmd = {0x1b, 0x40};
        writeBytes(resetCmd);
        // Bytes 3 and 4 carry the scaled width, low byte first; a width of 300 would give 44 and
        // 1.
        byte[] startPrintCmd = {0x1d, 0x2a, 0x00, 0x00, 0x00};
        startPrintCmd[2] = 0;
        startPrintCmd[3] = (byte) (newBmp.getWidth() % 256);
        startPrintCmd[4] = (byte) (newBmp.getWidth() / 256);
        int lineBytesLength = newBmp.getWidth();
        int nRealHeight = newBmp.getHeight();
        // Prints the image in bands of eight rows; rows left over when the height is not a
        // multiple of eight are not printed, e.g. a height of 100 gives 12 bands covering 96 rows.
        for(int k = 0; k < nRealHeight / 8; k++){
            writeBytes(startPrintCmd);
            byte[] byte_line = new byte[lineBytesLength];
            // orgDatas holds one entry per pixel, row after row, so band k starts at k*8*width and
            // the same column in the next row lies width entries further on.
            int lineOrgOffset = k * 8 * lineBytesLength;
            for(int j = 0; j < lineBytesLength; j++ ){
                // Column j's eight vertical pixels become one byte, the band's top row in bit 7
                // and its bottom row in bit 0.
                byte_line[j] = (byte)(bit7Weights[orgDatas[lineOrgOffset]] + bit6Weights[orgDatas[lineOrgOffset + lineBytesLength]] + bit5Weights[orgDatas[lineOrgOffset + lineBytesLength * 2]] + bit4Weights[orgDatas[lineOrgOffset + lineBytesLength * 3]]
                        + bit3Weights[orgDatas[lineOrgOffset + lineBytesLength * 4]] + bit2Weights[orgDatas[lineOrgOffset + lineBytesLength * 5]] + bit1Weights[orgDatas[lineOrgOffset + lineBytesLength * 6]] + orgDatas[lineOrgOffset + lineBytesLength * 7]);
                lineOrgOffset++;
            }
            writeBytes(byte_line);
            try {
                // Pauses 400 ms after each band before the line feed; an interrupt is only printed
                // and the next band follows.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            writeBytes(CmdParserUtil.PRINT_NEW_LINE);
        }
        for (int i = 0; i < 3; i++) {
            writeBytes(CmdParserUtil.PRINT_NEW_LINE);
        }
        // Returned empty so the caller's pending buffer starts fresh.
        return clearBuffer;
    }

    /**
     * 用图片打印的形式打印二维码
     */
    private byte[] printBitmapResult() {
        byte[] clearBuffer = new byte[0];
        writeBytes(CmdParserUtil.PIC_PRINT_START_HEAD);
        byte[] mBuffer = new byte[0];
        writeBytes(mBuffer);
        // 准备要打印的数据
        Bitmap newBmp = CmdParserUtil.resizeImage(bitmap, 300, 300);
        byte[] orgDatas = CmdParserUtil.bitmapToBWPix(newBmp, 96); 
        // Width in pixels that the header below declares: 0x26 is 38 bytes, times 8 pixels gives
        // 304.
        int nRealWidth = 304;
        // Height comes from the pixel count, e.g. 91,200 entries give 300 rows.
        int nRealHeight = orgDatas.length / nRealWidth; 
        // Eight header bytes followed by one byte per eight pixels.
        byte[] bmpbuff = new byte[8 + orgDatas.length / 8];
        // GS v 0 指令头, 后接宽度和高度(低字节, 高字节)
        bmpbuff[0] = (byte) 0x1d; // gs
        bmpbuff[1] = (byte) 0x76;// v
        bmpbuff[2] = (byte) 0x30; // 0
        bmpbuff[3] = (byte) 0x01;
        bmpbuff[4] = (byte) 0x26;
        bmpbuff[5] = (byte) (0x00);
        // Height low byte then high byte; 300 rows give 44 and 1.
        bmpbuff[6] = (byte) (nRealHeight % 256);
        bmpbuff[7] = (byte) (nRealHeight / 256);

        // 每8个像素合成一个字节
        int nSrcOffset = 0;
        for (int k = 8; k < bmpbuff.length; k++) {
            // Eight consecutive pixels of a row form one byte, leftmost pixel in bit 7.
            bmpbuff[k] = (byte) (bit7Weights[orgDatas[nSrcOffset]] + bit6Weights[orgDatas[nSrcOffset + 1]] + bit5Weights[orgDatas[nSrcOffset + 2]] + bit4Weights[orgDatas[nSrcOffset + 3]]
                    + bit3Weights[orgDatas[nSrcOffset + 4]] + bit2Weights[orgDatas[nSrcOffset + 5]] + bit1Weights[orgDatas[nSrcOffset + 6]] + orgDatas[nSrcOffset + 7]);
            nSrcOffset += 8;
        }
        // 得到拼装后的二维码打印内容
        mBuffer = bmpbuff;
        // 直接打印二维码内容
        writeBytes(mBuffer);
        // 打印结束
        writeBytes(CmdParserUtil.PIC_PRINT_START_END);
        for (int i = 0; i < 3; i++) {
            writeBytes(CmdParserUtil.PRINT_NEW_LINE);
        }
        // Returned empty so the caller's pending buffer starts fresh after the image.
        return clearBuffer;
    }

    /**
     * 以指令的形式打印二维码
     * 
     * @param qrContent
     */

    private byte[] printCmdResult(String qrContent, byte[] mBuffer) {
        // A null QR text leaves the buffer unchanged.
        if (qrContent != null) {
            byte[] mbytes = qrContent.getBytes(); // 用字串的长度设置二维码的长度
            // pL counts the text bytes, taken in the platform default charset, plus the three
            // bytes 0x31 0x50 0x30; with pH fixed at 0 the length fits in one byte only for text
            // up to 252 bytes, e.g. "abc" gives pL 6.
            int pL = mbytes.length + 3;
            int pH = 0;
            byte[] qrInfo = { (byte) pL, (byte) pH, 0x31, 0x50, 0x30 }; // length, then cn fn m of the store function
            mBuffer = CmdParserUtil.arraysBytes(mBuffer, CmdParserUtil.ESC_RESET, new byte[] {},
                    CmdParserUtil.SET_QR_SIZE_CMD, qrInfo, mbytes, CmdParserUtil.PRINT_HEAD_CMD);
        }
        return mBuffer;
    }

    @Override
    public void disconnectDevice() {
        // Streams are closed before the socket; each field is set to null only when its close
        // throws, otherwise it keeps the closed object.
        if (os != null) {
            try {
                os.close();
                bis.close();
            } catch (IOException e) {
                os = null;
                bis = null;
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                socket = null;
            }
        }
        // state drops back to 1 only if connectDevice has ever chosen a device.
        if (rmDevice != null) {
            connectedDevice = null;
            state = 1;
        }
    }

    @Override
    public void connectfailed() {
        if (os != null) {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                os = null;
            }
        }
        // The socket is closed only while isConnected() reports a live connection.
        if (socket != null && isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                socket = null;
            }
        }
        Log.v("BToothPrintContext", "ACTION_ACL_CONNECTFAILD");
        // Reports code 29 with the target device, then code 6.
        state = 1;
        sendMessage(29, rmDevice);
        messageBack(6);
    }

    @Override
    public void getDeviceStatus() throws IOException {
        // Reads at most one status byte per call and only when one is already waiting, so the call
        // does not block.
        if (bis != null && bis.available() > 0) {
            bis.read(buffer);
            int oldState = state;
            // 0x1a moves state to 4 and 0x12 to 3; any other byte leaves state as it was.
            if (buffer[0] == 0x1a) {
                state = 4;
            } else if (buffer[0] == 0x12) {
                state = 3;
            }
            // Code 10 is sent only when the state actually changes.
            if (oldState != state) {
                sendMessage(10, state);
            }
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        // Data over 2048 bytes goes out in 2048-byte chunks spaced at least one second apart, the
        // remainder last; e.g. 5000 bytes become chunks at offsets 0 and 2048 and a final 904
        // bytes at 4096.
        int BUFF_SIZE = 2048;
        // Does nothing when there is no open stream or no data.
        if (os == null || data == null)
            return;
        if (data.length > BUFF_SIZE) {
            int dataLen = data.length;// 数据总长度
            int i = 0;// 循环次数
            do {
                long time = System.currentTimeMillis();
                os.write(data, i * BUFF_SIZE, BUFF_SIZE);
                dataLen -= BUFF_SIZE;
                i++;
                // Spins until at least 1000 ms have passed since this chunk started.
                while ((System.currentTimeMillis() - time) <= 1000)
                    ;
            } while (dataLen > BUFF_SIZE);
            os.write(data, i * BUFF_SIZE, dataLen);
        } else {
            os.write(data);
        }
    }

    @Override
    public void connectDevice(String addr) throws Exception {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery is cancelled first because an ongoing scan slows RFCOMM connection setup.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        rmDevice = mBluetoothAdapter.getRemoteDevice(addr);
        // The lock makes concurrent calls wait, and an already connected context skips the whole
        // setup.
        synchronized (lock) {
            if (!isConnected()) {
                Method m = rmDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
                BluetoothSocket tmp = null;
                // Bluetooth mode 1 from ConfigMgr opens the socket on RFCOMM channel 1 through the
                // reflected createRfcommSocket; any other mode uses an insecure socket for the
                // inherited uuid.
                if(null != m && ConfigMgr.getBlueToothMode() == 1){
                    tmp = (BluetoothSocket)m.invoke(rmDevice, 1);
                } else {
                    tmp = rmDevice.createInsecureRfcommSocketToServiceRecord(uuid);
                }
                // connect blocks until the link is up or throws; a failure reaches the caller with
                // socket, streams and state untouched.
                tmp.connect();
                socket = tmp;
                Log.v("BToothPrintContext", "getOutputStream begin");
                os = socket.getOutputStream();
                Log.v("BToothPrintContext", "getOutputStream end");
                bis = new BufferedInputStream(socket.getInputStream());
                // The status thread is created on the first connection and re-enabled on later
                // ones.
                if (statusGetThread == null) {
                    statusGetThread = new StatusGetThread();
                    statusGetThread.start();
                } else {
                    statusGetThread.enable = true;
                }
                // The address is stored so connectLastDevice can reconnect later.
                setLastConnectedDevice(rmDevice.getAddress());
                setLastConnectedDeviceName(rmDevice.getName());
                Log.v("BToothPrintContext", "setLastConnectedDevice end");
                connectedDevice = rmDevice;
                // state 2 marks a live connection; listeners get code 20 with the device and code
                // 10 with the state, then messageBack reports code 10.
                state = 2;
                sendMessage(20, rmDevice);
                sendMessage(10, state);
                messageBack(10);
            }
        }
    }

    @Override
    public void onDestroy() {
        disconnectDevice();
        context.unregisterReceiver(broadcastReceiver);
        if (writeThread.writeHandler != null) {
            writeThread.writeHandler.getLooper().quit();
        }
        mConnectHandler.getLooper().quit();
        // Clearing mInstance lets the next getInstance build a fresh context that registers its
        // receiver again.
        mInstance = null;
    }
}

/*
 * Plays short notification sounds off the calling thread. playRing maps a sound type to a raw
 * resource id and posts it to a handler bound to one background thread, which is started once when
 * the class loads. That handler calls playRawResource, which builds a new MediaPlayer for each
 * sound and prepares it asynchronously. The player starts when ready and is released on
 * completion, on error or when setup throws.
 */
package com.taobao.myshop.util.ring;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.pnf.dex2jar;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;

import java.io.IOException;

/**
 * 播放提示音
 */
public class RingManager {
    /**
     * The static block below starts this thread; it must be running before its looper can back the
     * handler.
     */
    private static HandlerThread sForPlayRing = new HandlerThread("play-ring");

    public static final int HANDLER_ARG_PLAY_RING = 0x01;

    private static Handler sHandlerForPlayRing = null;
    
    static {
        sForPlayRing.start();
        sHandlerForPlayRing = new  Handler(sForPlayRing.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_ARG_PLAY_RING:
                        // arg1 holds the raw resource id set by playRing, not the type number.
                        int playName = msg.arg1;
                        playRawResource(playName);
                        break;
                }
            }
        };
    }
    
    /**
     * 播放提示音
     * @param type
     */
    public static void playRing(int type) {
        Message playNewOrderRing = new Message();
        playNewOrderRing.what = HANDLER_ARG_PLAY_RING;
        // Types 0 to 3 pick distinct sounds, and any other value falls back to the message sound,
        // so playRing(7) plays the same sound as playRing(1).
        switch (type) {
            case 0:
                playNewOrderRing.arg1 = R.raw.new_order;
                break;
            case 1:
                playNewOrderRing.arg1 = R.raw.message;
                break;
            case 2:
                playNewOrderRing.arg1 = R.raw.waiter_call;
                break;
            case 3:
                playNewOrderRing.arg1 = R.raw.printer_fail;
                break;
            default:
                playNewOrderRing.arg1 = R.raw.message;
                break;
        }
        // This only queues the message and returns at once; playback happens later on the
        // play-ring thread.
        sHandlerForPlayRing.sendMessage(playNewOrderRing);
    }
    
    private static void playRawResource(int name) {
        // Without the application context no sound is played, and the request is dropped silently.
        if (MyShopApplication.sApplication != null) {
            ((AudioManager)MyShopApplication.sApplication.getSystemService("audio")).setMode(AudioManager.MODE_RINGTONE);
            MediaPlayer mp = null;
            try {
                mp = new MediaPlayer();
                // The URI is the fixed package path followed by the numeric resource id chosen in
                // playRing.
                mp.setDataSource(MyShopApplication.sApplication, Uri.parse("android.resource://com.taobao.myshop/" + name));
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(0.99f, 0.99f);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        Log.d("RingManager","play ring done");
                        mp.release();
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.release();
                        // Returning true marks the error as handled, so the completion listener
                        // does not also run and release the player a second time.
                        return true;
                    }
                });
                mp.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // mp is non-null once the constructor has returned, so the player is released when
                // setDataSource throws.
                if (mp != null) {
                    mp.release();
                }
            }
        }
    }
}

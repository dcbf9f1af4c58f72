/*
 * Runs one print job: it renders the template to text with the Android context, then sends that
 * text and the template's bitmap data to the print context once per copy. The full constructor
 * reads the copy count from ConfigMgr.
 */
package com.taobao.diandian.printer.printpool;

import android.content.Context;

import com.pnf.dex2jar;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.PrintTpl;
import com.taobao.diandian.printer.printcontext.IPrintContext;

/**
 * print task for thread pool.
 *
 */
public class PrintTask implements Runnable {
    public String name;

    public PrintTask(String name) {
        this.name = name;
    }

    public Context context;
    public IPrintContext pcontext;
    public PrintTpl printTpl;
    public int copies;

    public PrintTask(Context context, IPrintContext pcontext,
                     PrintTpl printTpl) {
        this.context = context;
        this.pcontext = pcontext;
        this.printTpl = printTpl;
        // The copy count is fixed when the task is built, so later config changes do not affect a
        // task already created.
        copies = ConfigMgr.getCopies();
    }

    /**
     * task state.
     *
     */
    public static enum State {
        /**
         * new state.
         */
        NEW,
        /**
         * running state.
         */
        RUNNING,
        /**
         * finished state.
         */
        FINISHED,
    }

    @Override
    public void run() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String content = null;
        content = printTpl.buildStringfromxml(context);
        // The content is built before this check, so the template is rendered even when there is
        // no print context.
        if (pcontext == null) {
            return;
        }
        // With copies at 0 or below, nothing is sent.
        for (int i = 0; i < copies; i++) {
            pcontext.printData(content, printTpl.bmpData);
        }
    }

}

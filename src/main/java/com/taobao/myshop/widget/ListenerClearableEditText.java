/*
 * Mirrors every TextWatcher added to the view in mListeners, so clearTextChangedListeners can
 * remove them all without the caller holding references. Add and remove update both the list and
 * the TextView's own registration; clear walks the list and then empties it.
 */
package com.taobao.myshop.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that keeps its TextWatchers, so a recycled list item can drop them all at once with
 * clearTextChangedListeners() before it is bound again.
 */
public class ListenerClearableEditText extends AppCompatEditText {
    /**
     * Null until the first add; remove and clear both treat null as no watchers. A watcher added
     * twice is held twice.
     */
    private List<TextWatcher> mListeners;

    public ListenerClearableEditText(Context context) {
        super(context);
    }

    public ListenerClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            // ArrayList.remove drops only the first equal entry, which matches one earlier add.
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                // Calls super rather than this.removeTextChangedListener, which would also remove
                // from mListeners while this loop iterates it and throw
                // ConcurrentModificationException. The list is emptied once, after the loop.
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
        }
    }
}

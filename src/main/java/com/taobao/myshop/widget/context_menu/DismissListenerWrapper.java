/*
 * Adapts the menu's own dismiss callback to PopupWindow.OnDismissListener; a popup dismissal
 * forwards straight to the wrapped listener, and the stored menu is never consulted.
 */
package com.taobao.myshop.widget.context_menu;

import android.widget.PopupWindow;

class DismissListenerWrapper implements PopupWindow.OnDismissListener {
    final BottomContextMenu menu;
    final BottomContextMenu.OnDismissListener dismissListener;

    DismissListenerWrapper(BottomContextMenu menu, BottomContextMenu.OnDismissListener listener){
        this.menu = menu;
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss() {
        dismissListener.onDismiss();
    }
}

/*
 * Chooses how BottomContextMenu renders items: BUTTON as tappable rows, RADIO as a single-choice
 * group.
 */
package com.taobao.myshop.widget.context_menu;

public enum ItemType {
    BUTTON,
    RADIO
}

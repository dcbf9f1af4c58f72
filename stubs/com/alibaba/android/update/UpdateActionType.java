/*
 * Stand-in for the app-update SDK (com.alibaba.android.update.UpdateActionType): the actions
 * UpdateService takes; their names are the intent actions.
 */
package com.alibaba.android.update;

public enum UpdateActionType {
    /** Download the new version, then hand it to the installer. */
    ACTION_DOWNLOAD_INSTALL,
    /** Download the new version and keep it, without asking. */
    ACTION_DOWNLOAD_SILENT
}

/*
 * Implemented by the host page; the dialog asks it for a resource id and for texts by DialogInfo
 * key.
 */
package com.base.msdk.view;

import com.base.msdk.work.DialogInfo;

/** A page that hosts the msdk's dialogs tells them its picture and texts. */
public interface Right {
    int getResource();

    String getDialogInfo(@DialogInfo String key);
}

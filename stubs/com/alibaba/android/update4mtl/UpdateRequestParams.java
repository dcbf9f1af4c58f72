/*
 * Stand-in for the app-update SDK (com.alibaba.android.update4mtl.UpdateRequestParams): the named
 * values an update check sends along.
 */
package com.alibaba.android.update4mtl;

import java.util.LinkedHashMap;

public class UpdateRequestParams extends LinkedHashMap<String, String> {
}

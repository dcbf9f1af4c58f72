/*
 * Holds a process-wide static copy of the current apdid and its token, and judges token validity
 * from the time stored in SettingsStorage.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.log.LOG;

public class TokenStorage
{
  private static String mApdid = "";
  private static String mApdidToken = "";

  public static boolean isTokenValid(Context context)
  {
    long ONE_DAY = 86400000L;
    try
    {
      long currentTime = System.currentTimeMillis();
      boolean bool;
      long apdidValidTime = SettingsStorage.getApdidValidTime(context);
      // The difference is taken as an absolute value, so the check is symmetric. A stored time 23
      // hours before or after now counts as valid; 25 hours does not. Any throwable is logged and
      // reported as invalid.
      if (Math.abs(currentTime - apdidValidTime) < ONE_DAY)
        bool = true;
      else
        bool = false;

      return bool;
    }
    catch (Throwable e)
    {
      LOG.logException(context, e);
    }
    return false;
  }

  public static void saveApdid(ApdidStorageModel apdidStorageModel)
  {
    // A null model is ignored, and the previously saved values stay in place.
    if (apdidStorageModel != null)
    {
      mApdid = apdidStorageModel.getApdid();
      mApdidToken = apdidStorageModel.getToken();
    }
  }

  public static void resetApdid()
  {
    mApdid = "";
    mApdidToken = "";
  }

  public static String getApdid() {
    return mApdid;
  }

  public static String getApdidToken() {
    return mApdidToken;
  }
}

/*
 * Copies a DeviceDataReportResult into a read-only holder. For a null result the defaults stay:
 * isSuccess is false, logSwitch is true, and all strings are null.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import com.alipay.apmobilesecuritysdk.util.CommonUtils;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

public class ResponseModel
{
  private boolean isSuccess = false;
  private String  token;
  private String  apdid;
  private String  resultCode;
  private String  timestamp;
  private String  appListVersion;
  private boolean logSwitch = true;

  public ResponseModel(DeviceDataReportResult result)
  {
    if (result != null)
    {
      this.resultCode = result.resultCode;
      this.isSuccess = result.success;
      this.apdid = result.apdid;
      this.token = result.token;
      this.timestamp = result.currentTime;
      this.appListVersion = result.appListVer;

      // logSwitch is true only for the exact string "1". A null or "0" value gives false, unlike
      // the true default kept for a null result.
      this.logSwitch = "1".equals(result.bugTrackSwitch);
    }
  }

  /**
   * Success counts only when an apdid came back. For example, success=true with a blank apdid
   * yields false here, while isSuccess() still yields true.
   */
  public boolean isTrueSuccess()
  {
    if (!CommonUtils.isBlank(this.apdid))
      return this.isSuccess;
    return false;
  }

  public boolean isSuccess() {
    return this.isSuccess;
  }

  public String getApdid() {
    return this.apdid;
  }

  public String getToken() {
    return this.token;
  }

  public String getTimestamp() {
    return this.timestamp;
  }

  public String getResultCode() {
    return this.resultCode;
  }

  public boolean getLogSwitch() {
    return this.logSwitch;
  }

  public String getAppListVersion() {
    return this.appListVersion;
  }
}

package com.go1233.bean.req;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.go1233.app.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own platform and version, sent with requests as "version_info". platform 0 is
 * Android, the value the other requests send as "platform".
 */
public class VersionInfoBeanReq
{
  private int platform = 0;

  private int version_code;

  private String version_name;

  public VersionInfoBeanReq()
  {
    Context context = App.getInstance();
    try
    {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      version_code = info.versionCode;
      version_name = info.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
  }

  public JSONObject toJson() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("platform", this.platform);
    localItemObject.put("version_code", this.version_code);
    localItemObject.put("version_name", this.version_name);
    return localItemObject;
  }
}

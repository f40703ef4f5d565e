/*
 * An activity that signs a user in with a phone number and an SMS verification code, with no
 * separate registration step. Tapping the code button checks the number, starts a 60-second
 * countdown on mHandler through runnable, and asks UserValidateBiz to send a code. Tapping next
 * calls login, which checks both fields and then register, which sends the mobile, the code and
 * the extra fields from modifyData through NoPassBiz. On success it broadcasts a login event and
 * finishes; on failure it re-enables submitting. The isEffective flag gates code requests and
 * isReg gates submits; reload creates mHandler, so the watcher and the countdown depend on reload
 * having run.
 */
package com.go1233.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.BroadcastCode;
import com.go1233.bean.SelectBeanResp;
import com.go1233.bean.SignField;
import com.go1233.bean.UserSelectBean;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.filter.AccountUtil;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.setting.http.NoPassBiz;
import com.go1233.setting.http.UserValidateBiz;
import com.go1233.widget.ClearEditText;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoRegLoginActivity extends AppActivity {
   private NoPassBiz noPassBiz;
   private Dialog mProgressdialog;
   private UserValidateBiz userValidateBiz;
   private TextView getvcodeTv;
   private ClearEditText phoneEt;
   private Handler mHandler;
   private String mMobile;
   private String vCode;
   private int timeCount;
   private ClearEditText loginPwdEt;
   /**
    * True while a new code may be requested. It is cleared when a request starts and set back when
    * the countdown reaches zero, when the code request fails, or when the phone text changes.
    */
   private boolean isEffective;
   /**
    * True while a submit is allowed. It is cleared once a login request is issued and restored
    * only by onRegisterFail, so repeated taps on next send no duplicate request.
    */
   private boolean isReg;

   public static final String NOREG_LOGIN = "NOREG_LOGIN";

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_no_reg_login);
      initializationData();
   }

   @Override
   protected void initViews() {
      getvcodeTv = (TextView) findView(R.id.getvcode_tv);
      phoneEt = (ClearEditText) findView(R.id.phone_et);
      loginPwdEt = (ClearEditText) findView(R.id.login_pwd_et);

      phoneEt.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Editing the phone number during a countdown stops the pending tick and restores the
            // button, so a code can be requested for the new number at once.
            if (!isEffective) {
               initVcode();
               mHandler.removeCallbacks(runnable);
            }
            isEffective = true;
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });

      getvcodeTv.setOnClickListener(onClickListener);
      findViewById(R.id.tv_back).setOnClickListener(onClickListener);
      findViewById(R.id.next_btn).setOnClickListener(onClickListener);
   }

   @Override
   protected void reload() {
      // Both gates start open, so the first code request and the first submit go through.
      isReg = true;
      isEffective = true;
      mHandler = new Handler();
   }

   @SuppressWarnings("deprecation")
   private void createLoginProgressDialog() {
      // Hides the soft keyboard before the full-screen progress dialog covers the window.
      if (getCurrentFocus() != null) {
         InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
      // The dialog is built once and then reused by later shows; dissMissDialog only hides it.
      if (mProgressdialog == null) {
         mProgressdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
         View dialogView = ResourceHelper.loadLayout(this, R.layout.progress_dialog_view);
         mProgressdialog.setContentView(dialogView);
      }
      mProgressdialog.show();
   }

   /**
    * Restores the code button to its clickable look. It is shared by the countdown end, the failed
    * code request and the phone edit.
    */
   private void initVcode() {
      getvcodeTv.setClickable(true);
      getvcodeTv.setText(R.string.reget_tel_code);
      getvcodeTv.setBackgroundResource(R.drawable.green_two_btn);
      getvcodeTv.setTextColor(getResources().getColor(R.color.white));
   }

   private void login() {
      // The mobile number is trimmed but the code is read as typed, so spaces inside the code
      // field are sent.
      mMobile = phoneEt.getText().toString().trim();
      if (TextUtils.isEmpty(mMobile)) {
         ToastUser.showToast(R.string.phone_blank_warn);
         return;
      }
      vCode = loginPwdEt.getText().toString();
      if (TextUtils.isEmpty(vCode)) {
         ToastUser.showToast(R.string.tel_vcode_blank);
         return;
      }
      register();
      // The gate is closed after the request is issued. Only the failure callback reopens it, so
      // after a success next stays inert until the activity finishes.
      isReg = false;
   }

   private void dissMissDialog() {
      if (Helper.isNotNull(mProgressdialog)) {
         mProgressdialog.dismiss();
      }
   }

   private void register() {
      // A single NoPassBiz instance, bound to noPassListener, serves every retry.
      if (Helper.isNull(noPassBiz)) {
         noPassBiz = new NoPassBiz(getApplicationContext(), noPassListener);
      }
      noPassBiz.request(mMobile, vCode, modifyData());
      createLoginProgressDialog();
   }

   private NoPassBiz.NoPassListener noPassListener = new NoPassBiz.NoPassListener() {

      @Override
      public void onRegisterSuccess() {
         // Sends the action "com.go1233.login" with BroadcastCode.LOGIN for any registered
         // receivers, then sets RESULT_OK and closes through doBack.
         Intent intent = new Intent("com.go1233.login");
         intent.putExtra("data", BroadcastCode.LOGIN);
         NoRegLoginActivity.this.sendBroadcast(intent);
         dissMissDialog();
         Intent in = new Intent();
         NoRegLoginActivity.this.setResult(RESULT_OK, in);
         doBack(RESULT_OK, null);
      }

      @Override
      public void onRegisterFail(String result, int errcode) {
         ToastUser.showToast(result);
         dissMissDialog();
         // Reopens the submit gate so the user can correct the input and retry.
         isReg = true;
      }
   };

   /**
    * Turns each SelectBeanResp into an object holding its cat_id and its brand_id strings as a
    * JSON array, e.g. an entry with brand_id ["a","b"] becomes {"cat_id":…, "brand_id":["a","b"]}.
    * An entry whose put throws JSONException is left out, and an empty list yields an empty array.
    */
   public JSONArray getSelectedGoods(List<SelectBeanResp> dataList) {
      JSONArray sArray = new JSONArray();
      for (SelectBeanResp selectBeanResp : dataList) {
         try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cat_id", selectBeanResp.cat_id);
            JSONArray jsonArray = new JSONArray();
            for (String str : selectBeanResp.brand_id) {
               jsonArray.put(str);
            }
            jsonObject.put("brand_id", jsonArray);
            sArray.put(jsonObject);
         } catch (JSONException e) {
         }
      }
      return sArray;
   }

   /**
    * Builds the extra signed fields sent with the login. The stored "user_select_bean_two" object
    * adds "10" with its status. Status 3 or 4 adds "9" time and "14" baby_sex, status 2 adds "15"
    * time, and a non-null id adds "20" as a JSON array. Every call ends with "16", the
    * UmengRegistrar registration id, and "17" set to 2. Example: status 2 with id null gives the
    * ids 10, 15, 16, 17.
    */
   protected ArrayList<SignField> modifyData() {
      ArrayList<SignField> params = new ArrayList<SignField>();
      {
         Object b = DaoSharedPreferences.getInstance().getObject("user_select_bean_two");
         if (Helper.isNotNull(b)) {
            UserSelectBean baby = (UserSelectBean) b;
            if (Helper.isNotNull(baby)) {
               {
                  SignField sf = new SignField();
                  sf.id = "10";
                  sf.value = baby.status + "";
                  params.add(sf);
               }
               if (3 == baby.status || 4 == baby.status) {
                  {
                     SignField sf = new SignField();
                     sf.id = "9";
                     sf.value = baby.time;
                     params.add(sf);
                  }
                  {
                     SignField sf = new SignField();
                     sf.id = "14";
                     sf.value = baby.baby_sex + "";
                     params.add(sf);
                  }
               } else if (2 == baby.status) {
                  SignField sf = new SignField();
                  sf.id = "15";
                  sf.value = baby.time;
                  params.add(sf);
               }
               if (Helper.isNotNull(baby.id)) {
                  {
                     // 已选品类品牌信息
                     SignField sf = new SignField();
                     sf.id = "20";
                     sf.value = getSelectedGoods(baby.id);
                     params.add(sf);
                  }
               }
            }
         }
      }
      {
         SignField sf = new SignField();
         sf.id = "16";
         sf.value = UmengRegistrar.getRegistrationId(getApplicationContext());
         params.add(sf);
      }
      {
         SignField sf = new SignField();
         sf.id = "17";
         sf.value = 2;
         params.add(sf);
      }
      return params;
   }

   private void getTelVcode() {
      // The flag is cleared before validation, so further taps are ignored until something in this
      // class sets it back.
      if (isEffective) {
         isEffective = false;
         String phone = phoneEt.getText().toString();
         if (TextUtils.isEmpty(phone)) {
            ToastUser.showToast(R.string.phone_blank_warn);
            return;
         }
         if (!AccountUtil.isTel(phone)) {
            ToastUser.showToast(R.string.phone_wrong_warn);
            return;
         }
         // The countdown starts at 60; the first tick runs one second later and each tick reposts
         // itself.
         timeCount = 60;
         getvcodeTv.setClickable(false);
         getvcodeTv.setText(getString(R.string.reget_tel_code_count, timeCount + ""));
         getvcodeTv.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
         getvcodeTv.setTextColor(getResources().getColor(R.color.white));
         mHandler.postDelayed(runnable, 1000L);
         userValidate(phone);
      }
   }

   private void userValidate(String phone) {
      // The validator and its listener are created once and reused for every code request.
      if (Helper.isNull(userValidateBiz)) {
         userValidateBiz = new UserValidateBiz(getApplicationContext(), new UserValidateBiz.UserValidateListener() {
            @Override
            public void onResponeOk() {
               ToastUser.showToast("短信验证码已发送至：" + phoneEt.getText().toString().trim());
            }

            @Override
            public void onResponeFail(String result, int errcode) {
               // On failure the countdown stops and the button and flag are reset, so the user can
               // ask again at once.
               mHandler.removeCallbacks(runnable);
               isEffective = true;
               initVcode();
               ToastUser.showToast(result);
            }
         });
      }
      userValidateBiz.requestCollect(phone, 2);
   }

   /**
    * Counts down once a second. From 60 it runs 60 ticks; at 0 it restores the button and reopens
    * isEffective, and otherwise it schedules the next tick.
    */
   private Runnable runnable = new Runnable() {
      public void run() {
         timeCount--;
         getvcodeTv.setText(getString(R.string.reget_tel_code_count, timeCount));
         if (timeCount == 0) {
            initVcode();
            isEffective = true;
         } else {
            mHandler.postDelayed(this, 1000L);
         }
      }
   };

   private View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
         switch (view.getId()) {
            case R.id.tv_back:
               doBack(RESULT_OK, null);
               break;
            case R.id.getvcode_tv:
               getTelVcode();
               break;
            case R.id.next_btn:
               // While a login request is pending, taps on next do nothing.
               if (isReg) {
                  login();
               }
               break;
            default:
               break;
         }
      }
   };

   @Override
   protected void doBack(int keyCode, KeyEvent event) {
      finish();
   }

   @Override
   protected void onDestroy() {
      if (mHandler != null) {
         // Removing pending ticks stops runnable from touching views after the activity is
         // destroyed.
         mHandler.removeCallbacks(runnable);
      }
      super.onDestroy();
   }
}

/*
 * Base activity that edits and saves the signed-in user's profile. initChange loads the user's
 * preferred brands into a list; choosing a row opens a brand dialog, and its result replaces that
 * row's brands. The changeState overloads build SignField entries for status, dates, baby details
 * and the brand JSON, then send them through one lazily created ModifyUserInfoBiz. On success, the
 * listener copies the saved values into the cached user and a stored UserSelectBean, sends
 * broadcasts and calls saveSucc. The success handler reads user and dataList, which initChange
 * sets, so initChange has to run first.
 */
package com.go1233.activity.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.chinaj.library.utils.DateFormatUtil;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.BrandCategoryBeanResp;
import com.go1233.bean.BrandsBeanResp;
import com.go1233.bean.FertilityState;
import com.go1233.bean.SelectBeanResp;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.UserSelectBean;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.BrandSelectDialog;
import com.go1233.dialog.CustomDialog;
import com.go1233.lib.help.Helper;
import com.go1233.setting.adapter.BrandPreferenceAdapter;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaveUserActivity extends AppActivity {
	/**
	 * Field ids sent as SignField.id. The two-argument changeState sends the parsed date under
	 * BIRTHDAY, while the four-argument one sends it under BABY_DAY.
	 */
	private static final String STATUS = "10";
	private static final String BABY_DAY="9";
	private static final String BIRTHDAY="15";
	private static final String BABY_NAME="13";
	private static final String BABY_SEX="14";
	private static final String BRAND="20";
	public static final String YYYY = "yyyy";
	public static final String MM = "MM";
	public static final String DD = "dd";
	public static final String YYYYMMDD = "yyyy-MM-dd";
	  private Dialog mGiveUpDialog;
	
	/**
	 * 退出登录
	 */
	protected final void loginOut() {
		// The dialog is built once and reused. Its positive button finishes this activity.
		if (Helper.isNull(mGiveUpDialog)) {
			mGiveUpDialog = new CustomDialog.Builder(this)
			.setMessage(R.string.text_cancel_content_two)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create();
		}
		mGiveUpDialog.show();
	}

	private List<BrandCategoryBeanResp> dataList;
	private User user;
	private NoScrollListView brandPreference;
	private BrandPreferenceAdapter adapter;
	private BrandSelectDialog brandSelectDialog;
	private View rlSelect;
	private int position ;

	protected final void initChange() {
		rlSelect = findView(R.id.rl_select);
		rlSelect.setVisibility(View.GONE);

		brandPreference = (NoScrollListView) findView(R.id.lv_brand_preference);
		user = App.getInstance().getUser_2();
		// When the user has brands, dataList is that same list object, so row edits change
		// user.prefer_brand in place. Otherwise it starts as a new empty list.
		if (Helper.isNotNull(user)&&Helper.isNotNull(user.prefer_brand)) {
			dataList = user.prefer_brand;
		}else {
			dataList = new ArrayList<BrandCategoryBeanResp>();
		}
		adapter = new BrandPreferenceAdapter(getApplicationContext(), dataList,
				changeBrandInter);
		brandPreference.setAdapter(adapter);
	}

	private BrandPreferenceAdapter.ChangeBrandInter changeBrandInter = new BrandPreferenceAdapter.ChangeBrandInter() {

		@Override
		public void changeBrand(int position,String cat_id) {
			// Remembers the row so that the dialog's changeBrand callback knows which category to
			// overwrite.
			SaveUserActivity.this.position = position;
			showConditionDialog(cat_id);
		}

	};
	/**
	 * 显示品牌对话框
	 */
	private final void showConditionDialog(String cat_id) {
		if (Helper.isNull(brandSelectDialog)) {
			brandSelectDialog = new BrandSelectDialog(this, changeBrand);
		}
		// rlSelect stays visible while the dialog is open and is hidden again by the dismiss
		// callback.
		rlSelect.setVisibility(View.VISIBLE);
		brandSelectDialog.showDialog(cat_id);
	}
	
	private BrandSelectDialog.ChangeBrand changeBrand = new BrandSelectDialog.ChangeBrand() {
		
		@Override
		public void dismiss() {
			rlSelect.setVisibility(View.GONE);
		}
		
		@Override
		public void changeBrand(List<BrandsBeanResp> resp) {
			// Ignores a stored position that is past the end of the list. Otherwise it clears the
			// row's brand list, refills it with the dialog's selection and redraws the rows.
			if (Helper.isNotNull(dataList)&&SaveUserActivity.this.position<dataList.size()) {
				dataList.get(SaveUserActivity.this.position).brand.clear();
				dataList.get(SaveUserActivity.this.position).brand.addAll(resp);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private ModifyUserInfoBiz mModifyUserInfoBiz;
	private int userStatue;
	private int userSex;
	private String userName;
	private long babyBirthday;
	/**
	 * 改变状态
	 * 
	 * @param statue
	 */
	protected final void changeState(int statue) {
		initModify();

		List<SignField> signFields = new ArrayList<SignField>();
		// Values are sent as strings, and the status goes in first. This overload leaves
		// babyBirthday, userSex and userName holding whatever an earlier call set.
		signFields.add(addStatue(STATUS, statue + ""));
		signFields=addBrand(signFields);
		// userStatue is set before the request because the success listener switches on it when
		// the response arrives.
		userStatue=statue;
		mModifyUserInfoBiz.request(signFields);
	}

	protected final void changeState(int statue,String birthday) {
		initModify();
		List<SignField> signFields = new ArrayList<SignField>();
		signFields.add(addStatue(STATUS, statue + ""));
		Date date =DateFormatUtil.parseDate(birthday, YYYYMMDD);
		// getTime() is in milliseconds, so dividing by 1000 stores seconds; for example
		// 1,500,000,000,000 ms becomes 1,500,000,000.
		babyBirthday=date.getTime()/1000;
		signFields.add(addStatue(BIRTHDAY, babyBirthday + ""));
		signFields=addBrand(signFields);
		userStatue=statue;
		mModifyUserInfoBiz.request(signFields);
	}
	
	/**
	 * 添加用户品牌
	 */
	private List<SignField> addBrand(List<SignField> signFields){
		// The brand field is added only when dataList is non-null, and its value is the JSONArray
		// from getSelectedGoods.
		if (Helper.isNotNull(dataList)) {
			SignField nickField = new SignField();
			nickField.id = BRAND;
			nickField.value = getSelectedGoods(dataList);
			signFields.add(nickField);
		}
		return signFields;
	}
	/**
	 * 选择品牌
	 * 
	 * @param dataList
	 * @return
	 */
	public JSONArray getSelectedGoods(List<BrandCategoryBeanResp> dataList) {
		// Builds one object per category holding cat_id and a brand_id array. For example, a
		// category with two brands yields one object whose brand_id array holds both ids. Null
		// brand entries are skipped, and a JSONException silently drops that category.
		JSONArray sArray = new JSONArray();

		for (BrandCategoryBeanResp brandCategoryBeanResp : dataList) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("cat_id", brandCategoryBeanResp.brand_cat_id);
				JSONArray jsonArray = new JSONArray();
				for (BrandsBeanResp brandsBeanResp : brandCategoryBeanResp.brand) {
					if (Helper.isNotNull(brandsBeanResp)) {
						jsonArray.put(brandsBeanResp.brand_id);
					}
				}
				jsonObject.put("brand_id", jsonArray);
				sArray.put(jsonObject);
			} catch (JSONException e) {
			}
		}
		return sArray;
	}
	
	
	protected final void changeState(int statue,String birthday,String nickName,int babySex) {
		initModify();
		List<SignField> signFields = new ArrayList<SignField>();
		signFields.add(addStatue(STATUS, statue + ""));
		Date date =DateFormatUtil.parseDate(birthday, YYYYMMDD);
		babyBirthday=date.getTime()/1000;
		signFields.add(addStatue(BABY_DAY, babyBirthday + ""));
		signFields.add(addStatue(BABY_NAME, nickName));
		signFields.add(addStatue(BABY_SEX, babySex+""));
		signFields=addBrand(signFields);
		userSex=babySex;
		userName=nickName;
		userStatue=statue;
		mModifyUserInfoBiz.request(signFields);
	}

	private SignField addStatue(String id, String statue) {
		SignField signField = new SignField();
		signField.id = id;
		signField.value = statue;
		return signField;
	}

	private void initModify() {
		// The listener is created once and serves every later request. It reads the fields when
		// the response arrives, not when the request is sent.
		if (Helper.isNull(mModifyUserInfoBiz)) {
			mModifyUserInfoBiz = new ModifyUserInfoBiz(this,
					new ModifyUserInfoBiz.OnListener() {
						@Override
						public void onResponeOk(JumpNoticeBeanResp resp) {
							if (Helper.isNotNull(user)) {
								UserSelectBean userSelectBean = (UserSelectBean) DaoSharedPreferences
										.getInstance().getObject(
												"user_select_bean_two");
								// Updates the stored selection bean, or a new one when none is
								// stored under this key.
								if (Helper.isNull(userSelectBean)) {
									userSelectBean = new UserSelectBean();
								}
								// PROGESTATION records only the status and fertility. PREGNANCY
								// also stores babyBirthday as the bean's time and as the baby's
								// date_of_confinement. MON and FAR store sex and time and copy the
								// baby fields through setData. Any other state changes neither the
								// bean's status nor user.fertility.
								switch (FertilityState.getState(userStatue)) {
								case PROGESTATION:
									userSelectBean.status=1;
									user.fertility=userStatue;
									break;
								case PREGNANCY:
									userSelectBean.status=2;
									userSelectBean.time=babyBirthday+"";
									if (Helper.isNotNull(user.baby)) {
										user.baby.date_of_confinement=babyBirthday;
									}
									user.fertility=userStatue;
									break;
								case MON:
									userSelectBean.status=3;
									userSelectBean.baby_sex=userSex;
									userSelectBean.time=babyBirthday+"";
									setData();
									break;
								case FAR:
									userSelectBean.status=4;
									userSelectBean.baby_sex=userSex;
									userSelectBean.time=babyBirthday+"";
									setData();
									break;

								default:
									break;
								}
								List<SelectBeanResp> beanResps =new ArrayList<SelectBeanResp>();
								// Rebuilds the bean's brand ids per category from dataList, so the
								// stored selection matches what was just sent.
								for (BrandCategoryBeanResp categoryBeanResp : dataList) {
									List<String> temp =new ArrayList<String>();
									for (BrandsBeanResp brandsBeanResp : categoryBeanResp.brand) {
										temp.add(brandsBeanResp.brand_id);
									}
									beanResps.add(new SelectBeanResp(categoryBeanResp.brand_cat_id, temp));
								}
								userSelectBean.id=beanResps;
								DaoSharedPreferences.getInstance().putObject(
										"user_select_bean_two", userSelectBean);
								sendBroadcast(new Intent("change_select"));
								user.prefer_brand=dataList;
								App.getInstance().setUser(user);
							}
							// The stop_activity broadcast and saveSucc run whether or not a user
							// was loaded.
							Intent intent = new Intent("stop_activity");
							sendBroadcast(intent);
							saveSucc();
						}

						@Override
						public void onResponeFail(String msg, int responseCode) {
							// A failure only shows the server's message. userStatue and the baby
							// fields keep the values from the failed attempt.
							ToastUtil.show(SaveUserActivity.this,
									msg);						
							}
					});
		}
	}
	
	/**
	 * 修改成功
	 */
	protected void saveSucc() {
		
	}


	/**
	 * Called only inside the user null check. fertility is updated even when the user has no baby
	 * object.
	 */
	private void setData() {
		if (Helper.isNotNull(user.baby)) {
			user.baby.birthday=babyBirthday;
			user.baby.name=userName;
			user.baby.sex=userSex;
		}
		user.fertility=userStatue;
	}

}

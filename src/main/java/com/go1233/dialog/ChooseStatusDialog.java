/*
 * Walks the user through a step-by-step setup dialog. The user picks one of four statuses, then,
 * depending on that choice, a sex and a birth date or just a birth date, then ticks brands from a
 * list fetched for that date; the whole selection is finally stored in shared preferences. Each
 * step is a group of views that setVisibility shows while hiding the others, and one click
 * listener routes every button to oneNext, twoNext, threeNext, saveData or back to an earlier
 * group. Reaching the brand step with an empty list calls noNetReload, which starts a frame
 * animation driven by an AsyncTask and requests the brands. The response callbacks end the
 * animation by showing either the list or a tap-to-retry image.
 */
package com.go1233.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.SelectBeanResp;
import com.go1233.bean.UserSelectBean;
import com.go1233.bean.resp.BrandDataBeanResp;
import com.go1233.bean.resp.BrandScreeningBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.TimeHelper;
import com.go1233.mall.adapter.BrandScreeningAdapter;
import com.go1233.mall.http.BrandDataBiz;
import com.go1233.widget.DatePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ChooseStatusDialog extends Dialog {

  /** 孕前*/
  private static final int PERPARE_PREGNANT_IN = 0;
  /** 孕期*/
  private static final int PREGNANT = 1;
  /**
   * Like TIDE_DAD, this status leads to the sex-and-date step; the status values also index
   * statusType.
   */
  private static final int FREAKY = 2;
  /** 潮爸*/
  private static final int TIDE_DAD = 3;
  /**
   * Status buttons indexed by the status constants; the selected state marks the current choice.
   */
  private ImageView[] statusType;
  private LinearLayout llOne;
  private FrameLayout llTwo;
  /**
   * Header image; each step passes its own drawable to setVisibility.
   */
  private ImageView ivTop;
  private LinearLayout llContentFour;
  private RelativeLayout rlContentThree;
  private RelativeLayout rlFour;

  /**
   * Sex values index sexType; setSexType stores them in setType, and saveData writes 1 for GIRL
   * and 0 for anything else.
   */
  private static final int GIRL = 0;
  private static final int BOX = 1;
  private ImageView[] sexType;
  private TextView selectTime;
  private TextView selectTimeTwo;
  private LinearLayout chooseTime;
  private DatePickerView dpvTime;
  /**
   * Date being picked, as yyyy-MM-dd text; the picker listener rewrites it on every wheel change,
   * before OK or Cancel is tapped.
   */
  private String mBirthDate;
  /**
   * Last date confirmed with OK; Cancel copies it back into mBirthDate so an abandoned pick has no
   * effect.
   */
  private String mConfirmedBirthDate;
  /**
   * Chosen sex, NO_STATUS until a sex button is tapped; twoNext refuses to advance while it is -1.
   */
  private int setType;
  private ListView brandChoice;
  private BrandScreeningAdapter adapter;
  /**
   * The same list object is handed to the adapter, so it is cleared and refilled in place rather
   * than replaced.
   */
  private List<BrandScreeningBeanResp> dataList;
  private BrandDataBiz brandDataBiz;
  /**
   * Optional listener told after saveData stores the selection.
   */
  private SaveSelect saveSelect;
  /** 无状态*/
  private static final int NO_STATUS = -1;
  /** 状态*/
  private int type;

  /**
   * Views are looked up in onCreate, so setStatusType and setSexType, which touch the button
   * arrays, work only after the dialog has been created.
   */
  public ChooseStatusDialog(Context context) {
    super(context, R.style.choose_dialog);
  }

  /**
   * Pads month and day to two digits: month 3 and day 7 become "03" and "07", while 12 stays "12".
   */
  private DatePickerView.OnDateTimeSetListener onDateTimeSetListener = new DatePickerView.OnDateTimeSetListener() {
    public void onDateTimeSet(int year, int month, int day) {
      mBirthDate = new StringBuilder(String.valueOf(year)).append("-")
          .append(month > 9 ? "" : "0").append(month)
          .append("-").append(day > 9 ? "" : "0").append(day).toString();
    }
  };
  private static final int SEX_SIZE = 2;
  /**
   * Four slots, one per status constant 0 to 3.
   */
  private static final int SIZE = SEX_SIZE+2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_choose_status);
    // Neither outside taps nor Back close the dialog, and nothing in this class dismisses it.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    // Both choices start unset so the Next checks in oneNext and twoNext can demand a tap first.
    type = NO_STATUS;
    setType = NO_STATUS;
    initViews();
  }

  private void initViews() {
    statusType = new ImageView[SIZE];
    statusType[PERPARE_PREGNANT_IN] = (ImageView)findViewById(R.id.iv_prepare_pregnant_in);
    statusType[PREGNANT] = (ImageView)findViewById(R.id.iv_pregnant);
    statusType[FREAKY] = (ImageView)findViewById(R.id.iv_freaky);
    statusType[TIDE_DAD] = (ImageView)findViewById(R.id.iv_tide_dad);
    sexType = new ImageView[SEX_SIZE];
    sexType[GIRL] = (ImageView)findViewById(R.id.iv_girl);
    sexType[BOX] = (ImageView)findViewById(R.id.iv_boy);
    rlFour = (RelativeLayout)findViewById(R.id.rl_four);
    rlContentThree = (RelativeLayout)findViewById(R.id.rl_content_three);
    llContentFour = (LinearLayout)findViewById(R.id.ll_content_four);
    chooseTime = (LinearLayout)findViewById(R.id.ll_choose_time);
    llOne = (LinearLayout)findViewById(R.id.ll_one);
    llTwo = (FrameLayout)findViewById(R.id.ll_two);
    ivTop = (ImageView)findViewById(R.id.iv_top);
    selectTime = (TextView)findViewById(R.id.iv_select_time);
    selectTimeTwo = (TextView)findViewById(R.id.iv_select_time_two);
    dpvTime = (DatePickerView)findViewById(R.id.dpv_time);
    // The listener only updates mBirthDate; the visible date text changes on OK.
    dpvTime.setDateTimeSetListener(onDateTimeSetListener);
    loadAnim = (ImageView)findViewById(R.id.iv_load_anim);
    brandChoice = (ListView)findViewById(R.id.lv_brand_choice);
    dataList = new ArrayList<BrandScreeningBeanResp>();
    // The adapter shares dataList, so initData's in-place refill plus notifyDataSetChanged updates
    // the rows.
    adapter = new BrandScreeningAdapter(getContext(), dataList);
    brandChoice.setAdapter(adapter);
    Calendar curCalendar =Calendar.getInstance();
    curCalendar.setTime(new Date());
    // Calendar.MONTH counts from 0, hence the +1; the same zero padding as the picker listener
    // yields today's date as yyyy-MM-dd.
    mBirthDate = new StringBuilder(String.valueOf(curCalendar.get(Calendar.YEAR))).append("-")
        .append((curCalendar.get(Calendar.MONTH) + 1) > 9 ? "" : "0").append(curCalendar.get(Calendar.MONTH) + 1)
        .append("-").append((curCalendar.get(Calendar.DATE)) > 9 ? "" : "0").append(curCalendar.get(Calendar.DATE)).toString();
    // Today counts as confirmed, so Cancel before any OK falls back to today.
    mConfirmedBirthDate = mBirthDate;
    dpvTime.setCurDate(curCalendar.get(Calendar.YEAR),curCalendar.get(Calendar.MONTH) + 1, curCalendar.get(Calendar.DATE));

    for(int i = 0; i < SIZE; i++) {
      statusType[i].setOnClickListener(onClickListener);
    }

    for(int i = 0; i < SEX_SIZE; i++) {
      sexType[i].setOnClickListener(onClickListener);
    }
    selectTime.setOnClickListener(onClickListener);
    selectTimeTwo.setOnClickListener(onClickListener);

    findViewById(R.id.iv_previous_four).setOnClickListener(onClickListener);
    findViewById(R.id.iv_next_four).setOnClickListener(onClickListener);
    findViewById(R.id.iv_next).setOnClickListener(onClickListener);
    findViewById(R.id.iv_previous).setOnClickListener(onClickListener);
    findViewById(R.id.iv_next_two).setOnClickListener(onClickListener);
    findViewById(R.id.iv_previous_three).setOnClickListener(onClickListener);
    findViewById(R.id.iv_next_three).setOnClickListener(onClickListener);
    findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
    findViewById(R.id.tv_ok).setOnClickListener(onClickListener);
    // Starts on step one: status buttons shown, the other groups hidden.
    setVisibility(R.drawable.icon_ziti, View.VISIBLE, View.GONE, View.GONE);
  }

  public void setSaveSelect(SaveSelect saveSelect) {
    this.saveSelect = saveSelect;
  }

  /**
   * Creates the request helper once and reuses it on every retry; each call asks for brands
   * matching the current mBirthDate, parsed with the yyyy-MM-dd pattern. Success refills the list
   * and ends the animation; failure shows the message and the retry image.
   */
  private void initData() {
    if(Helper.isNull(brandDataBiz)) {
      brandDataBiz = new BrandDataBiz(getContext(), new BrandDataBiz.BrandDataListener() {
        public void onResponeOk(List<BrandScreeningBeanResp> bean) {
          dataList.clear();
          dataList.addAll(bean);
          adapter.notifyDataSetChanged();
          clearLoadAnim();
        }

        public void onResponeFail(String msg, int responeCode) {
          ToastUser.showToast(msg);
          noDataLoadAnim();
        }
      });
    }
    brandDataBiz.request(TimeHelper.getTime(mBirthDate, "yyyy-MM-dd"));
  }

  /**
   * For every category, collects the ids of brands whose flag is set (an empty list when none are)
   * and pairs them with the category id as text. Status is stored shifted by one, so PREGNANT 1
   * becomes 2. Sex is stored as 1 for GIRL and 0 for BOX or no choice. The bean goes into shared
   * preferences under user_select_bean_two before the listener is told.
   */
  private void saveData() {
    List<SelectBeanResp> id = new ArrayList<SelectBeanResp>();
    // This local shadows the dataList field; the loop reads the field through this.
    List<String> dataList;
    for (BrandScreeningBeanResp brandScreeningBeanResp : this.dataList) {
      dataList = new ArrayList<String>();
      for(BrandDataBeanResp brandDataBeanResp : brandScreeningBeanResp.brand) {
        if(brandDataBeanResp.flag) {
          dataList.add(brandDataBeanResp.brand_id);
        }
      }
      id.add(new SelectBeanResp(new StringBuilder(String.valueOf(brandScreeningBeanResp.brand_cat_id)).toString(),
          dataList));
    }
    UserSelectBean userSelectBean = new UserSelectBean(type + 1, (setType == 0 ? 1 : 0),
        TimeHelper.getTime(mBirthDate, "yyyy-MM-dd"), id);
    DaoSharedPreferences.getInstance().putObject("user_select_bean_two", userSelectBean);
    if(Helper.isNotNull(saveSelect)) {
      saveSelect.saveSelectSucc();
    }
  }

  /** 性别设置*/
  public void setSexType(int type) {
    // Exactly one button ends up selected for 0 or 1; any other value, such as -1, clears both.
    setType = type;
    for(int i = 0; i < SEX_SIZE; i++) {
      sexType[i].setSelected(type == i);
    }
  }

  /**
   * Shorthand for steps that keep both the sex-and-date and date-only groups hidden.
   */
  private void setVisibility(int ivBg, int one, int two, int five) {
    setVisibility(ivBg, one, two, View.GONE, View.GONE, five);
  }

  /** content,控件的显示和隐藏*/
  private void setVisibility(int ivBg, int one, int two, int three, int four, int five) {
    ivTop.setImageResource(ivBg);
    llOne.setVisibility(one);
    llTwo.setVisibility(two);
    llContentFour.setVisibility(three);
    rlContentThree.setVisibility(four);
    rlFour.setVisibility(five);
    chooseTime.setVisibility(View.GONE);
    if(five == View.VISIBLE) {
      if(dataList.size() == 0) {
        noNetReload();
      }
    }
  }

  /** 状态设置*/
  public void setStatusType(int type) {
    // As with sex, -1 or any value outside 0 to 3 leaves no status button selected.
    this.type = type;
    for(int i = 0; i < SIZE; i++) {
      statusType[i].setSelected(type == i);
    }
  }


  private View.OnClickListener onClickListener = new View.OnClickListener() {
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.iv_prepare_pregnant_in://孕前
          setStatusType(PERPARE_PREGNANT_IN);
          break;
        case R.id.iv_pregnant://孕期
          setStatusType(PREGNANT);
          break;
        case R.id.iv_freaky://奇葩孕
          setStatusType(FREAKY);
          break;
        case R.id.iv_tide_dad://潮爸
          setStatusType(TIDE_DAD);
          break;
        case R.id.iv_boy: //小BOX
          setSexType(BOX);
          break;
        case R.id.iv_girl: //小GIRL
          setSexType(GIRL);
          break;
        case R.id.tv_cancel:
          // Hides the picker and throws away the unconfirmed pick.
          chooseTime.setVisibility(View.GONE);
          mBirthDate = mConfirmedBirthDate;
          break;
        // Both date fields open the same picker, and OK writes the confirmed date into both.
        case R.id.iv_select_time:
        case R.id.iv_select_time_two:
          chooseTime.setVisibility(View.VISIBLE);
          break;
        case R.id.iv_next:
          oneNext();
          break;
        case R.id.iv_next_two:
          twoNext();
          break;
        case R.id.tv_ok:
          chooseTime.setVisibility(View.GONE);
          mConfirmedBirthDate = mBirthDate;
          selectTime.setText(mBirthDate);
          selectTimeTwo.setText(mBirthDate);
          break;
        // Back from either date step returns to step one.
        case R.id.iv_previous://上一步
        case R.id.iv_previous_three:
          setVisibility(R.drawable.icon_ziti, View.VISIBLE, View.GONE, View.GONE);
          break;
        // Returns to whichever step oneNext led to for the current type.
        case R.id.iv_previous_four:
          switch (type) {
            case PERPARE_PREGNANT_IN:
              setVisibility(R.drawable.icon_ziti, View.VISIBLE, View.GONE, View.GONE);
              break;
            case PREGNANT:
              setVisibility(R.drawable.icon_ziti_three, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
              break;
            case FREAKY:
            case TIDE_DAD:
              setVisibility(R.drawable.icon_ziti_sex, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
              break;
          }
          break;
        case R.id.iv_next_three:
          threeNext();
          break;
        case R.id.iv_next_four:
          // The final Next saves; the dialog itself stays open.
          saveData();
          break;
      }
    }
  };

  /**
   * A date counts as chosen once the field text differs from the placeholder string, and only OK
   * changes that text.
   */
  private void threeNext() {
    if(selectTimeTwo.getText().toString().equals(getContext().getString(R.string.text_select_time))) {
      ToastUser.showToast(R.string.text_setting_choose_status_birth_two);
    } else {
      setVisibility(R.drawable.icon_ziti_four, View.GONE, View.GONE, View.VISIBLE);
    }
  }

  /**
   * Requires a sex first, then a confirmed date in selectTime, before moving to the brand step.
   */
  private void twoNext() {
    switch (setType) {
      case -1:
        ToastUser.showToast(R.string.text_setting_choose_status_sex);
        break;
      default:
        if(selectTime.getText().toString().equals(getContext().getString(R.string.text_select_time))) {
          ToastUser.showToast(R.string.text_setting_choose_status_birth);
        } else {
          setVisibility(R.drawable.icon_ziti_four, View.GONE, View.GONE, View.VISIBLE);
        }
        break;
    }
  }

  /**
   * PERPARE_PREGNANT_IN goes straight to the brand step, PREGNANT to the date-only group, and
   * FREAKY and TIDE_DAD to the sex-and-date group.
   */
  private void oneNext() {
    switch (type) {
      case -1:
        ToastUser.showToast(R.string.text_setting_choose_status);
        break;
      case PERPARE_PREGNANT_IN:
        setVisibility(R.drawable.icon_ziti_four, View.GONE, View.GONE, View.VISIBLE);
        break;
      case PREGNANT:
        setVisibility(R.drawable.icon_ziti_three, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        break;
      case FREAKY:
      case TIDE_DAD:
        setVisibility(R.drawable.icon_ziti_sex, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        break;
    }
  }

  /**
   * Callback fired at the end of saveData.
   */
  public interface SaveSelect {

    void saveSelectSucc();
  }
  //动画
  /** 动画图片id列表*/
  private LinkedList<Integer> animInt;
  /** 动画图片数量*/
  private int count;
  /** 加载FLAG*/
  public volatile boolean loadAnimFlag;
  /** 加载图片*/
  private ImageView loadAnim;
  /**
   * Index of the next frame to show; onProgressUpdate wraps it to 0 once it reaches count.
   */
  private int loadCount;
  /**
   * True while the retry image is shown; the retry listener and onPostExecute act only then.
   */
  private boolean isNoNet;

  /**
   * 开启加载动画
   */
  protected final void startLoadAnim() {
    // Builds a fresh frame list on each start; an older task still finishing sees the flag set
    // again and leaves the list in place.
    animInt = new LinkedList<Integer>();
    animInt.add(R.drawable.ic_nulijiazai1);
    animInt.add(R.drawable.ic_nulijiazai2);
    animInt.add(R.drawable.ic_nulijiazai3);
    animInt.add(R.drawable.ic_nulijiazai4);
    animInt.add(R.drawable.ic_nulijiazai5);
    animInt.add(R.drawable.ic_nulijiazai6);
    animInt.add(R.drawable.ic_nulijiazai7);
    animInt.add(R.drawable.ic_nulijiazai8);
    animInt.add(R.drawable.ic_nulijiazai9);
    count = animInt.size();
    loadCount = 0;
    // The background loop polls this flag from another thread, which is why it is volatile.
    loadAnimFlag = true;
    brandChoice.setVisibility(View.GONE);
    loadAnim.setOnClickListener(null);
    loadAnim.setVisibility(View.VISIBLE);
    LoadAnimAsyncTask task = new LoadAnimAsyncTask();
    task.execute(1);
    isNoNet = false;
  }

  /**
   * 清除加载动画
   */
  protected final void clearLoadAnim() {
    // Dropping the flag ends the background loop within one 100 ms sleep, and the list takes the
    // animation's place.
    loadAnim.setOnClickListener(null);
    isNoNet = false;
    loadAnimFlag = false;
    brandChoice.setVisibility(View.VISIBLE);
    loadAnim.setVisibility(View.GONE);
  }

  protected final void noDataLoadAnim() {
    // Shows the retry image; tapping it calls noNetReload while isNoNet is set.
    loadAnim.setImageResource(R.drawable.icon_shequwuwangluo_);
    loadAnim.setOnClickListener(listener);
    isNoNet = true;
    loadAnimFlag = false;
    brandChoice.setVisibility(View.GONE);
    loadAnim.setVisibility(View.VISIBLE);

  }

  private View.OnClickListener listener = new View.OnClickListener() {
    public void onClick(View view) {
      if(isNoNet) {
        noNetReload();
      }
    }
  };

  /**
   * The animation starts first, then the request; the request's callbacks end the animation.
   */
  protected void noNetReload() {
    startLoadAnim();
    initData();
  }

  private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

    @Override
    protected String doInBackground(Integer... param) {
      // Ticks every 100 ms while the flag holds; an interrupt just skips a tick.
      while(ChooseStatusDialog.this.loadAnimFlag) {
        try {
          Thread.sleep(100);
          publishProgress(1);
        } catch(InterruptedException ex) {
        }
      }
      return "";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      // A task that ended before this one's last frame may have dropped the frames.
      if (Helper.isNull(animInt)) return;
      // With nine frames, loadCount runs 0 through 8, reaches 9 after the last frame, and the next
      // tick resets it to 0, so the frames loop.
      loadCount = count > loadCount ? loadCount : 0;
      loadAnim.setImageResource(animInt.get(loadCount++));
    }

    @Override
    protected void onPostExecute(String result) {
      // Frames stay while a newer startLoadAnim runs (it set the flag again and shares them).
      if(Helper.isNotNull(animInt) && !loadAnimFlag) {
        animInt.clear();
        animInt = null;
      }
      // A tick published just before noDataLoadAnim can land afterwards and overwrite the retry
      // image; onPostExecute runs after those ticks, so it restores the image and listener.
      if(isNoNet) {
        loadAnim.setImageResource(R.drawable.icon_shequwuwangluo_);
        loadAnim.setOnClickListener(listener);
      }
    }
  }
}

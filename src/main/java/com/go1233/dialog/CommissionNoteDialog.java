/*
 * Shows a commission explanation dialog with two lists and a close button. The upper list pairs
 * five fixed titles from string resources with the passed-in values by position. It is hidden
 * unless Helper.isNotEmpty accepts those values. The lower list always shows four fixed title and
 * content pairs, built when its adapter is created. Both adapters reuse row views through holder
 * objects kept in the view tags, and the cancel view dismisses the dialog.
 */
package com.go1233.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.ContentBeen;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;

public class CommissionNoteDialog extends Dialog {

  /**
   * Values for the upper list; row i shows str[i] as its title and this entry as its content.
   */
  private ArrayList<String> arr;
  private Context context;
  private ListView lv_commission;
  /**
   * Titles for the upper list, read from resources once in the constructor.
   */
  private String[] str;
  private ListView lv;

  public CommissionNoteDialog(Context context, ArrayList<String> arrays) {
    super(context, R.style.choose_dialog);
    this.context = context;
    this.arr = arrays;
    str = new String[]{context.getResources().getString(R.string.text_commission_1), context.getResources().getString(R.string.text_commission_2), context.getResources().getString(R.string.text_commission_3),
        context.getResources().getString(R.string.text_commission_4), context.getResources().getString(R.string.text_commission_5)};
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_commission_note);
    lv_commission = ((ListView) findViewById(R.id.dialog_commission_note_lv_commission));
    // Without values the whole upper section is hidden rather than shown empty.
    if (Helper.isNotEmpty(arr)) {
      lv_commission.setAdapter(new MyAdapterCommission(context));
    } else {
      findViewById(R.id.dialog_commission_note_ll).setVisibility(View.GONE);
    }

    lv = ((ListView) findViewById(R.id.dialog_commission_note_lv));
    lv.setAdapter(new MyAdapter(context));

    findViewById(R.id.dialog_commission_note_cencel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

  }

  /**
   * The row count comes from arr; each row's title is the str entry at the same position, and its
   * content is the text_commission_all string followed by the value.
   */
  class MyAdapterCommission extends BaseAdapter {
    LayoutInflater lf;

    public MyAdapterCommission(Context context) {
      lf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return arr.size();
    }

    /**
     * Rows read arr and str by position directly in getView, so no item object or id is exposed.
     */
    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    public class ViewHolderCommission {
      TextView tv_title, tv_content;

      public ViewHolderCommission(View view) {
        tv_title = ((TextView) view.findViewById(R.id.item_dialog_commission_note_tv_title));
        tv_content = ((TextView) view.findViewById(R.id.item_dialog_commission_note_tv_content));
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      ViewHolderCommission vc;
      // A recycled row already carries its holder in its tag, so lookups by id happen only when a
      // row is first inflated.
      if (view == null) {
        view = lf.inflate(R.layout.item_dialog_commission_note, null);
        vc = new ViewHolderCommission(view);
        view.setTag(vc);
      } else {
        vc = (ViewHolderCommission) view.getTag();
      }
      vc.tv_title.setText(str[position]);
      vc.tv_content.setText(context.getResources().getString(R.string.text_commission_all) + arr.get(position));
      return view;
    }
  }

  /**
   * Holds four fixed entries; getView hides the divider line under the last one.
   */
  class MyAdapter extends BaseAdapter {
    ArrayList<ContentBeen> arrs;
    LayoutInflater lf;

    public MyAdapter(Context context) {
      arrs = new ArrayList<>();
      lf = LayoutInflater.from(context);
      arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title1), context.getResources().getString(R.string.text_commission_content1)));
      arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title2), context.getResources().getString(R.string.text_commission_content2)));
      arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title3), context.getResources().getString(R.string.text_commission_content3)));
      arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title4), context.getResources().getString(R.string.text_commission_content4)));
    }

    @Override
    public int getCount() {
      return arrs.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    public class ViewHolder {
      View line;
      TextView tv_title, tv_content;

      public ViewHolder(View view) {
        tv_title = ((TextView) view.findViewById(R.id.item_commission_note_tv_title));
        tv_content = ((TextView) view.findViewById(R.id.item_commission_note_tv_content));
        line = view.findViewById(R.id.item_commission_note_line);
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      ViewHolder vh;
      if (view == null) {
        view = lf.inflate(R.layout.item_commission_note, null);
        vh = new ViewHolder(view);
        view.setTag(vh);
      } else {
        vh = (ViewHolder) view.getTag();
      }
      vh.tv_title.setText(arrs.get(position).getTitle());
      vh.tv_content.setText(arrs.get(position).getContent());
      // The divider is set in both branches because recycled rows keep the visibility they last
      // had; with four entries only position 3 hides it.
      if (arrs.size() - 1 == position) {

        vh.line.setVisibility(View.GONE);
      } else {
        vh.line.setVisibility(View.VISIBLE);
      }
      return view;
    }

  }
}

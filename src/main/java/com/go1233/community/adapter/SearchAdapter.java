/*
 * Shows users in a RecyclerView built on HeadAdapter. Each row has an avatar, nickname, level and
 * a follow button drawn from the user's type, and a footer's look is set by the public
 * progressType. View type 0 builds body rows and 65534 builds the footer. A tap on the button,
 * made while logged in with no request pending, sends an AttentionBiz request. On success the
 * user's type flips to its paired value and only that row is redrawn. A single isRequesting flag
 * is shared by all rows, so only one request can be in flight at a time.
 */
package com.go1233.community.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Attention;
import com.go1233.common.ToastUser;
import com.go1233.community.http.AttentionBiz;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;

import java.util.List;

public class SearchAdapter extends HeadAdapter {
    private Activity act;
    private List<Attention> attens;
    /**
     * True from the moment a follow request is sent until its success or failure callback runs;
     * while true, button taps are ignored.
     */
    private boolean isRequesting;
    /**
     * Footer mode read by onBindFootHoder: 0 loading with more, 1 loading with none left, 2 search
     * in progress, 3 search result text. Other values leave the footer untouched.
     */
    public int progressType;
    private DisplayImageOptions roundOptions;

    @SuppressWarnings("deprecation")
    public SearchAdapter(Activity act, List<Attention> attens) {
        this.act = act;
        this.attens = attens;

        progressType = 0;
        isRequesting = false;
        // Avatars are drawn with rounded corners of radius 150 and fall back to mother_photo while
        // loading, on failure or for an empty URI.
        roundOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mother_photo)
                .showImageForEmptyUri(R.drawable.mother_photo)
                .showImageOnFail(R.drawable.mother_photo)
                .displayer(new RoundedBitmapDisplayer(150)).build();
    }

    public int getCount() {
        return attens.size();
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        BodyViewHolder viewHolder = (BodyViewHolder) holder;
        // Declared final but not used after binding; the click path looks the item up again by
        // position.
        final Attention atten = attens.get(position);
        viewHolder.tv_name.setText(atten.nickname);
        viewHolder.tv_grade
                .setText(act.getString(R.string.community_level, atten.rank_level));
        ImageLoader.getInstance().displayImage(atten.urlIcon, viewHolder.iv_head, roundOptions);

        // The id is compared as a string with the logged-in user's id, and no follow button is
        // shown on the user's own entry.
        if (String.valueOf(atten.user_id).equals(App.getInstance().getUserId_2())) {
            viewHolder.iv_attented.setVisibility(View.GONE);
        } else {
            viewHolder.iv_attented.setVisibility(View.VISIBLE);

            // Type 1 uses its own image. Types 2 and 4 use bg_fans_attention in the selected state
            // and type 3 uses it unselected, so that drawable's state list tells them apart. Type
            // 0 and unknown values set no image.
            switch (atten.type) {
                case 1:
                    viewHolder.iv_attented.setImageResource(R.drawable.button_yiguanzhu);
                    break;
                case 2:
                    viewHolder.iv_attented.setImageResource(R.drawable.bg_fans_attention);
                    viewHolder.iv_attented.setSelected(true);
                    break;
                case 3:
                    viewHolder.iv_attented.setImageResource(R.drawable.bg_fans_attention);
                    viewHolder.iv_attented.setSelected(false);
                    break;
                case 4:
                    viewHolder.iv_attented.setImageResource(R.drawable.bg_fans_attention);
                    viewHolder.iv_attented.setSelected(true);
                    break;
                case 0:
                default:
                    break;
            }
        }
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder viewHolder = (FooterViewHolder) holder;
        // The footer holds two groups, rl_loading and rl_search. Modes 0 and 1 show the loading
        // group and choose between ll_hasMore and tv_none. Modes 2 and 3 show the search group and
        // choose between the spinner and tv_search.
        switch (progressType) {
            case 0:
                viewHolder.rl_search.setVisibility(View.GONE);
                viewHolder.rl_loading.setVisibility(View.VISIBLE);

                viewHolder.tv_none.setVisibility(View.GONE);
                viewHolder.ll_hasMore.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.rl_search.setVisibility(View.GONE);
                viewHolder.rl_loading.setVisibility(View.VISIBLE);

                viewHolder.ll_hasMore.setVisibility(View.GONE);
                viewHolder.tv_none.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.rl_search.setVisibility(View.VISIBLE);
                viewHolder.rl_loading.setVisibility(View.GONE);

                viewHolder.pb_search.setVisibility(View.VISIBLE);
                viewHolder.tv_search.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.rl_search.setVisibility(View.VISIBLE);
                viewHolder.rl_loading.setVisibility(View.GONE);

                viewHolder.pb_search.setVisibility(View.GONE);
                viewHolder.tv_search.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Any view type other than 0 and 65534 returns null.
        RecyclerView.ViewHolder holder = null;
        View root;
        switch (type) {
            case 0:
                root = ResourceHelper.loadLayout(act, R.layout.layout_fans_item, parent, false);
                holder = new BodyViewHolder(root);
                break;
            case 65534:
                root = ResourceHelper.loadLayout(act, R.layout.layout_search_progress, parent, false);
                holder = new FooterViewHolder(root);
                break;
        }
        return holder;
    }

    class BodyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_head;
        TextView tv_name;
        ImageView iv_attented;
        TextView tv_grade;
        View rl_root;

        public BodyViewHolder(View root) {
            super(root);
            iv_head = (ImageView) root.findViewById(R.id.iv_head);
            iv_attented = (ImageView) root.findViewById(R.id.iv_attented);
            tv_name = (TextView) root.findViewById(R.id.tv_name);
            tv_grade = (TextView) root.findViewById(R.id.tv_grade);
            rl_root = root.findViewById(R.id.rl_root);
            // Both the whole row and the follow button route to the same onClick, which branches
            // on the tapped view's id.
            rl_root.setOnClickListener(this);
            iv_attented.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder's adapter position is kept for notifyItemChanged, while getBodyPosition
            // gives the index into attens.
            final int bodyPosition = getPosition();
            int position = getBodyPosition(bodyPosition);
            final Attention atten = attens.get(position);
            switch (view.getId()) {
                case R.id.iv_attented:
                    // Requires a logged-in user and no request already pending; otherwise the tap
                    // does nothing.
                    if (App.getInstance().isLoginedNotLogin()
                            && !isRequesting) {
                        // Each type maps to a request flag and a success result: 1 sends false and
                        // becomes 4, 2 sends true and becomes 3, 3 sends false and becomes 2, 4
                        // sends true and becomes 1. For example, tapping a type 3 user and
                        // succeeding sets type 2, so the next bind shows the selected image.
                        switch (atten.type) {
                            case 1:
                                AttentionBiz unAttentionBiz = new AttentionBiz(
                                        act,
                                        new AttentionBiz.OnAttentionRequestListener() {
                                            @Override
                                            public void onResponeOk() {
                                                isRequesting = false;
                                                // The list item is changed in place, and
                                                // notifyItemChanged on the adapter position redraws
                                                // just this row from the new type.
                                                atten.type = 4;
                                                notifyItemChanged(bodyPosition);
                                            }

                                            @Override
                                            public void onResponeFail(
                                                    String msg, int responseCode) {
                                                isRequesting = false;
                                                // Only types 1 and 4 toast the failure message;
                                                // types 2 and 3 fail silently, and on any failure
                                                // the type is left unchanged.
                                                ToastUser.showToast(msg);
                                            }
                                        });
                                // Set just before sending, so a second tap on any row is ignored
                                // until a callback clears it.
                                isRequesting = true;
                                unAttentionBiz.requestAttention(false, atten.user_id);
                                break;
                            case 2:
                                AttentionBiz unAttentionBiz2 = new AttentionBiz(
                                        act,
                                        new AttentionBiz.OnAttentionRequestListener() {
                                            @Override
                                            public void onResponeOk() {
                                                isRequesting = false;
                                                atten.type = 3;
                                                notifyItemChanged(bodyPosition);
                                            }

                                            @Override
                                            public void onResponeFail(
                                                    String msg, int responseCode) {
                                                isRequesting = false;
                                            }
                                        });
                                isRequesting = true;
                                unAttentionBiz2.requestAttention(true, atten.user_id);
                                break;
                            case 3:
                                AttentionBiz attentionBiz = new AttentionBiz(act,
                                        new AttentionBiz.OnAttentionRequestListener() {
                                            @Override
                                            public void onResponeOk() {
                                                isRequesting = false;
                                                atten.type = 2;
                                                notifyItemChanged(bodyPosition);
                                            }

                                            @Override
                                            public void onResponeFail(
                                                    String msg, int responseCode) {
                                                isRequesting = false;
                                            }
                                        });
                                isRequesting = true;
                                attentionBiz.requestAttention(false, atten.user_id);
                                break;
                            case 4:
                                AttentionBiz attentionBiz2 = new AttentionBiz(act,
                                        new AttentionBiz.OnAttentionRequestListener() {
                                            @Override
                                            public void onResponeOk() {
                                                isRequesting = false;
                                                atten.type = 1;
                                                notifyItemChanged(bodyPosition);
                                            }

                                            @Override
                                            public void onResponeFail(
                                                    String msg, int responseCode) {
                                                isRequesting = false;
                                                ToastUser.showToast(msg);
                                            }
                                        });
                                isRequesting = true;
                                attentionBiz2.requestAttention(true, atten.user_id);
                                break;
                            // Type 0 and unknown types send nothing and leave isRequesting false.
                            case 0:
                            default:
                                break;
                        }
                    }

                    break;
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views toggled by onBindFootHoder: rl_search for modes 2 and 3, rl_loading for modes 0
         * and 1.
         */
        public View rl_search, rl_loading;
        public ProgressBar pb_search;
        public TextView tv_search;
        public TextView tv_none;
        public View ll_hasMore;

        public FooterViewHolder(View itemView) {
            super(itemView);

            rl_search = itemView.findViewById(R.id.rl_search);
            rl_loading = itemView.findViewById(R.id.rl_loading);
            ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
            pb_search = (ProgressBar) itemView.findViewById(R.id.pb_search);
            tv_search = (TextView) itemView.findViewById(R.id.tv_search);
            tv_none = (TextView) itemView.findViewById(R.id.tv_none);
        }
    }
}

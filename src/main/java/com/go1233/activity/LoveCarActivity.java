/*
 * Shows the donation campaign page with join and donate buttons. Join starts a JoinLoveCarThread
 * and switches to the content view; donate only shows a fixed notice that donations are not yet
 * available. setupData and onReload do nothing, so this page loads no data.
 */
package com.go1233.activity;

import android.view.View;

import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.umeng.message.PushAgent;

/**
 * 开始倡导爱心捐赠活动页面
 * 
 */
public class LoveCarActivity extends BaseProgressActivity implements View.OnClickListener {
    @Override
    protected final void setupContentView() {
        setContentView(R.layout.a_love_car);
        PushAgent.getInstance(this).onAppStart();
    }
    
    @Override
	protected final void setupViews() {
		// The base setup runs first, before the two buttons get this activity as their listener.
		super.setupViews();
		findViewById(R.id.btn_love_join).setOnClickListener(this);
		findViewById(R.id.btn_love_donate).setOnClickListener(this);
	}
    
	@Override
    protected final void setupData() {

    }
    
    @Override
    protected final void onReload() {
        
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_love_join:
        	// The work runs on its own thread, and the content view is shown right away without
        	// waiting for it.
        	new JoinLoveCarThread(this).start();
    		showContentView();
            break;
        case R.id.btn_love_donate:
        	ToastUtils.show(this, "捐赠系统还在完善中，敬请期待");
        	break;
        default:
            break;
        }
    }
}

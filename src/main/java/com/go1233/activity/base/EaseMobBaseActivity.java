/*
 * Reports each resume to the chat manager through activityResumed; onStart adds nothing beyond the
 * superclass.
 */
package com.go1233.activity.base;

import com.easemob.chat.EMChatManager;

public abstract class EaseMobBaseActivity extends LoadActionBarActivity {

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().activityResumed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}

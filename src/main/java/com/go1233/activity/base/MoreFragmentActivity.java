/*
 * Shows one fragment at a time in a container: loadFragment attaches or adds the requested
 * fragment, detaches the one shown before and remembers the new one in currentFragment.
 */
package com.go1233.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.go1233.lib.help.Helper;

/**
 * 展示多个fragment页面时
 */
public abstract class MoreFragmentActivity extends LoadFragmentActivity {
	public Fragment currentFragment;

	public void loadFragment(int layout, Fragment fragment) {
		if (Helper.isNotNull(fragment)) {
			// 事务开始，注意调用了commit()后，改事务就失效了
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			if (fragment != currentFragment) {
				// A fragment detached by an earlier switch is reattached with its state; any other
				// is added to the container.
				if (fragment.isDetached()) {
					transaction.attach(fragment);
				} else {
					transaction.add(layout, fragment);
				}
				if (Helper.isNotNull(currentFragment)) {
					transaction.detach(currentFragment);
				}
				currentFragment = fragment;
			}
			transaction.commit();
		}
	}

}

/*
 * Activity version of the cart badge: once a subclass assigns carNum, every onResume calls
 * initCarBiz. For a logged-in user, initCarBiz requests the cart count through one lazily built
 * GetCartNumBiz bound to this activity. It then shows the number, or hides the badge when the
 * count is zero or the request fails. Without a login the badge is hidden directly, so carNum must
 * be set before initCarBiz runs.
 */
package com.go1233.activity.base;

import android.view.View;
import android.widget.TextView;

import com.go1233.app.App;
import com.go1233.lib.help.Helper;
import com.go1233.mall.http.GetCartNumBiz;

public abstract class CarFragmentActivity extends LoadFragmentActivity {
    private GetCartNumBiz mGetCartNumBiz;
    public TextView carNum;

    public void initCarBiz() {
        if (App.getInstance().isLogined()) {
            if (Helper.isNull(mGetCartNumBiz)) {
                mGetCartNumBiz = new GetCartNumBiz(this, new GetCartNumBiz.OnGetCartsNumListener() {
                    @Override
                    public void onResponeOk(int num) {
                        if (Helper.isNotNull(carNum)) {
                            // For example, 5 shows "5" and 0 hides the badge.
                            if (num == 0) {
                                carNum.setVisibility(View.GONE);
                            } else {
                                carNum.setVisibility(View.VISIBLE);
                                carNum.setText(num + "");
                            }
                        }
                    }

                    @Override
                    public void onResponeFail(String data, int code) {
                        if (Helper.isNotNull(carNum)) {
                            carNum.setVisibility(View.GONE);
                        }
                    }
                });
            }
            mGetCartNumBiz.setNotneedLogin();
            mGetCartNumBiz.request();
        } else {
            carNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Helper.isNotNull(carNum)) {
            initCarBiz();
        }
    }
}

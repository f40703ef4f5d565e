/*
 * Keeps a cart-count badge in a fragment in step with the server. A subclass assigns carNum, and
 * each onResume then calls initCarBiz. For a logged-in user, initCarBiz sends a cart-count request
 * and shows the returned number; it hides the badge on zero, on failure or when there is no login.
 * A successful reply with carNum set also calls carSucc, an empty hook a subclass can override.
 */
package com.go1233.activity.base;

import android.view.View;
import android.widget.TextView;

import com.go1233.app.App;
import com.go1233.lib.help.Helper;
import com.go1233.mall.http.GetCartNumBiz;

public abstract class CarFragment extends LoadFragment {
    private GetCartNumBiz mGetCartNumBiz;
    public TextView carNum;

    public void initCarBiz() {
        if (App.getInstance().isLogined()) {
            // The request object is built once and reused, so later resumes only send the request
            // again.
            if (Helper.isNull(mGetCartNumBiz)) {
                mGetCartNumBiz = new GetCartNumBiz(act, new GetCartNumBiz.OnGetCartsNumListener() {
                    @Override
                    public void onResponeOk(int num) {
                        if (Helper.isNotNull(carNum)) {
                            // A count of 3 shows the text "3", while zero hides the badge instead
                            // of showing "0".
                            if (num == 0) {
                                carNum.setVisibility(View.GONE);
                            } else {
                                carNum.setVisibility(View.VISIBLE);
                                carNum.setText(num + "");
                            }
                            // Runs only when carNum is set, after the badge has been updated.
                            carSucc();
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
            // This branch has no null check, so carNum must already be assigned before initCarBiz
            // is called without a login.
            carNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh waits until a subclass has assigned carNum.
        if (Helper.isNotNull(carNum)) {
            initCarBiz();
        }
    }

    protected void carSucc() {
    }
}

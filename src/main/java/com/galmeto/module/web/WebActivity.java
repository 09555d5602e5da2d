/*
 * Hosts the WebFragment declared in activity_web, reached by the "/web/web" route and configured
 * from a WebTransportModel passed as an extra. initView injects the model and may redirect
 * recharge pages; setViewData finds the fragment, sets the title, lets the fragment toggle the
 * toolbar, and passes the model on. The back key reaches the fragment before the activity.
 */
package com.galmeto.module.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.prouter.PRouter;
import com.galmeto.base.SimpleBaseActivity;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.utils.Utility;

import kotlin.jvm.JvmField;

@Route(path = "/web/web")
public class WebActivity extends SimpleBaseActivity {
    private WebFragment webFragment;
    @Autowired(name = "web_url_model", required = true)
    @JvmField
    WebTransportModel mWebTransportModel;

    public WebActivity() {
    }

    /**
     * Returns true when the fragment consumed the back press; webFragment is only set in
     * setViewData, so an earlier call throws NullPointerException.
     */
    private boolean keyBack() {
        return this.webFragment.handleBackPressed();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Injection must come before any read of mWebTransportModel; if the extra was missing, the
        // title check below throws NullPointerException.
        ARouter.getInstance().inject(this);
        // Only the recharge and wallet titles go on; on Google-package builds those open the
        // overseas recharge screen and this activity finishes.
        if (!mWebTransportModel.title.equals(getResources().getString(R.string.title_str_recharge)) && !mWebTransportModel.title.equals(getResources().getString(R.string.my_wallet))) {
            return;
        }
        if (Utility.isGooglePackage()) {
            PRouter.navigate(this, "/userCenter/RechargeOverseaActivity");
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled here, and only when the fragment consumes it; otherwise super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.keyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        webFragment = (WebFragment) this.getSupportFragmentManager().findFragmentById(R.id.webFragment);
        this.setTitle(this.mWebTransportModel.title);
        this.webFragment.setToolbarCallBack(new WebFragment.ToolbarCallBack() {
            @Override
            public void setTitleVisible(boolean visible) {
                WebActivity.this.getToolbar().setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        this.webFragment.setTransportModel(this.mWebTransportModel);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_web;
    }
}

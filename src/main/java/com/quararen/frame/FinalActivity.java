package com.quararen.frame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * Base of every screen. onCreate runs the template steps in this order:
 * checkData (false finishes the activity) → onActivityCreateStart → content view from
 * requestLayoutId (under a toolbar when isToolBarEnable) → initView → setViewData.
 */
public abstract class FinalActivity extends AppCompatActivity implements IActivityHandler, Toolbar.OnMenuItemClickListener {

    /**
     * The view inflated from requestLayoutId.
     */
    protected View mRootView;
    /**
     * Null when isToolBarEnable is false.
     */
    protected Toolbar mToolbar;
    /**
     * Centred title, only when isTitleCenter is true.
     */
    private TextView mTitleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkData(savedInstanceState)) {
            finish();
            return;
        }
        onActivityCreateStart();
        if (isToolBarEnable()) {
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            mToolbar = createToolbar();
            container.addView(mToolbar);
            mRootView = getLayoutInflater().inflate(requestLayoutId(), container, false);
            container.addView(mRootView);
            setContentView(container);
            setupToolbar();
        } else {
            mRootView = getLayoutInflater().inflate(requestLayoutId(), (ViewGroup) findViewById(android.R.id.content), false);
            setContentView(mRootView);
        }
        initView(mRootView);
        setViewData(savedInstanceState);
    }

    private Toolbar createToolbar() {
        Toolbar toolbar = new Toolbar(this);
        TypedValue value = new TypedValue();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Drawable background = requestToolBarBackground();
        if (background != null) {
            toolbar.setBackground(background);
        }
        return toolbar;
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        if (isTitleCenter()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mTitleView = new TextView(this);
            mTitleView.setSingleLine(true);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTitleView.setText(getTitle());
            mToolbar.addView(mTitleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        int navigationIcon = requestNavigationIcon();
        if (navigationIcon != 0) {
            mToolbar.setNavigationIcon(navigationIcon);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Replaces the action bar's own listener, so menu clicks come to onMenuItemClick.
        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (requestMenuId() != 0) {
            getMenuInflater().inflate(requestMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Toolbar menu clicks; by default handled as options items.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        preDestroy();
        super.onDestroy();
    }

    /**
     * Checks the launch data; returning false finishes the activity before anything is built.
     */
    protected abstract boolean checkData(Bundle savedInstanceState);

    /**
     * First step after checkData, before the content view exists.
     */
    @CallSuper
    protected void onActivityCreateStart() {
    }

    protected abstract int requestLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void setViewData(Bundle savedInstanceState);

    /**
     * Runs at the start of onDestroy.
     */
    protected abstract void preDestroy();

    protected boolean isToolBarEnable() {
        return true;
    }

    /**
     * Navigation icon of the toolbar; 0 shows none.
     */
    protected abstract int requestNavigationIcon();

    protected abstract Drawable requestToolBarBackground();

    protected abstract boolean isTitleCenter();

    /**
     * Menu resource of the toolbar; 0 adds none.
     */
    protected int requestMenuId() {
        return 0;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }
}

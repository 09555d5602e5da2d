/*
 * Base for full-screen popups that dim the activity behind them. The subclass supplies the content
 * through createContentView(), which the constructor calls. showAt() adds a separate
 * semi-transparent mask window on the activity's content token, shows the popup centered and fades
 * the mask in over 200 ms. dismiss() closes the popup at once, fades the mask out, and removes the
 * mask window when that fade ends.
 */
package com.galmeto.live.room.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.live.R;

public abstract class BasePopup extends PopupWindow {

    public View contentView;
    public View maskView;
    public Context context;
    private WindowManager windowManager;

    public BasePopup(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // This runs while the BasePopup constructor executes, so a subclass's own field
        // initializers have not run yet when createContentView is called.
        contentView = createContentView();
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.anim_chat_link_pup);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract View createContentView();

    private void addMaskView(IBinder token){//添加遮罩
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSPARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;//该类型的window显示在应用window之上，并覆盖整个屏幕
        params.token = token;//这里的token也就是当前AppWindow中的windowToken
        maskView = new View(context);
        // ARGB black with alpha 0x7F, which is about half opacity.
        maskView.setBackgroundColor(0x7F000000);
        maskView.setFitsSystemWindows(false);//避免遮罩与systembar重叠
        //把遮罩添加为window
        windowManager.addView(maskView, params);
    }

    /**
     * isAttachedToWindow needs API 19, hence the version check. maskView is nulled after removal,
     * so a second call does nothing.
     */
    public void removeMaskView(){//移除遮罩
        if (Build.VERSION.SDK_INT >= 19 && maskView != null &&
                maskView.isAttachedToWindow()) {
                windowManager.removeViewImmediate(maskView);
                maskView = null;
        }
    }

    @Override
    public void dismiss() {
        // The fade applies only to the mask. super.dismiss() below closes the popup immediately,
        // and the mask window is removed once the 200 ms fade ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(maskView, "Alpha",
                new float[]{1.0f, 0.0f});
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                removeMaskView();//动画结束，移除遮罩
            }
        });
        super.dismiss();
    }

    public void showAt(Activity activity) {
        // The mask window is added before the popup is shown. Both use the activity's content
        // view: the mask through its window token, the popup as its anchor.
        addMaskView(activity.getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken());
        showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.CENTER, 0, 0);
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(maskView, "Alpha", new float[]{0.0f, 1.0f});
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }


}

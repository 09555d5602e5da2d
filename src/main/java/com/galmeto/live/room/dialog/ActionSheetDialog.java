/*
 * Builds a bottom-anchored action sheet: a screen-wide Dialog with an optional title, a list of
 * tappable text rows and a cancel row. Callers chain addItem calls, then build() to inflate the
 * layout and create the Dialog, then the optional setters, then show(). setTitle, setCancelable,
 * setCanceledOnTouchOutside and show all use views or the Dialog that only build() assigns, so
 * build() has to come first. Rows are inflated from the stored items inside show(), and a row
 * click runs that item's listener and then dismisses the Dialog.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * Points at the row inflated last in the most recent buildItemViews pass. It stays null until
     * show() has run.
     */
    private TextView lastItemView;
    /**
     * Read by build() to make the sheet at least as wide as the screen.
     */
    private Display display;

    /**
     * Created lazily by the first addItem call. When no item was ever added it stays null, and
     * buildItemViews then adds no rows.
     */
    private List<SheetItem> items;

    public ActionSheetDialog(Context context) {
        this.context = context;
        
        // 获取屏幕宽度
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
    }

    // 动态添加Item项
    private void buildItemViews() {
        if (null != items && items.size() > 0) {
            int size = items.size();
            final LayoutInflater inflater = LayoutInflater.from(context);
            // The loop counts from 1 to size and reads index i - 1, so rows appear in insertion
            // order.
            for (int i = 1; i <= size; i++) {
                final SheetItem item = items.get(i - 1);
                String strItem = item.text;
                SheetItemColor color = item.color;
                final OnSheetItemClickListener listener = item.listener;
                View view = inflater.inflate(R.layout.actionsheet_item, null);
                lastItemView = view.findViewById(R.id.tv_actionsheet_item);
                lastItemView.setText(strItem);
                // A null color falls back to Blue, so Color.parseColor always gets a hex string.
                if (color == null) {
                    lastItemView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
                } else {
                    String colorName = color.getName();
                    lastItemView.setTextColor(Color.parseColor(colorName));
                }
                // Converts 45dp to pixels, rounding by adding 0.5 before the cast. At density 3.0
                // this is 3.0 * 45 + 0.5 = 135.5, which becomes 135 px.
                int dp = (int)(context.getResources().getDisplayMetrics().density * 45 + 0.5f);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp);

                lastItemView.setLayoutParams(layoutParams);
                lastItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be null. The sheet still dismisses, so a row without a
                        // listener just closes it.
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                        dialog.dismiss();
                    }
                });
                contentLayout.addView(view);
            }
        }
    }

    /**
     * Only records the item and returns this for chaining. Nothing is inflated until show().
     */
    public ActionSheetDialog addItem(String strItem, SheetItemColor color,
            OnSheetItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<>();
        }
        SheetItem item = new SheetItem(strItem, color, listener);
        items.add(item);
        return this;
    }

    public ActionSheetDialog build() {
        /* @formatter:off */
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        scrollView = view.findViewById(R.id.sLayout_content);
        contentLayout = view.findViewById(R.id.lLayout_content);
        titleView = view.findViewById(R.id.txt_title);
        cancelView = view.findViewById(R.id.txt_cancel);
        // The cancel row uses the same hex value as SheetItemColor.Red. It only dismisses and
        // calls no item listener.
        cancelView.setTextColor(Color.parseColor("#FD4A2E"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // LEFT | BOTTOM gravity with x and y at 0 pins the window to the bottom-left corner.
            // Together with the screen-wide minimum width, this makes the sheet run along the
            // bottom edge.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }

        /* @formatter:on */
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Because lastItemView is set while rows are built, a call before show() does nothing. A call
     * after show() bolds the last row already on screen.
     */
    public void setLastItemBold(){
        if (lastItemView != null) {
            TextPaint paint = lastItemView.getPaint();
            paint.setFakeBoldText(true);
        }
    }

    public ActionSheetDialog setTitle(String text) {
        // The title is made visible only here, so without this call it keeps the visibility the
        // layout gives it.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
        return this;
    }

    /**
     * 显示
     */
    public void show() {
        // Rows are inflated here, right before showing, so items added after build() still appear.
        buildItemViews();
        dialog.show();
    }

    public interface OnSheetItemClickListener {

        void onItemClick(SheetItem item);
    }

    /**
     * 动态添加的item项描述类
     */
    public class SheetItem {
        /**
         * Text, color and listener are copied into the row when buildItemViews runs. Setter calls
         * after show() therefore do not change rows already on screen.
         */
        String text;
        OnSheetItemClickListener listener;
        SheetItemColor color;

        /**
         * Private, so instances come only from addItem.
         */
        private SheetItem(String title, SheetItemColor color, OnSheetItemClickListener listener) {
            this.text = title;
            this.color = color;
            this.listener = listener;
        }

        public SheetItemColor getColor() {
            return color;
        }

        public OnSheetItemClickListener getListener() {
            return listener;
        }

        public String getText() {
            return text;
        }

        public void setColor(SheetItemColor color) {
            this.color = color;
        }

        public void setListener(OnSheetItemClickListener listener) {
            this.listener = listener;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Each constant carries a hex string that Color.parseColor accepts.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), BLACK_222222("#222222");
        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * This changes the shared enum constant, so every later row using that constant, in any
         * sheet, gets the new value. The value must stay a parseable color, or Color.parseColor
         * throws IllegalArgumentException.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

}

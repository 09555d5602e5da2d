/*
 * Stand-in for the NiceSpinner library's spinner (not served here): a TextView that shows the
 * chosen entry; a tap opens a drop-down list of the attached entries, and choosing one sets the
 * text and tells the listener.
 */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<Object> items = new ArrayList<>();
    private ListPopupWindow popup;
    private OnSpinnerItemSelectedListener listener;
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setPadding(24, 0, 24, 0);
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        selectedIndex = 0;
        if (!items.isEmpty()) setText(String.valueOf(items.get(0)));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener l) {
        listener = l;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (popup != null && popup.isShowing()) {
            dismissDropDown();
        } else if (!items.isEmpty()) {
            showDropDown();
        }
        return handled;
    }

    public void showDropDown() {
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            selectedIndex = position;
            setText(String.valueOf(items.get(position)));
            if (listener != null) listener.onItemSelected(this, view, position, id);
            dismissDropDown();
        });
        popup.show();
    }

    public void dismissDropDown() {
        if (popup != null) popup.dismiss();
    }
}

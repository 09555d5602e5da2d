/*
 * Shows a centered dialog that lists report reasons in a RecyclerView and passes the tapped reason
 * string to an AdapterItemCallBack. The dialog is built on the first call only. Nothing shown here
 * clears the field, so later calls on the same instance do nothing, and the first call's items and
 * callback stay in use.
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.DialogReportAdapter;
import com.galmeto.live.room.listener.AdapterItemCallBack;

import java.util.List;

public class ReportDialog {
    private AlertDialog dialog = null;

    public void showReportDialog(Context context, AdapterItemCallBack callback, List<String> items) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.NormalDialog).create();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside closes the dialog without a selection, and the callback is not
            // called.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_report);


            RecyclerView recyclerView = window.findViewById(R.id.dialogList);
            LinearLayoutManager manager = new LinearLayoutManager(context);

            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            DialogReportAdapter reportAdapter = new DialogReportAdapter(R.layout.items_dialog, items);
            recyclerView.setAdapter(reportAdapter);
            reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // With a null callback, a tap neither reports a reason nor dismisses the
                    // dialog.
                    if (callback != null) {
                        // The adapter position indexes the same list that was given to the
                        // adapter, so it maps straight to the reason text.
                        String reportString = items.get(i);
                        callback.onItemSelected(reportString);
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}

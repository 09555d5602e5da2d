/*
 * Shows one square, rounded-corner host avatar per live room. Only the avatar whose host uid
 * matches the uid given at construction gets a grade-coloured frame behind it; every other avatar
 * has its background cleared.
 */
package com.galmeto.live.room.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;

import java.util.List;

public class FamilyListAdapter extends BaseQuickAdapter<LiveModel, BaseViewHolder> {

    /**
     * Both values are fixed at construction, so the frame cannot change unless a new adapter is
     * built.
     */
    private String currentUid;
    private String grade;

    public FamilyListAdapter(int layoutResId, @Nullable List<LiveModel> data, String currentUid, String grade) {
        super(layoutResId, data);
        this.currentUid = currentUid;
        this.grade = grade;
    }

    /**
     * "A", "B" and "C" each pick their own drawable; null, empty or any other grade falls back to
     * the common frame.
     */
    private void setGradeBackground(View view, String grade) {
        if (TextUtils.isEmpty(grade)) {
            view.setBackgroundResource(R.drawable.room_bg_family_head_grade_common);
        } else {
            if (grade.equals("A")) {
                view.setBackgroundResource(R.drawable.room_bg_family_head_grade_a);
            } else if (grade.equals("B")) {
                view.setBackgroundResource(R.drawable.room_bg_family_head_grade_b);
            } else if (grade.equals("C")) {
                view.setBackgroundResource(R.drawable.room_bg_family_head_grade_c);
            } else {
                view.setBackgroundResource(R.drawable.room_bg_family_head_grade_common);
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, LiveModel item) {
        ImageLoader.with(mContext)
                .load(item.getHost().getAvatar())
                .size(67, 67)
                .transform(new RoundedCorners(10))
                .placeholder(R.drawable.default_square_small)
                .thumbnail(0.1f)
                .into(helper.getView(R.id.ivAvatar));

        // The else branch matters because row views are recycled: without clearing, a frame set
        // for the current host would show up on other hosts' rows. A null currentUid would throw
        // here.
        if (currentUid.equals(item.getHost().getUid())) {
            setGradeBackground(helper.getView(R.id.ivAvatar), grade);
        } else {
            helper.setBackgroundRes(R.id.ivAvatar, 0);
        }
    }
}

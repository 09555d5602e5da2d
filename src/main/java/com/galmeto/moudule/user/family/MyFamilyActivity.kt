/*
 * Screen registered at the ARouter path /userCenter/MyFamily, showing the user's family status.
 * setViewData reads the family name once from the user info cached in UserInfoManager. It then
 * shows either the joined section, with that name, or the join form. In the join form, the OK
 * button is enabled only while the code field has text, and a tap passes the code to
 * FamilyViewModel.joinFamily.
 */
package com.galmeto.moudule.user.family

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/MyFamily")
class MyFamilyActivity : BaseActivity<FamilyViewModel>() {

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_family_actvity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的家族")
        val familyname = UserInfoManager.getUserInfo()?.familyname
        var needShowFamily = false
        // needShowFamily becomes true only for a non-null, non-empty name. A null name or "" both
        // leave the join form visible.
        familyname?.let {
            needShowFamily = !TextUtils.isEmpty(familyname)
        }

        findViewById<ConstraintLayout>(R.id.clToJoin).visibility =
            if (needShowFamily) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clJoined).visibility =
            if (needShowFamily) View.VISIBLE else View.GONE
        familyname?.let {
            findViewById<TextView>(R.id.tvJoined).setText(it)
        }

        findViewById<EditText>(R.id.etJoinCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The enabled state is updated only after the text first changes. Until then, the
                // button keeps whatever state the layout gives it.
                findViewById<Button>(R.id.btOK).isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })

        findViewById<Button>(R.id.btOK).setOnClickListener {
            // The code is sent exactly as typed, with no trimming or validation.
            val invitationcode = findViewById<EditText>(R.id.etJoinCode).text.toString()
            viewModel.joinFamily(invitationcode)
        }
    }

    override fun observeLiveData() {
    }

}

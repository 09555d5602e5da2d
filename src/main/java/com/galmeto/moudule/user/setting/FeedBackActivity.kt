/*
 * Feedback form with a contact field and a content field. Both fields share one TextWatcher, which
 * enables the submit button only while both hold text. A click re-checks each field and toasts
 * whichever is missing before it passes both strings to FeedBackViewModel.submitFeedback.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_feed_back.*

@Route(path = "/userCenter/feedBack")
class FeedBackActivity : BaseActivity<FeedBackViewModel>() {
    override fun observeLiveData() {
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.xml_feelback))
        etLinkWay.addTextChangedListener(mTextWatcher)
        etFeedBackContent.addTextChangedListener(mTextWatcher)
        btnOk.setOnClickListener {
            submitFeedBack()
        }
    }

    // Initialised as a property when the activity is constructed, so it already exists when
    // setViewData attaches it, even though it is declared later.
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    private fun updateSubmitButton() {
        val linkWay = etLinkWay.text.toString()
        val feedBack = etFeedBackContent.text.toString()
        // Runs only on text changes, so before the first edit the button keeps whatever enabled
        // state the layout gives it.
        btnOk.isEnabled = linkWay.isNotEmpty() && feedBack.isNotEmpty()
    }

    private fun submitFeedBack() {
        val linkWay = etLinkWay.text.toString()
        val feedBack = etFeedBackContent.text.toString()
        // Contact is checked first, so when both fields are empty only the contact toast appears.
        if (TextUtils.isEmpty(linkWay)) {
            Toast.makeText(this, R.string.tips_link_no_isempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(feedBack)) {
            Toast.makeText(this, R.string.tips_content_is_noempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (!TextUtils.isEmpty(linkWay) && !TextUtils.isEmpty(feedBack)) {
            viewModel.submitFeedback(linkWay, feedBack)
        }
    }
}

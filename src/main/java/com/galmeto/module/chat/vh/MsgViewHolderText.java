/*
 * Shows a text chat message with emoji parsing and clickable links, plus an optional translation
 * line that is stored in the message itself. The translation is kept as a second TIMTextElem
 * appended to the TIM message. On each bind, updateBubbleLayout treats any message with two or
 * more elements as translated and reads element 1 back. Tapping a translate icon calls onClick,
 * which filters the body text and asks UserReposity to translate it into TranslateManager's target
 * language. On success, showTranslation displays the result, greys out the icon and appends the
 * element.
 */
package com.galmeto.module.chat.vh;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.TranslateBean;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.TranslateManager;
import com.galmeto.emoji.EmotionHelper;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.tencent.imsdk.TIMTextElem;

public class MsgViewHolderText extends MsgViewHolderBase<TextMessage> implements View.OnClickListener {

    protected TextView bodyView;
    protected TextView translateView;
    private ImageView translateLeftIcon;
    private ImageView translateSelfIcon;
    private LinearLayout contentLayout;

    public MsgViewHolderText(ChatAdapter adapter) {
        super(adapter);
    }

    /**
     * Does nothing when translateBean is null. The tapped view's id decides which icon is greyed
     * and disabled and which text colour is used: dark grey for the left icon, white for the self
     * icon. When the target text is empty, the original body text is shown and stored instead, so
     * the message still gains its second element and later binds show it as translated.
     */
    private void showTranslation(View view, TranslateBean translateBean) throws Exception {
        if (translateBean != null) {
            int viewId = view.getId();
            if (viewId == R.id.iv_translate) {
                translateLeftIcon.setImageResource(R.drawable.translate_left_unclick);
                translateLeftIcon.setEnabled(false);
                translateView.setTextColor(ContextCompat.getColor(context, R.color.color_5b5b5b));
            } else if (viewId == R.id.iv_translate_self) {
                translateView.setTextColor(ContextCompat.getColor(context, R.color.white));
                translateSelfIcon.setImageResource(R.drawable.translate_self_unclick);
                translateSelfIcon.setEnabled(false);
            }

            translateView.setVisibility(View.VISIBLE);
            translateView.setPadding(horizontalPaddingLarge, translateView.getPaddingTop(), verticalPaddingLarge, translateView.getPaddingBottom());
            // 保存翻译结果
            TIMTextElem timTextElem = new TIMTextElem();
            if (!TextUtils.isEmpty(translateBean.getTargetText())) {
                translateView.setText(translateBean.getTargetText());
                timTextElem.setText(translateBean.getTargetText());
            } else {
                translateView.setText(bodyView.getText().toString());
                timTextElem.setText(bodyView.getText().toString());
            }
            // Appending makes getElementCount reach 2, which updateBubbleLayout reads as
            // translated before casting element 1 to TIMTextElem.
            message.getTimMessage().addElement(timTextElem);

        }
    }

    /**
     * Shows the original body text in the translation line; the icons are left enabled, so the
     * user can tap again.
     */
    private void showTranslationError(Throwable throwable) throws Exception {
        translateView.setVisibility(View.VISIBLE);
        translateView.setPadding(horizontalPaddingLarge, translateView.getPaddingTop(), verticalPaddingLarge, translateView.getPaddingBottom());
        translateView.setText(bodyView.getText());
    }

    /**
     * Protected so subclasses can supply a different spannable; bindContent passes the result
     * through EmotionHelper before display.
     */
    protected SpannableStringBuilder getSpannableText() {
        return new SpannableStringBuilder(message.getText());
    }

    @Override
    protected void findContentViews() {
        bodyView = (TextView) findView(R.id.message_item_text_body);
        translateLeftIcon = (ImageView) findView(R.id.iv_translate);
        translateSelfIcon = (ImageView) findView(R.id.iv_translate_self);
        translateView = (TextView) findView(R.id.message_item_text_translate);
        contentLayout = (LinearLayout) findView(R.id.linearlayout);
    }

    @Override
    protected void bindContent() {
        // Runs first so the translation line is reset to GONE and rebuilt for this message before
        // the body text is set.
        updateBubbleLayout();

        bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgViewHolderText.this.onContentClick();
            }
        });

        // The LinkMovementMethod set on the next line is what makes clickable spans in this text
        // respond to taps.
        bodyView.setText(EmotionHelper.parseEmotion(AppCache.getContext(), getSpannableText()));
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyView.setOnLongClickListener(longClickListener);
    }

    private void updateBubbleLayout() {
        translateView.setVisibility(View.GONE);
        // On the incoming side only the left icon is visible. On the outgoing side both icons are
        // set GONE, though the self icon's enabled state and image are still updated.
        if (isLeftSide()) {
            translateLeftIcon.setVisibility(View.VISIBLE);
            translateSelfIcon.setVisibility(View.GONE);

            //  气泡
            contentLayout.setBackgroundResource(getLeftBackgroundRes());
            bodyView.setTextColor(ContextCompat.getColor(context, R.color.color_5b5b5b));
            bodyView.setPadding(horizontalPaddingLarge, bodyView.getPaddingTop(), verticalPaddingLarge, bodyView.getPaddingBottom());


            //判断当前文字是否有翻译内容
            if (message.getTimMessage().getElementCount() >= 2) {
                //有翻译内容按钮变灰禁用
                translateLeftIcon.setEnabled(false);
                translateLeftIcon.setImageResource(R.drawable.translate_left_unclick);
                //展示翻译内容
                translateView.setTextColor(ContextCompat.getColor(context, R.color.color_5b5b5b));
                translateView.setVisibility(View.VISIBLE);
                translateView.setPadding(horizontalPaddingLarge, translateView.getPaddingTop(), verticalPaddingLarge, translateView.getPaddingBottom());
                // Element 0 holds the original text; element 1 is the translation appended by
                // showTranslation.
                TIMTextElem timTextElem = (TIMTextElem) message.getTimMessage().getElement(1);
                translateView.setText(timTextElem.getText());
            } else {
                //无翻译内容按钮可用可点击
                translateLeftIcon.setEnabled(true);
                translateLeftIcon.setImageResource(R.drawable.translate_left);
            }
        } else {
            translateLeftIcon.setVisibility(View.GONE);
            translateSelfIcon.setVisibility(View.GONE);

            //  气泡
            contentLayout.setBackgroundResource(getRightBackgroundRes());
            bodyView.setTextColor(ContextCompat.getColor(context, R.color.white));
            bodyView.setPadding(horizontalPaddingLarge, bodyView.getPaddingTop(), verticalPaddingLarge, bodyView.getPaddingBottom());


            //判断当前文字是否有翻译内容
            if (message.getTimMessage().getElementCount() >= 2) {
                //有翻译内容按钮变灰禁用
                translateSelfIcon.setEnabled(false);
                translateSelfIcon.setImageResource(R.drawable.translate_self_unclick);
                //展示翻译内容
                translateView.setTextColor(ContextCompat.getColor(context, R.color.white));
                translateView.setVisibility(View.VISIBLE);
                translateView.setPadding(horizontalPaddingLarge, translateView.getPaddingTop(), verticalPaddingLarge, translateView.getPaddingBottom());
                TIMTextElem timTextElem = (TIMTextElem) message.getTimMessage().getElement(1);
                translateView.setText(timTextElem.getText());
            } else {
                //无翻译内容按钮可用可点击
                translateSelfIcon.setEnabled(true);
                translateSelfIcon.setImageResource(R.drawable.translate_self);
            }
        }

        // Both icons share this holder's onClick; the tapped icon's id only matters later, in
        // showTranslation.
        translateLeftIcon.setOnClickListener(this);
        translateSelfIcon.setOnClickListener(this);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_text;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        String targetLanguage = TranslateManager.INSTANCE.getTargetLanguage();
        // If filtering leaves an empty string, no request is made and the original text is shown
        // as the translation at once.
        String originText = TranslateManager.INSTANCE.filterExpression(bodyView.getText().toString());

        // Only the left icon is greyed and disabled here, whichever icon was tapped.
        if (TextUtils.isEmpty(originText)) {
            translateView.setVisibility(View.VISIBLE);
            translateView.setPadding(horizontalPaddingLarge, translateView.getPaddingTop(), verticalPaddingLarge, translateView.getPaddingBottom());
            translateView.setText(bodyView.getText());
            translateLeftIcon.setImageResource(R.drawable.translate_left_unclick);
            translateLeftIcon.setEnabled(false);
        } else {
            // The subscription is not kept. Success and failure both end by making the translation
            // area visible, unless the holder has since been bound to another message.
            final TextMessage clickedMessage = message;
            ReposityManager
                    .getInstance()
                    .getReposity(UserReposity.class)
                    .translate(targetLanguage, originText).subscribe(
                            translateBean -> {
                                if (message == clickedMessage) {
                                    showTranslation(view, translateBean);
                                }
                            },
                            throwable -> {
                                if (message == clickedMessage) {
                                    showTranslationError(throwable);
                                }
                            }
                    );
        }
    }
}

/*
 * Renders a red-envelope chat message as a fixed-width card, with the icon opacity, text colour
 * and status label set by the envelope's Status, and routes taps by that Status. bindContent reads
 * the Status from the TIM message's custom int through a lazily created TIMMessageExt, then
 * updateStatusView paints the views from it. Tapping a New envelope opens the provider's dialog
 * with a callback that re-reads the Status and repaints. An Opened one navigates to the detail
 * page, and RevOver or Overdue open the dialog with no callback.
 */
package com.galmeto.module.chat.vh;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.prouter.PRouter;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MsgViewHolderRedEnvelopes extends MsgViewHolderBase<RedEnvelopesMessage> {

    /**
     * Starts as New and is overwritten from the message's custom int on each bind and after the
     * New-state dialog callback.
     */
    private RedEnvelopesMessage.Status status = RedEnvelopesMessage.Status.New;
    private ImageView iconView;
    private TextView descView;
    private TextView statusView;
    /**
     * Created only when null and reused after that; bindContent and the dialog callback both read
     * the custom int through it.
     */
    private TIMMessageExt timMessageExt;

    public MsgViewHolderRedEnvelopes(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContent() {
        // Width is 240dp converted to pixels; -2 is the layout wrap_content value, so the height
        // follows the content.
        setViewsSize(ViewUtil.dpToPx(240.0F), -2, contentView);
        if (timMessageExt == null) {
            timMessageExt = new TIMMessageExt(message.getTimMessage());
        }
        // Status must be set before updateStatusView, which switches on it to pick alpha, colour
        // and label.
        status = RedEnvelopesMessage.Status.valueOf(timMessageExt.getCustomInt());
        descView.setText(message.redEnvelopesInfo.getSendWord());
        updateStatusView();
    }

    @Override
    protected void findContentViews() {
        iconView = (ImageView) findView(R.id.iconIv);
        descView = (TextView) findView(R.id.desTv);
        statusView = (TextView) findView(R.id.statusTv);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.msg_vh_red_envelopes;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return R.drawable.msg_chat_item_group_red_envelopes;
    }

    @Override
    protected int getRightBackgroundRes() {
        return R.drawable.msg_chat_item_group_red_envelopes;
    }


    @Override
    protected void onContentClick() {
        super.onContentClick();
        switch (status) {
            case New:
                // When no service is registered under this path the provider is null and the tap
                // does nothing.
                IRedPackProvider provider = (IRedPackProvider) PRouter.getService("/redenvelopes/open");
                if (provider != null) {
                    // The callback re-reads the custom int after the dialog reports back, so a
                    // claim made in the dialog repaints this row without a rebind.
                    provider.getOpenDialog(context, message.getTimMessage(), message.redEnvelopesInfo, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (timMessageExt == null) {
                                timMessageExt = new TIMMessageExt(message.getTimMessage());
                            }
                            status = RedEnvelopesMessage.Status.valueOf(timMessageExt.getCustomInt());
                            updateStatusView();
                            return null;
                        }
                    }).show();
                }

                break;
            case Opened:
                // The detail page is keyed by the envelope info's groupId and groupRedId.
                Postcard postcard = ARouter.getInstance().build("/redenvelopes/detail")
                        .withString("groupId", message.redEnvelopesInfo.getGroupId())
                        .withString("groupRedId", message.redEnvelopesInfo.getGroupRedId());

                PRouter.navigate(context, postcard);

                break;
            case RevOver:
                provider = (IRedPackProvider) PRouter.getService("/redenvelopes/open");
                if (provider != null) {
                    // No callback is passed, so this dialog never refreshes the Status shown in
                    // the row.
                    provider.getOpenDialog(context, message.getTimMessage(), message.redEnvelopesInfo, null
                    ).show();
                }
                break;
            case Overdue:
                provider = (IRedPackProvider) PRouter.getService("/redenvelopes/open");
                if (provider != null) {
                    provider.getOpenDialog(context, message.getTimMessage(), message.redEnvelopesInfo, null
                    ).show();
                }
                break;

        }

    }

    private void updateStatusView() {
        // Opened, RevOver and Overdue share the dimmed look (0.8 alpha, lighter grey text) and
        // differ only in the label; New and the default branch use full alpha and the darker grey.
        switch (status) {
            case New:
                iconView.setAlpha(1.0f);
                descView.setTextColor(ContextCompat.getColor(context, R.color.color_5b5b5b));
                statusView.setText("领取红包");
                break;
            case Opened:
                iconView.setAlpha(0.8f);
                descView.setTextColor(ContextCompat.getColor(context, R.color.color_9b9b9b));
                statusView.setText("红包已领取");
                break;
            case RevOver:
                iconView.setAlpha(0.8f);
                descView.setTextColor(ContextCompat.getColor(context, R.color.color_9b9b9b));
                statusView.setText("红包已派完");
                break;
            case Overdue:
                iconView.setAlpha(0.8f);
                descView.setTextColor(ContextCompat.getColor(context, R.color.color_9b9b9b));
                statusView.setText("红包已过期");
                break;
            default:
                iconView.setAlpha(1f);
                descView.setTextColor(ContextCompat.getColor(context, R.color.color_5b5b5b));
                statusView.setText("领取红包");
        }
    }
}

/*
 * Binds live-room chat lines to list rows. convert parses each line's msg JSON into MsgModel,
 * copies its fields into adapter fields shared by all rows, and switches on userAction to show an
 * announcement, a login tip or a rich message. bindMessageText builds each rich message as an HTML
 * string of badge images plus a colored name and text. It turns that string into spans through
 * Html.fromHtml, emoji parsing and replaceImageSpans, which swaps the level and short-id
 * placeholders for bitmaps rendered from layouts and cached. Taps, split at the first colon, go to
 * AdapterCallBack, and toggleFontSize changes the size that is applied when rows are rebound.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quararen.json.JsonUtil;
import com.quararen.widget.util.CenterAlignImageSpan;
import com.quararen.widget.util.GlideImageGeter;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.widget.SmallUserLevelView;
import com.galmeto.emoji.EmotionHelper;
import com.galmeto.live.R;
import com.galmeto.live.view.CustomImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 聊天内容区
 */
public class ChatMsgAdapter extends CommonAdapter<ChatLineModel> {

    /**
     * Marker names put into placeholder img sources; replaceImageSpans finds the resulting spans
     * by these substrings, and the same names are handed to GlideImageGeter through tagList.
     */
    private static final String LEVEL_TAG = "TEM_LEVEL";
    private static final String LIANG_TAG = "TEM_LIANG";
    private static final int TYPE_WHISPER = 1;
    private static final int TYPE_AT = 2;

    // 缓存上限与淘汰策略
    private static final int CACHE_LIMIT = 100;
    /**
     * With a limit of 100 this makes the threshold 10 and the eviction batch 5, so cacheBitmap
     * never holds more than 11 bitmaps.
     */
    private static final int CACHE_THRESHOLD = CACHE_LIMIT / 10; // 10%
    private static final int CACHE_EVICT_COUNT = CACHE_THRESHOLD / 2; // 50%

    /**
     * Per-row values overwritten by every convert call; they describe only the row currently being
     * bound, so they are meaningful only inside that call.
     */
    private String adorable;
    private String level;
    private String uid;
    private String normalMsg;
    private String giftName, giftUrl, diceNum;
    private String vip2;
    private String onuse2;
    private String guardName;

    /**
     * Current user's id and nickname, read once in the constructor and compared against each
     * message to phrase whisper and @ lines.
     */
    private String selfUid;
    private String selfNickname;

    public int normalFontSize = 14;
    public int bigFontSize = 20;

    /**
     * Text size in sp set on both text views at each bind; toggleFontSize flips it between
     * normalFontSize and bigFontSize by exact comparison.
     */
    public float currentFontSize = normalFontSize;
    private String userId;

    private List<String> tagList = new ArrayList<>();

    /**
     * Row most recently passed to convert.
     */
    private ChatLineModel lastLine;

    /**
     * Rendered badge bitmaps keyed by a prefix plus the id or level string, so each distinct value
     * is inflated and drawn once until evicted.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    private AdapterCallBack callback;

    public ChatMsgAdapter(Context context, int layoutId, LinkedList<ChatLineModel> lChatLine, AdapterCallBack callBack) {
        super(context, layoutId, lChatLine);
        this.callback = callBack;
        mContext = context;
        this.selfUid = UserInfoManager.INSTANCE.getUserInfo().getUid();
        this.selfNickname = UserInfoManager.INSTANCE.getUserInfo().getNickname();

        tagList.add(LEVEL_TAG);
        tagList.add(LIANG_TAG);
    }

    // =========================
    // 渲染与缓存
    // =========================

    private Bitmap renderToBitmap(View v) {
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so with AT_MOST the view
        // measures to its content size with no practical limit.
        final int spec = View.MeasureSpec.makeMeasureSpec(
                (1 << 30) - 1, View.MeasureSpec.AT_MOST);
        v.measure(spec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // The bitmap returned is the view's drawing cache, built after layout so it matches the
        // measured size.
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    private Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    /**
     * Escapes HTML special characters so names and messages cannot add markup to the strings built
     * in bindMessageText; null stays null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both give def: "12" returns 12, while null or "abc" with def 0 returns 0.
     */
    private static int parseIntOrDefault(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    //靓号
    private CustomImageSpan createLiangSpan(ViewGroup parent, String id) {
        // Badge for a short user id: the id text is drawn into the layout_liang_hao layout and
        // rendered once per id.
        String key = "getLiangImg" + id;
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap == null) {
            // Inflating against parent gives matching layout params, while attachToRoot false
            // keeps the view out of the row.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_liang_hao, parent, false);
            int spec = View.MeasureSpec.makeMeasureSpec(
                    (1 << 30) - 1, View.MeasureSpec.AT_MOST);
            view.measure(spec, spec);
            TextView tvId = view.findViewById(R.id.tvId);
            tvId.setText(id);
            bitmap = renderToBitmap(view);
            cacheBitmap(key, bitmap);
        }
        // A new span wraps the shared bitmap on each call, so one cached bitmap can back many
        // rows.
        return new CustomImageSpan(mContext, bitmap, CustomImageSpan.ALIGN_CENTER);
    }

    private CustomImageSpan createTreasureSpan(ViewGroup parent, String levelStr) {
        // Same flow as createLiangSpan for the treasure level: SmallUserLevelView draws levelStr
        // and the result is cached per level string.
        String key = "getTreasureImg" + levelStr;
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap == null) {
            SmallUserLevelView userLevelView = (SmallUserLevelView) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_small_level, parent, false);
            int spec = View.MeasureSpec.makeMeasureSpec(
                    (1 << 30) - 1, View.MeasureSpec.AT_MOST);
            userLevelView.measure(spec, spec);
            userLevelView.setLevel(levelStr);
            bitmap = renderToBitmap(userLevelView);
            cacheBitmap(key, bitmap);
        }
        return new CustomImageSpan(mContext, bitmap, CustomImageSpan.ALIGN_CENTER);
    }

    //缓存
    private void cacheBitmap(String key, Bitmap bitmap) {
        // Eviction runs before the put. At 10 entries a new key makes 11. The next new key sees 11
        // > 10 and removes 5 entries in HashMap iteration order, which is not insertion order,
        // leaving 7 after the put.
        if (bitmapCache.size() > CACHE_THRESHOLD) {
            Iterator<Map.Entry<String, Bitmap>> it = bitmapCache.entrySet().iterator();
            int count = 0;
            while (it.hasNext() && ++count <= CACHE_EVICT_COUNT) {
                it.next();
                it.remove();
            }
        }
        bitmapCache.put(key, bitmap);
    }

    private void replaceImageSpans(SpannableStringBuilder spannable,
                                   CustomImageSpan levelSpan,
                                   CustomImageSpan liangSpan) {
        // Every ImageSpan in the text is replaced, whichever step added it; the array is taken up
        // front, so spans set inside the loop are not revisited.
        ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        for (ImageSpan oldSpan : spans) {
            Drawable d = oldSpan.getDrawable();
            CenterAlignImageSpan newSpan = new CenterAlignImageSpan(d, ImageSpan.ALIGN_BASELINE);
            int start = spannable.getSpanStart(oldSpan);
            int end = spannable.getSpanEnd(oldSpan);
            ClickableSpan[] clickableSpans = spannable.getSpans(start, end, ClickableSpan.class);
            if (clickableSpans != null && clickableSpans.length != 0) {
                for (ClickableSpan span : clickableSpans) {
                    spannable.removeSpan(span);
                }
            }
            // Sources are matched by substring: the placeholder built with LEVEL_TAG gets the
            // rendered level badge and the LIANG_TAG one gets the id badge, while other images
            // keep their drawable re-wrapped in CenterAlignImageSpan.
            if (oldSpan.getSource() != null && oldSpan.getSource().contains(LEVEL_TAG)) {
                spannable.setSpan(levelSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (oldSpan.getSource() != null && oldSpan.getSource().contains(LIANG_TAG)) {
                spannable.setSpan(liangSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannable.removeSpan(oldSpan);
        }
    }

    // =========================
    // 消息文本绑定
    // =========================

    /**
     * 不含礼物与骰子的入口
     * 等价于 bindMessageText(...)，礼物为空，骰子为0
     */
    private void bindSimpleMessage(String vipLevel,
                                   ViewHolder viewHolder,
                                   TextView textView,
                                   String noble,
                                   String sendFromName,
                                   String treasureLevel,
                                   String normMsg,
                                   String vip2,
                                   String uid,
                                   String onuse2,
                                   boolean openLink,
                                   String adorable,
                                   int type,
                                   boolean isMember, boolean isAgent) {
        bindMessageText(vipLevel, viewHolder, textView, noble, sendFromName,
                treasureLevel, normMsg, vip2, uid, onuse2, openLink,
                null, null, adorable, 0, type, isMember, isAgent);
    }

    /**
     * 含礼物与类型的入口
     * type:
     * 0 普通; 1 私聊; 2 @消息; 其他值为其余消息
     */
    @NonNull
    private void bindMessageText(String vipLevel,
                                 ViewHolder viewHolder,
                                 TextView textView,
                                 String noble,
                                 String sendFromName,
                                 String treasureLevel,
                                 String normMsg,
                                 String vip2,
                                 String uid,
                                 String onuse2,
                                 boolean openLink,
                                 String giftName,
                                 String giftUrl,
                                 String adorable,
                                 int diceNum,
                                 int type,
                                 boolean isMember, boolean isAgent) {

        // For lines other than @ and whisper the order is fixed: noble text, adorable icon, onuse2
        // image, vip2 image, short-id placeholder, member flag, agent flag, level placeholder,
        // name, message, gift, dice; the first colon in the rendered text is later used as the
        // click split.
        StringBuilder pre = new StringBuilder();
        // @ and whisper lines carry only name and message, with no badges and no placeholders, so
        // the level and id spans built below have nothing to replace.
        if (type == TYPE_AT || type == TYPE_WHISPER) {
            // @别人 或 私聊
            pre.append(" <font color='#00FFDC'>").append(htmlText(sendFromName)).append("</font>")
                    .append(" <font color='#FFFFFF'>").append(htmlText(normMsg)).append("</font>");
        } else {
            if (noble != null && !noble.isEmpty()) {
                // noble is appended without htmlText, so any markup in it is rendered as HTML.
                pre.append(" ").append(noble);
            }
            if (adorable != null && adorable.equals("true")) {
                pre.append(" <img src='file:///android_asset/level/xingui.png'>");
            }
            if (onuse2 != null && !onuse2.isEmpty()) {
                pre.append(" <img src='").append(onuse2).append("'>");
            }
            // vip2 is skipped when it equals onuse2 so the same image is not shown twice.
            if (vip2 != null && !vip2.isEmpty() && !vip2.equals(onuse2)) {
                pre.append(" <img src='").append(vip2).append("' >");
            }
            // Uses the same uid test as the liangSpan creation below; the two must change together
            // so that the placeholder and its bitmap appear as a pair.
            if (!TextUtils.isEmpty(uid) && uid.length() <= 6) {
                pre.append(" ").append("<img src='file:///android_asset/level/").append(LIANG_TAG).append(".png'>");
            }
            if (isMember) {
                pre.append(" <img src='file:///android_asset/level/flag_icon_vip_stage_small.png'>");
            }

            if (isAgent) {
                pre.append(" <img src='file:///android_asset/level/flag_icon_agent_small.png'>");
            }
            pre.append(" ").append("<img src='file:///android_asset/level/")
                    .append(LEVEL_TAG).append(".png").append("'>");

            // A vipLevel that is empty or not a number leaves vip at 0: "5" gives the cyan name
            // color, while "3", "" or "x" give the yellow one.
            int vip = 0;
            if (!TextUtils.isEmpty(vipLevel)) {
                try {
                    vip = Integer.parseInt(vipLevel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (vip > 3) {
                pre.append(" <font color='#4DE4F6'>").append(htmlText(sendFromName)).append("</font>");
            } else {
                pre.append(" <font color='#FFE935'>").append(htmlText(sendFromName)).append("</font>");
            }

            // Only type 0 gets white text here; -1 and any other value get light grey.
            if (type == 0) {
                pre.append(" <font color='#ffffff'>").append(htmlText(normMsg)).append("</font>");
            } else {
                pre.append(" <font color='#E9E9E9'>").append(htmlText(normMsg)).append("</font>");
            }

            // The gift part appears only with a non-empty giftUrl; a gift name alone is not shown.
            if (giftUrl != null && !giftUrl.isEmpty()) {
                pre.append(" <font color='#ffd800'>").append(htmlText(giftName)).append("</font>");
                pre.append(" <img src='").append(giftUrl).append("'>");
            }

            // Only 1 to 6 map to a dice asset, so 3 adds dice3.png and 0, which bindSimpleMessage
            // always passes, adds nothing.
            if (diceNum > 0 && diceNum < 7) {
                pre.append(" <img src='file:///android_asset/vip/dice")
                        .append(String.valueOf(diceNum)).append(".png").append("'>");
            }
        }

        String str = pre.toString();

        CustomImageSpan treasureSpan = null;
        if (!TextUtils.isEmpty(treasureLevel)) {
            treasureSpan = createTreasureSpan((ViewGroup) viewHolder.getConvertView(), treasureLevel);
        }
        CustomImageSpan liangSpan = null;
        if (!TextUtils.isEmpty(uid) && uid.length() <= 6) {
            liangSpan = createLiangSpan((ViewGroup) viewHolder.getConvertView(), uid);
        }

        // 表情与图片加载
        GlideImageGeter imageGetter = new GlideImageGeter(mContext, textView, 18, tagList);
        // Html.fromHtml turns the built string into spans and asks imageGetter for each img src,
        // including the placeholder sources.
        Spanned marked = Html.fromHtml(str, imageGetter, null);
        SpannableStringBuilder spannable = new SpannableStringBuilder(marked);

        // 表情解析
        EmotionHelper.parseEmotions(mContext, spannable);

        // 替换 ImageSpan
        replaceImageSpans(spannable, treasureSpan, liangSpan);

        // 点击事件逻辑
        try {
            // The split point is the first colon in the plain text, wherever it comes from. For a
            // name "Bob:" followed by " hi", the part before the colon (badges and name) calls
            // onNameClick and the part after it starts a reply. Lines whose name gets no colon
            // appended, such as gifts, take this branch only if the message itself contains one.
            if (spannable.toString().length() > 0 && spannable.toString().contains(":")) {
                final int colonIndex = spannable.toString().indexOf(":");
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.onNameClick(uid);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(mContext.getResources().getColor(R.color.color_4DE4F6));
                    }
                }, 0, colonIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            // The reply text is read from the TextView at click time as everything
                            // after the colon, without trimming.
                            String content = ((TextView) widget).getText().toString()
                                    .substring(colonIndex + 1);
                            // A treasureLevel that is empty or not numeric reaches the callback as
                            // 0.
                            callback.onReplyClick(uid, sendFromName, content, parseIntOrDefault(treasureLevel, 0));
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(mContext.getResources().getColor(R.color.white));
                    }
                }, colonIndex + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(spannable);
                // ClickableSpan receives taps only through LinkMovementMethod; a highlight color
                // of 0 keeps the tapped range from being tinted.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(0);
            } else {
                textView.setText(spannable);
                // Rows without a colon make the whole view open the profile instead.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener stays on the TextView after it is rebound, and the colon
                        // branch does not clear it, so this check at click time keeps it from
                        // firing on a recycled row that now uses spans.
                        if (textView.getText().toString().contains(":")) {
                            return;
                        }
                        if (callback != null && uid != null) {
                            callback.onNameClick(uid);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Exceptions from span setup are printed and not rethrown, so one bad line does not
            // stop the bind.
            ex.printStackTrace();
        }
    }

    /**
     * 切换公聊字体
     *
     * @param imgControl 键盘左测控制切换字体大小
     * @param layoutIn   输入框布局
     * @param layoutMsg  公聊布局
     */
    public void toggleFontSize(ImageView imgControl, RelativeLayout layoutIn, RelativeLayout layoutMsg) {
        // Both layouts must sit in a LinearLayout, since their params are cast to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layoutIn.getLayoutParams();
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) layoutMsg.getLayoutParams();
        // Large font widens the input and message areas to full width, and normal font sets both
        // back to 300dp; the icon shows the size that the next tap switches to.
        if (currentFontSize == normalFontSize) {
            currentFontSize = bigFontSize;
            imgControl.setImageResource(R.drawable.room_btn_font_small_n);
            params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            currentFontSize = normalFontSize;
            imgControl.setImageResource(R.drawable.room_btn_font_big_n);
            params2.width = ScreenUtils.dip2px(mContext, 300);
            params3.width = ScreenUtils.dip2px(mContext, 300);
        }
        layoutIn.setLayoutParams(params2);
        layoutMsg.setLayoutParams(params3);
        // Rebinding every row is what applies the new size, since convert sets it on each bind.
        notifyDataSetChanged();
    }

    // =========================
    // convert()：按 userAction 分发
    // =========================

    @Override
    protected void convert(ViewHolder holder, ChatLineModel message, int position) {
        lastLine = message;

        TextView strContant = holder.getView(R.id.tv_content_msg_img);
        TextView strAgreement = holder.getView(R.id.strAnnounce);
        strContant.setTextSize(currentFontSize);
        strAgreement.setTextSize(currentFontSize);

        String sendName = message.nickName;
        int targetUserAction = message.userAction;
        String sendMsg = message.msg;
        boolean isMember = message.isMember;
        boolean isAgent = message.isAgent;

        // When fromJson yields null, the else branch resets the shared fields so values from the
        // previous row do not carry over.
        MsgModel model = JsonUtil.fromJson(sendMsg, MsgModel.class);
        String whisperAtName = "";
        String whisper_cmd = "";
        String atUsrId = "";
        // Defaults for the no-model case: the empty strings keep the @ and whisper logic off, and
        // vip "0" gives the yellow name.
        String vipLevel = "0";
        if (model != null) {
            level = model.level;
            // A non-empty normal_Msg on the line wins over the model's, and a non-empty userId on
            // the line wins over model.uid.
            if (TextUtils.isEmpty(message.normal_Msg)) {
                normalMsg = model.normal_Msg;
            } else {
                normalMsg = message.normal_Msg;
            }
            userId = message.userId;
            giftName = model.giftName;
            giftUrl = model.giftUrl;
            diceNum = model.diceNum;
            vipLevel = model.vipLevel;
            vip2 = model.vip_2;
            adorable = model.adorable;
            guardName = model.guardName;
            if (TextUtils.isEmpty(userId)) {
                uid = model.uid;
            } else {
                uid = message.userId;
            }
            onuse2 = model.onuse_2;
            // Flags from the model replace the line's own flags; without a model the line's flags
            // are kept.
            isMember = model.isMember;
            isAgent = model.isAgent;
            if (TextUtils.isEmpty(sendName)) {
                sendName = userId;
            }
            whisperAtName = model.getAtString();
            whisper_cmd = model.whisper_cmd;
            atUsrId = model.getWhisperToId();
        } else {
            level = null;
            normalMsg = message.normal_Msg;
            userId = message.userId;
            giftName = null;
            giftUrl = null;
            diceNum = null;
            vip2 = null;
            adorable = null;
            guardName = null;
            uid = message.userId;
            onuse2 = null;
        }

        // Branches on the line's userAction; the cases choose which content view is visible before
        // filling it.
        switch (targetUserAction) {
            case 10:
            case 13: {
                // 仅显示公告
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, true);
                holder.setVisible(R.id.tv_content_msg_img, false);
                holder.setText(R.id.strAnnounce, normalMsg);
            }
            break;

            case 260: {
                // 普通消息（包含 @）
                int itype;
                // Name phrasing against the current user, e.g. with self "Ann": Bob @Ann gives
                // "Bob对我说", Ann @Cat gives "我对Cat说" and Bob @Cat gives "Bob对Cat说"; a colon is
                // appended afterwards.
                if (!TextUtils.isEmpty(whisperAtName)) {
                    if (!whisperAtName.equals("")) {
                        if (selfNickname.equals(whisperAtName)) {
                            sendName = sendName + "对我说";
                        } else if (selfNickname.equals(sendName)) {
                            sendName = "我对" + whisperAtName + "说";
                        } else if (!selfNickname.equals(whisperAtName) && !selfNickname.equals(sendName)) {
                            sendName = sendName + "对" + whisperAtName + "说";
                        }
                    }
                    // TYPE_AT makes bindMessageText render the name and message only, without
                    // badges.
                    itype = TYPE_AT;
                } else {
                    itype = 0;
                }
                holder.setVisible(R.id.tv_content_msg_img, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tipsLayout, false);
                sendName += ":";
                bindSimpleMessage(vipLevel, holder, strContant,
                        guardName, sendName, level, normalMsg,
                        vip2, uid, onuse2, false, adorable, itype, isMember, isAgent);
            }
            break;

            case 279:
                // whisper_cmd is "1" only when a model was parsed, since the no-model default is
                // empty, so model is non-null inside this branch.
                if ("1".equals(whisper_cmd)) { // 私聊
                    String atUserId = model.whisperToId;
                    // 与自己无关不显示
                    if (!UserInfoManager.INSTANCE.getUserInfo().getUid().equals(atUserId)
                            && !UserInfoManager.INSTANCE.getUserInfo().getUid().equals(userId)) {
                        holder.setVisible(R.id.tv_content_msg_img, false);
                        holder.setVisible(R.id.strAnnounce, false);
                        holder.setVisible(R.id.tipsLayout, false);
                    } else {
                        // With an @ name, a line sent by the current user becomes
                        // "我悄悄对{sendToName}说", and one aimed at the current nickname gets "悄悄对我说"
                        // appended. Without an @ name, a line addressed to the current user's id
                        // reads as incoming and any other reads as sent by the current user. With
                        // no sendToName the name is left as is.
                        if (model.sendToName != null) {
                            if (!TextUtils.isEmpty(whisperAtName)) {
                                if (selfUid.equals(userId)) {
                                    sendName = "我悄悄对" + model.sendToName + "说";
                                }
                                if (selfNickname.equals(whisperAtName)) {
                                    sendName = sendName + "悄悄对我说";
                                }
                            } else {
                                if (selfUid.equals(atUsrId)) {
                                    sendName = sendName + "悄悄对我说";
                                } else {
                                    sendName = "我悄悄对" + model.sendToName + "说";
                                }
                            }
                        }
                        holder.setVisible(R.id.tv_content_msg_img, true);
                        holder.setVisible(R.id.strAnnounce, false);
                        holder.setVisible(R.id.tipsLayout, false);
                        sendName = sendName + ":";
                        bindSimpleMessage(vipLevel, holder, strContant,
                                guardName, sendName, level, normalMsg,
                                vip2, uid, onuse2, false, adorable, TYPE_WHISPER, isMember, isAgent);
                    }
                } else {
                    // 普通消息（包含 @）
                    int itype = 0;
                    // send stays empty unless one of the phrasings applies, and the original name
                    // is kept in that case.
                    String send = "";
                    if (!TextUtils.isEmpty(whisperAtName)) {
                        if (selfNickname.equals(whisperAtName)) {
                            send = sendName + "对我说";
                        } else if (selfNickname.equals(sendName)) {
                            send = "我对" + whisperAtName + "说";
                        } else if (!selfNickname.equals(whisperAtName) && !selfNickname.equals(sendName)) {
                            send = sendName + "对" + whisperAtName + "说";
                        }
                        if (!send.equals("")) {
                            sendName = send;
                        }
                        itype = TYPE_AT;
                    }
                    holder.setVisible(R.id.tv_content_msg_img, true);
                    holder.setVisible(R.id.strAnnounce, false);
                    holder.setVisible(R.id.tipsLayout, false);
                    sendName = sendName + ":";
                    bindSimpleMessage(vipLevel, holder, strContant,
                            guardName, sendName, level, normalMsg,
                            vip2, uid, onuse2, false, adorable, itype, isMember, isAgent);
                }
                break;

            case 276: {
                // 礼物（含骰子点数）
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                // No colon is appended to the name here, so the click split happens only if the
                // text contains one; dice comes from the diceNum string, and null or non-numeric
                // values give no dice image.
                bindMessageText(vipLevel, holder, strContant,
                        guardName, sendName, level, normalMsg,
                        vip2, uid, onuse2, false,
                        giftName, giftUrl, adorable, parseIntOrDefault(diceNum, 0), -1, isMember, isAgent);
            }
            break;

            case 275: {
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                // Same layout as a gift line but with fixed text in place of normalMsg and no
                // dice.
                bindMessageText(vipLevel, holder, strContant,
                        guardName, sendName, level, "抓中了",
                        vip2, uid, onuse2, false,
                        giftName, giftUrl, adorable, 0, -1, isMember, isAgent);
            }
            break;

            case 265: {
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                bindSimpleMessage(vipLevel, holder, strContant,
                        guardName, sendName, level, normalMsg,
                        vip2, uid, onuse2, true, adorable, -1, isMember, isAgent);
            }
            break;

            case 256:
                // QQ 登录进入
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);
                // strAction is declared in this case and reassigned in the next two; a switch body
                // is one scope, so this case must stay before them.
                TextView strAction = holder.getView(R.id.strAction);
                // The escaped name is formatted into the string resource, and the result is parsed
                // as HTML.
                strAction.setText(Html.fromHtml(String.format(mContext.getString(R.string.qq_goin), htmlText(sendName))));
                holder.setImageResource(R.id.icon, R.drawable.login_qq_2);
                break;

            case 255:
                // 微信登录进入
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);
                strAction = holder.getView(R.id.strAction);
                strAction.setText(Html.fromHtml(String.format(mContext.getString(R.string.wchat_goin), htmlText(sendName))));
                holder.setImageResource(R.id.icon, R.drawable.login_wechat_2);
                break;

            case 257:
                // 新浪登录进入
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);
                strAction = holder.getView(R.id.strAction);
                strAction.setText(Html.fromHtml(String.format(mContext.getString(R.string.sina_goin), htmlText(sendName))));
                holder.setImageResource(R.id.icon, R.drawable.login_sina_2);
                break;

            default:
                // Any other userAction is shown as a full badge line with grey text and no colon
                // after the name.
                holder.setVisible(R.id.tv_content_msg_img, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tipsLayout, false);
                bindSimpleMessage(vipLevel, holder, strContant,
                        guardName, sendName, level, normalMsg,
                        vip2, uid, onuse2, false, adorable, -1, isMember, isAgent);
                break;
        }
    }

    // 回调接口
    public interface AdapterCallBack {
        /**
         * name is the display name as built in convert, including its phrasing and colon; msg is
         * the text after the first colon; level is the treasure level or 0.
         */
        void onReplyClick(String userId, String name, String msg, int level);

        void onNameClick(String uid);
    }
}

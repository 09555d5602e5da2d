/*
 * Base screen for live rooms. initView makes the window draw under a transparent status bar, keeps
 * the screen on and adds a placeholder page to the fragment list. setViewData then publishes the
 * liver id, registers this activity for private, group and group-system IM messages, and starts a
 * gift list fetch. onDestroy undoes that setup, so the static room parser flag and the listener
 * registrations last from view setup until destruction. liverId must hold its value before
 * setViewData runs, because that method publishes whatever the field holds at that moment.
 */
package com.galmeto.live.room;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.EmptyFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.provide.GiftModelProvide;
import com.galmeto.base.utils.LiveStateManager;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.im.MessageReceiver;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.room.adapter.NewMyFragmentPagerAdapter;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiveRoomActivity<M extends BaseViewModel> extends BaseActivity<LiveRoomViewModel> implements View.OnClickListener, MessageReceiver.C2CPrivateListener, MessageReceiver.GroupMsgListener, MessageReceiver.GroupSystemMsgListener {
    protected NewMyFragmentPagerAdapter pagerAdapter;
    protected CustomDialog dialog;
    /**
     * Published through LiveStateManager in setViewData and reset in onDestroy.
     */
    protected String liverId;
    /**
     * Pages for the pager adapter; initView builds the adapter over this list and then appends an
     * EmptyFragment to it.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();

    protected ViewPager viewPager;
    protected Button button;

    public boolean living;
    protected RoomActivityPresenter presenter;
    protected TCChatRoomMgr chatRoomMgr;

    /**
     * Send callback: code 0 means success, and the log tells a text first element apart from any
     * other element type. Any other code logs the code and the message id. A null message is
     * ignored whatever the code.
     */
    public void onSendMsgResult(int i, TIMMessage message) {
        if(message!=null){
            if(i==0){
                if(message.getElement(0).getType()== TIMElemType.Text){
                    LogUtil.log("onSendTextMsgsuccess:"+message);
                }else{
                    LogUtil.log("onSendMsgSuccess:");
                }
            }else {
                LogUtil.log("onSendMsgfail:"+i+" msg:"+message.getMsgId());
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // API 21 and above lay content out behind a transparent status bar; older versions fall
        // back to a plain fullscreen flag.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Static flag shared across the app, so it stays on until onDestroy turns it off.
        MessageReceiver.roomParserEnabled=true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pagerAdapter = new NewMyFragmentPagerAdapter(getSupportFM(), fragments);

        EmptyFragment fragment = new EmptyFragment();
        fragments.add(fragment);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors setViewData: each message listener added there is removed here. The
        // socket is also closed and its listeners cleared, so no callbacks reach this destroyed
        // activity.
        UserInfoManager.INSTANCE.setLivingRoom(false);
        MessageReceiver.getInstance().removeC2CPrivateListener(this);
        MessageReceiver.getInstance().removeGroupMsgListener(this);
        MessageReceiver.getInstance().removeGroupSystemMsgListener(this);
        chatRoomMgr.setListeners(null, null);
        SocketIOUtils.getInstance().closeSocket();
        SocketIOUtils.getInstance().setRefreshMemberListener(null);
        SocketIOUtils.getInstance().setAuthListener(null);
        MessageReceiver.roomParserEnabled=false;
        // Reset before super.onDestroy, so LiveStateProviderImpl stops reporting this room's liver
        // id.
        LiveStateManager.setLiverId("");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setViewData(Bundle bundle) {
        LiveStateManager.setLiverId(liverId);
        chatRoomMgr = TCChatRoomMgr.getInstance();
        MessageReceiver.getInstance().addC2CPrivateListener(this);
        // Group messages are limited to two ids: the current guild group and the environment's big
        // group.
        List<String> seList=new ArrayList<>();
        seList.add(GuildInfoManager.INSTANCE.getGroupId());
        seList.add(EnvironmentConfig.IMSDK_BIGGROUDID);
        MessageReceiver.getInstance().addGroupMsgListener(this,seList);
        MessageReceiver.getInstance().addGroupSystemMsgListener(this,seList);
        GiftModelProvide.Companion.reset();
        // Gift provider state is reset before the list is fetched for the current user; the
        // subscription is not kept.
        ReposityManager.getInstance().getRepo(GiftReposity.class).getGiftList(UserInfoManager.INSTANCE.getUserId()).subscribe();
        dialog = new CustomDialog(BaseLiveRoomActivity.this);
        dialog.setTitle("直播提示");
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void observeLiveData() {

    }

}

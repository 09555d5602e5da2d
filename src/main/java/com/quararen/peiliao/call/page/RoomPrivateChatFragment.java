/*
 * Shows a room's private chat as a dialog by hosting a conversation list fragment supplied by
 * another module. init reads the room id from the arguments set by newInstance, asks the router
 * for the provider at "/message/conversation_fragment", and adds the fragment it returns into
 * fmChatRoot. On dismissal the same provider is asked to refresh its messages.
 */
package com.quararen.peiliao.call.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.peiliao.R;
import com.quararen.prouter.PRouter;
import com.galmeto.base.bridge.IConversationProvider;

import org.jetbrains.annotations.NotNull;

@NBSInstrumented
public class RoomPrivateChatFragment extends BaseDialogFragment implements View.OnClickListener {
    View rootView;
    private FrameLayout chatRoot;
    String roomId;

    /**
     * The id travels in the arguments bundle, so it is restored with the fragment; building the
     * fragment any other way leaves getArguments() null and init fails.
     */
    public static RoomPrivateChatFragment newInstance(String roomId) {
        RoomPrivateChatFragment roomPrivateChatFragment = new RoomPrivateChatFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        roomPrivateChatFragment.setArguments(args);
        return roomPrivateChatFragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_room_private;
    }

    @Override
    public void init() {
        roomId = getArguments().getString("roomId");
        // Needs the view to exist already, so init must run after the layout is inflated.
        rootView = getView();
        chatRoot = rootView.findViewById(R.id.fmChatRoot);
        // The cast requires the provider registered at this path to implement
        // IConversationProvider.
        IConversationProvider conversationProvider = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        Fragment fmSession = conversationProvider.requestConverListFragment(roomId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Pushing the add onto the back stack lets a back press pop the child before it reaches
        // the dialog.
        transaction.addToBackStack("");
        transaction.add(R.id.fmChatRoot,fmSession).show(fmSession);
        // Allowing state loss lets the commit go through even if the host state was already saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the instrumentation agent; no click has any other effect.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        // Refreshing before super.onDismiss updates the message list as the dialog closes.
        IConversationProvider ct = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        ct.refreshMessage();
        super.onDismiss(dialog);
    }
}

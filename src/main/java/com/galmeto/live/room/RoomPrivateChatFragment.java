/*
 * Dialog that shows the conversation list for a room. init gets the list fragment for the room id
 * from the "/message/conversation_fragment" router service and adds it into the fmChatRoot
 * container. onDismiss asks the same service to refresh messages. The room id travels in the
 * arguments, so instances must come from newInstance.
 */
package com.galmeto.live.room;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quararen.idialog.BaseDialogFragment;
import com.quararen.prouter.PRouter;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.live.R;

import org.jetbrains.annotations.NotNull;

public class RoomPrivateChatFragment extends BaseDialogFragment implements View.OnClickListener {

    View rootView;
    String roomId;
    private FrameLayout chatContainer;

    public static RoomPrivateChatFragment newInstance(String roomId) {
        RoomPrivateChatFragment fragment = new RoomPrivateChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_room_private;
    }

    @Override
    public void init() {
        // getArguments is null unless newInstance created this fragment, and getView must already
        // return the view, so init must run after the view is created.
        roomId = getArguments().getString("roomId");
        rootView = getView();
        chatContainer = rootView.findViewById(R.id.fmChatRoot);
        Fragment fragment = ((IConversationProvider) PRouter.getService("/message/conversation_fragment")).requestConverListFragment(roomId);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The transaction goes on the child back stack. commitAllowingStateLoss avoids an
        // exception if the state has already been saved.
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.add(R.id.fmChatRoot, fragment).show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        ((IConversationProvider) PRouter.getService("/message/conversation_fragment")).refreshMessage();
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {

    }
}

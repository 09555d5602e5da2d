/*
 * Loads PK opponent candidates for the current user from RoomReposity and publishes them through
 * LiveData. The paged list and the search both write to listResult, so an observer sees whichever
 * answered last. A random pick goes to anchorResult instead. Any error sets the matching LiveData
 * to null and prints the stack trace, so observers must treat null as failure.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;

public class PKListViewModel extends BaseViewModel {

    public PKListViewModel(@NonNull Application application, @Nullable Bundle bundle) {
        super(application, bundle);
    }

    /**
     * Shared by loadCanPkList and searchAnchors; a null value means the last request failed.
     */
    public MutableLiveData<CommonListResult<PKLiveAnchorBean>> listResult = new MutableLiveData<>();
    /**
     * Holds the random candidate, or null after a failed request.
     */
    public MutableLiveData<PKLiveAnchorBean> anchorResult=new MutableLiveData<>();


    @SuppressLint("CheckResult")
    public void loadCanPkList(int pkCount, int pageCount) {
        // A page value of -1 makes no request and leaves listResult unchanged.
        if (pageCount == -1) {
            return;
        }
        getRepo(RoomReposity.class)
                .canPKLiveAnchorList(UserInfoManager.INSTANCE.getUserId(), pkCount, pageCount)
                .subscribe(canPkListBeanListResult -> {
                    onListLoaded(canPkListBeanListResult);
                }, throwable -> {
                    onListError(throwable);
                });
    }


    private void onListLoaded(CommonListResult<PKLiveAnchorBean> canPkListBeanListResult) throws Exception {
        listResult.setValue(canPkListBeanListResult);
    }

    private void onListError(Throwable throwable) throws Exception {
        listResult.setValue(null);
        throwable.printStackTrace();
    }

    @SuppressLint("CheckResult")
    public void loadRandomAnchor() {
        // Unlike the list calls, this one sends the user id as a string.
        getRepo(RoomReposity.class)
                .randCanPKLiveAnchor(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe(pkLiveAnchorBean -> {
                    onRandomLoaded(pkLiveAnchorBean);
                }, throwable -> {
                    onRandomError(throwable);
                });
    }

    private void onRandomLoaded(PKLiveAnchorBean pkLiveAnchorBean) throws Exception {
        anchorResult.setValue(pkLiveAnchorBean);
    }

    private void onRandomError(Throwable throwable) throws Exception {
        anchorResult.setValue(null);
        throwable.printStackTrace();
    }
    @SuppressLint("CheckResult")
    public void searchAnchors(String uid, int pageIndex) {
        // As in loadCanPkList, -1 skips the request.
        if (pageIndex == -1) {
            return;
        }
        // Searches by the given uid, passing 0 as the third argument; the results replace
        // listResult just like a normal page load.
        getRepo(RoomReposity.class)
                .searchPKLiveAnchorList(UserInfoManager.INSTANCE.getUserId(), uid, 0, pageIndex)
                .subscribe(searchListResult -> {
                    onSearchLoaded(searchListResult);
                }, throwable -> {
                    onSearchError(throwable);
                });
    }

    private void onSearchLoaded(CommonListResult<PKLiveAnchorBean> canPkListBeanListResult) throws Exception {
        listResult.setValue(canPkListBeanListResult);
    }

    private void onSearchError(Throwable throwable) throws Exception {
        listResult.setValue(null);
        throwable.printStackTrace();
    }
}

/*
 * Binds chat messages by handing each row to a RecyclerViewHolder chosen by view type, keeping one
 * holder object per message id per type. Subclasses must call registerViewHolder for every view
 * type before any row is created, since layout lookup, holder creation and the cache all read the
 * maps it fills. convert finds or builds the holder and calls bind; onViewDetachedFromWindow finds
 * the same holder and calls onDetached.
 */
package com.galmeto.module.chat;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.module.chat.vh.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息类型ViewHolder管理
 */

public abstract class BaseMsgMultiTypeAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {


    /**
     * 保存每条消息对应的 ViewHolder
     */
    private Map<Integer, Map<String, RecyclerViewHolder>> holderCache;

    private SparseArray<Integer>                            layoutIds;
    private SparseArray<Class<? extends RecyclerViewHolder>> holderClasses;


    public BaseMsgMultiTypeAdapter(@Nullable List<IMMessage> data) {
        super(data);
    }

    /**
     * The msgId as a string keys the cache, so rebinding the same message reuses its holder even
     * at a new position.
     */
    private String getMessageKey(IMMessage message) {
        return message.getTimMessage().getMsgId() + "";
    }


    private int getLayoutId(int viewType) {
        // Unboxes the stored Integer, so a type that was never registered fails here.
        return layoutIds.get(viewType);
    }


    /**
     * 注册 ViewHolder
     */
    protected void registerViewHolder(int type, @LayoutRes int layoutId, Class<? extends RecyclerViewHolder> holderClazz) {
        // 保存 layout 资源
        if (null == layoutIds) {
            layoutIds = new SparseArray<>();
        }
        layoutIds.put(type, layoutId);

        // 保存 ViewHolder 类型
        if (null == holderClasses) {
            holderClasses = new SparseArray<>();
        }
        holderClasses.put(type, holderClazz);

        if (holderCache == null) {
            holderCache = new HashMap<>();
        }
        // Re-registering a type replaces its cache with an empty map, dropping holders already
        // made for it.
        holderCache.put(type, new HashMap<String, RecyclerViewHolder>());
    }

    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        String key = getMessageKey(item);
        int type = helper.getItemViewType();
        RecyclerViewHolder bindHolder = holderCache.get(type).get(key);

        if (null == bindHolder) {
            // Takes the first declared constructor and passes this adapter as its only argument,
            // so a registered holder class must have such a constructor; any failure is printed
            // and the row is left unbound.
            try {
                // 构造 ViewHolder
                Constructor<?> constructor = holderClasses.get(type).getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                bindHolder = (RecyclerViewHolder) constructor.newInstance(this);
                holderCache.get(type).put(key, bindHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (null != bindHolder) {
            bindHolder.bind(helper, item, helper.getAdapterPosition());
        }

    }

    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        // A negative position means the holder is no longer tied to an item, so there is no
        // message to look up.
        if (position < 0) {
            return;
        }
        IMMessage item = getItem(position);

        String key = getMessageKey(item);
        int type = holder.getItemViewType();
        RecyclerViewHolder bindHolder = holderCache.get(type).get(key);
        if (bindHolder != null) {
            bindHolder.onDetached();
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }


}

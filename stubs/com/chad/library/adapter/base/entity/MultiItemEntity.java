// Stand-in for the RecyclerView adapter helper library's MultiItemEntity (2.x API; not served here):
// an item that tells BaseMultiItemQuickAdapter its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

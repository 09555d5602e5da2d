/*
 * Holds the ViewStub handles for a room's lazily inflated widgets, including the red packet, grand
 * prix, big gift and gift views and several banner stubs. All are looked up once from rootView
 * when the object is built. Callers then inflate each widget only when needed. A ViewStub leaves
 * its parent on inflation, so each handle can be inflated only once.
 */
package com.galmeto.live.room

import android.view.View
import android.view.ViewStub
import com.galmeto.live.R

class RoomWigdtLazyInflater(val rootView: View) {
    lateinit var stub_redpackView: ViewStub
    lateinit var stub_fragment_grand_prix_new: ViewStub
    /**
     * 大礼物界面
     */
    lateinit var stub_view_big_gift: ViewStub

    lateinit var stub_gift: ViewStub

    lateinit var stub_danmu_chuansong: ViewStub
    /**
     * 全站播报
     */
    lateinit var stub_danmu_quanzhan: ViewStub

    lateinit var stub_top_danmu_one: ViewStub

    lateinit var stub_top_danmu_two: ViewStub

    lateinit var stub_top_danmu_three: ViewStub

    /**
     * findViewById returns a platform type. Assigning it to these non-null properties throws at
     * construction if any id is missing from rootView.
     */
    init {
        stub_redpackView = rootView.findViewById<ViewStub>(R.id.stub_redpackView)
        stub_fragment_grand_prix_new = rootView.findViewById<ViewStub>(R.id.stub_fragment_grand_prix_new)
        stub_view_big_gift = rootView.findViewById<ViewStub>(R.id.stub_view_big_gift)
        stub_gift = rootView.findViewById<ViewStub>(R.id.stub_gift)
        stub_danmu_chuansong = rootView.findViewById<ViewStub>(R.id.stub_danmu_chuansong)
        stub_danmu_quanzhan = rootView.findViewById<ViewStub>(R.id.stub_danmu_quanzhan)
        stub_top_danmu_one = rootView.findViewById<ViewStub>(R.id.stub_top_danmu_one)
        stub_top_danmu_two = rootView.findViewById<ViewStub>(R.id.stub_top_danmu_two)
        stub_top_danmu_three = rootView.findViewById<ViewStub>(R.id.stub_top_danmu_three)
    }

}

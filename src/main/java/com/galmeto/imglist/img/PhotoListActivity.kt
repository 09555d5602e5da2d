/*
 * Full-screen image pager opened by route: ARouter injects the image list and start index, the
 * adapter makes a PhotoFragment per entry, and the save button loads the visible image as a bitmap
 * for saving.
 */
package com.galmeto.imglist.img

import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.utils.BitMapUitls
import com.galmeto.imglist.R
import kotlinx.android.synthetic.main.activity_photo_list.*

@Route(path = "/ImgList/photoList")
class PhotoListActivity: SimpleBaseActivity() {
    // Filled by ARouter from the img_lists extra; the empty default holds only until inject runs.
    @JvmField
    @Autowired(name = "img_lists", required = true)
    var imgs: ArrayList<ImgWatchWrap> = ArrayList()

    // Index of the first page to show; stays 0 when the caller passes none.
    @JvmField
    @Autowired(name = "position")
    var position: Int = 0

    override fun requestLayoutId(): Int {
        return R.layout.activity_photo_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before the adapter and currentItem are set, or the pager would use the empty
        // default list and start at 0.
        ARouter.getInstance().inject(this)
        vp_pager.adapter = MyFragmentAdapter(imgs, supportFragmentManager)
        // For example, with five images and position 2, the pager opens on the third image.
        vp_pager.currentItem = position
        iv_back.setOnClickListener { onBackPressed() }
        btSave.setOnClickListener { downloadAndSavePhoto() }
    }

    private fun downloadAndSavePhoto() {
        imgs[vp_pager.currentItem].let {
            ImageLoader.with(this)
                    .url(it.highQuality ?: it.thumbnail)
                    .asBitmap(object : ImageLoadListener {
                        override fun onFail(e: Throwable?) {
                            ToastUtil.show(this@PhotoListActivity, getString(R.string.save_failure))
                        }

                        override fun onSuccess(bitmap: Bitmap) {
                            BitMapUitls.savePhotoAsnc(bitmap)
                            ToastUtil.show(this@PhotoListActivity, getString(R.string.save_success))
                        }
                    })

        }
    }


    inner class MyFragmentAdapter(val list: ArrayList<ImgWatchWrap>, fm: FragmentManager): FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return list.size
        }

        /**
         * Creates a new PhotoFragment holding the list entry at this index.
         */
        override fun getItem(position: Int): Fragment {
            return PhotoFragment.newInstance(list[position])
        }

    }

    override fun isToolBarEnable() = false
}

/*
 * Shows one image in a pager page: newInstance parcels it into the arguments, initData copies it
 * into image, and setViewData loads its thumbnail as a bitmap into picture_view or shows a toast
 * on failure.
 */
package com.galmeto.imglist.img

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.imglist.R
import kotlinx.android.synthetic.main.item_photo_list.*

class PhotoFragment: SimpleBaseFragment() {
    // Stays null when the arguments lack ARG_IMG, in which case setViewData passes a null
    // thumbnail URL to the loader.
    var image: ImgWatchWrap? = null
    companion object {
        /**
         * Called by the pager adapter in PhotoListActivity to create one page per image.
         */
        fun newInstance(img: ImgWatchWrap): PhotoFragment {
            val fragment = PhotoFragment()
            val args = Bundle()
            args.putParcelable(ARG_IMG, img)
            fragment.arguments = args
            return fragment
        }

        const val ARG_IMG = "string"
    }


    override fun initData(argments: Bundle?) {
        // Reads the fragment's own arguments; the argments parameter is not used.
        arguments?.let {
            it.getParcelable<ImgWatchWrap>(ARG_IMG)?.let { img ->
                image = img
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.item_photo_list
    }

    override fun initView(rootView: View?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ImageLoader.with(context)
                .url(image?.thumbnail)
                .asBitmap(object :ImageLoadListener{
                    override fun onFail(e: Throwable?) {
                        ToastUtil.show(context, "查看图失败")
                    }


                    override fun onSuccess(bitmap: Bitmap?) {
                        // The safe call skips the update if the view is no longer available when
                        // the load finishes.
                        picture_view?.setImageBitmap(bitmap)
                    }

                })
    }

    // Kotlin Android Extensions clears its view cache in this override
    override fun onDestroyView() {
        super.onDestroyView()
    }

}

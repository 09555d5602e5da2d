package com.quararen.idialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quararen.idialog.cancelable.BaseCancelableHandler
import com.quararen.idialog.gravity.BaseDialogGravityHandler
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.idialog.outlifecycle.OutLifecycleFragmentObserver

/**
 * Dialog fragment built from getViewLayoutId. Subclasses choose position and cancelability with
 * applyGravityStyle / applyCancelable (in their constructor); at creation the matching gravity and
 * cancelable handlers are made from those settings and observe this fragment. Once the view
 * exists, createViewModelAndObserveLiveData runs, then init.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Told about button clicks by the subclass, and about dismissal here.
     */
    var mDefaultListener: BaseDialogListener? = null

    /**
     * Settings only; copy() / createHandler() make the handlers that observe the fragment.
     */
    private val gravitySettings = BaseDialogGravityHandler(this)
    private val cancelableSettings = BaseCancelableHandler(this)

    private val outLifecycleObservers = mutableListOf<OutLifecycleFragmentObserver>()

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    abstract fun createViewModelAndObserveLiveData()

    fun applyCancelable(cancelable: Boolean) {
        cancelableSettings.setCancelable(cancelable)
    }

    fun applyGravityStyle(gravity: GravityEnum) {
        gravitySettings.setGravity(gravity)
    }

    fun setDefaultListener(listener: BaseDialogListener): BaseDialogFragment {
        mDefaultListener = listener
        return this
    }

    fun show(manager: FragmentManager): BaseDialogFragment {
        show(manager, javaClass.simpleName)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before the ON_CREATE event, so the gravity handler sets the style in time.
        val gravityHandler = gravitySettings.copy()
        lifecycle.addObserver(gravityHandler)
        outLifecycleObservers.addIfAbsent(gravityHandler)
        lifecycle.addObserver(cancelableSettings.createHandler())
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null
        outLifecycleObservers.forEachItem {
            view = it.onCreateView(inflater, container, savedInstanceState) ?: view
        }
        return view ?: inflater.inflate(getViewLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createViewModelAndObserveLiveData()
        init()
    }

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        outLifecycleObservers.forEachItem { it.onActivityCreated(savedInstanceState) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        outLifecycleObservers.forEachItem { it.onHiddenChanged(hidden) }
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        outLifecycleObservers.forEachItem { it.setUserVisibleHint(isVisibleToUser) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        outLifecycleObservers.forEachItem { it.onDestroyView() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A shown-again instance makes new handlers in its next onCreate.
        outLifecycleObservers.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDefaultListener?.onDismiss(this, dialog)
    }

    /**
     * What a dialog reports to its opener; the data depends on the dialog.
     */
    interface BaseDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}

        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}

        fun onDismiss(dialog: DialogFragment, any: Any) {}
    }
}

package com.quararen.peiliao.newvm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Builds the call screens' view models with their (Application, Bundle?) constructor. The bundle
 * is the intent extras of an activity or the arguments of a fragment, of the owner whose store
 * keeps the view model (VmType: the activity, the parent fragment or the fragment itself). The
 * requesting screen shows the view model's loading state, is closed by its dismissListener and
 * lends it a FragmentManager for dialogs.
 */
private fun <T : ViewModel> create(
    store: ViewModelStoreOwner,
    application: Application,
    bundle: Bundle?,
    cls: Class<T>
): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V =
            modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, bundle)
    }
    return ViewModelProvider(store, factory).get(cls)
}

private fun <T : ViewModel> T.bindTo(owner: LifecycleOwner, activity: FragmentActivity, fragment: Fragment?): T {
    val vm = this as? BaseViewModel ?: return this
    val view = (fragment ?: activity) as? LoadingObserverView
    if (view != null) {
        vm.loadingListener = { view.showLoading(it) }
        vm.showLoadingLiveData.observe(owner, Observer { view.showLoading(it == true) })
    }
    vm.dismissListener = {
        if (fragment is DialogFragment) fragment.dismissAllowingStateLoss() else activity.finish()
    }
    vm.fragmentManagerProvider = {
        if (fragment != null && fragment.isAdded) fragment.childFragmentManager else activity.supportFragmentManager
    }
    return this
}

fun <T : ViewModel> viewModelOf(a: FragmentActivity, c: Class<T>): T =
    create(a, a.application, a.intent?.extras, c).bindTo(a, a, null)

fun <T : ViewModel> viewModelOf(f: Fragment, c: Class<T>, t: VmType): T {
    val activity = f.requireActivity()
    val vm = when (t) {
        VmType.FROM_ACTIVITY -> create(activity, activity.application, activity.intent?.extras, c)
        VmType.FROM_PARENT -> {
            val parent = f.requireParentFragment()
            create(parent, activity.application, parent.arguments, c)
        }
        VmType.FROM_NEW -> create(f, activity.application, f.arguments, c)
    }
    return vm.bindTo(f, activity, if (t == VmType.FROM_ACTIVITY) null else f)
}

@JvmName("viewModelOfFragment")
fun <T : ViewModel> Fragment.viewModelOf(c: Class<T>, t: VmType): T = viewModelOf(this, c, t)

fun <T : ViewModel> vmOf(f: Fragment, c: Class<T>, t: VmType): T = viewModelOf(f, c, t)

fun <T : ViewModel> Fragment.vm(c: Class<T>, t: VmType): T = viewModelOf(this, c, t)

fun <T : ViewModel> FragmentActivity.viewModelFor(c: Class<T>): T = viewModelOf(this, c)

fun <T : ViewModel> FragmentActivity.activityViewModel(c: Class<T>): T = viewModelOf(this, c)

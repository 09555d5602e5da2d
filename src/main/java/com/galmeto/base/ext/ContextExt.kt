package com.galmeto.base.ext

import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson

/** The application context of a view model, in both call forms the view models use. */
fun AndroidViewModel.appContext(): Context = getApplication()

@JvmName("appContextOf")
fun appContext(viewModel: AndroidViewModel): Context = viewModel.appContext()

fun Any?.toJson(): String? = this?.let { Gson().toJson(it) }

/** Seconds as h:mm:ss. */
fun toTimeCount(seconds: Int): String =
    String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

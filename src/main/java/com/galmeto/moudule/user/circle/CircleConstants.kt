/*
 * Post type codes and counts; CircleAdapter uses TYPE_VIDEO and VALUE_ONE.
 */
package com.galmeto.moudule.user.circle

const val CIRCLE_TYPE_1 = "1"

const val CIRCLE_TYPE_2 = "2"

const val TYPE_VIDEO = "3"  // 视频动态

const val VALUE_ONE = 1

const val VALUE_TWO = 2

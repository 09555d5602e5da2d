package com.galmeto.base

import androidx.fragment.app.Fragment

/**
 * Placeholder page with no view.
 */
class EmptyFragment : Fragment()

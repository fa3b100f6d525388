@file:JvmName("SagashiDetailFragmentKt")

package clem.app.mymvvm.ui

import android.os.Bundle

/**
 * Stores the region under the key "dist"; any reader of these arguments must use the same key.
 */
fun newSagashiDetailInstance(dist: String): SagashiDetailFragment {
    val fragment = SagashiDetailFragment()
    val args = Bundle()
    args.putString("dist", dist)
    fragment.arguments = args
    return fragment
}

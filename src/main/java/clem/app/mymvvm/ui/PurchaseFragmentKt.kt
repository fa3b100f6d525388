@file:JvmName("PurchaseFragmentKt")

package clem.app.mymvvm.ui

/**
 * Takes no arguments; each call returns a new, separate fragment.
 */
fun newPurchaseInstance(): PurchaseFragment {
    return PurchaseFragment()
}

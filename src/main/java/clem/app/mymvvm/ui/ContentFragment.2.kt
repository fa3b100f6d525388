package clem.app.mymvvm.ui

import android.os.Bundle
import clem.app.core.base.BaseFragment
import clem.app.mymvvm.R

const val KEY_MESSAGE = "message"

const val PRAY = 1
const val PRAY2 = 6
const val MIKOTOBA = 2
const val HOSO = 3
const val PLAN = 4
const val QUIZ = 5
const val MOSHIMO = 7
const val SAGASHI = 8

/**
 * The message travels in the arguments bundle under KEY_MESSAGE, so it is restored when the system
 * recreates the fragment.
 */
fun newContentFragmentInstance(message: String) = ContentFragment().apply {
    arguments = Bundle().apply {
        putString(KEY_MESSAGE,message)
    }
}

class ContentFragment : BaseFragment() {

    internal var message:Int = 1

    override fun getLayoutResId() = R.layout.fragment_prayplan

    override fun initView() {

    }

    override fun initData() {

    }

    override fun startObserve() {

    }

}

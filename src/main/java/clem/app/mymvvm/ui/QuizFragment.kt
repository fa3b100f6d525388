/*
 * Shows one multiple-choice question at a time, drawn at random from the database through
 * GreenDaoManager, and colours the tapped option green or red by whether it matches the stored
 * answer. A boolean argument picks the mode. In daily mode a single question is shown, and a
 * correct tap posts ShowResultEvent(0) and locks the buttons. Otherwise a next button loads more
 * random questions, and on the fifth advance it posts ShowResultEvent(1) and backs out of the
 * screen. initQuiz fills the views and binds the option listeners, and getAnswer, reached only
 * through those listeners, reads the shared quiz field.
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import clem.app.core.base.BaseFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.event.ShowResultEvent
import clem.app.mymvvm.model.bean.Answer
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.util.ToastUtil
import clem.app.mymvvm.view.CornerButton
import clem.app.mymvvm.view.CornerLayout
import org.greenrobot.eventbus.EventBus

/**
 * Bundle key under which newQuizInstance stores the daily flag and initView reads it back.
 */
private const val ARG_PARAM1 = "param1"

class QuizFragment : BaseFragment() {
    /**
     * Counts questions shown in non-daily mode, starting at 1 for the question initView loads; the
     * next button raises it and acts only while it stays at or below 6.
     */
    private var size = 1
    /**
     * Copied from the arguments in initView; decides whether a correct answer ends the round and
     * whether the next arrow is shown.
     */
    private var daily: Boolean = false
    /**
     * The question on screen. initQuiz sets it before binding any option listener, so getAnswer
     * never reads it unset; if the first query finds nothing it stays unset and the buttons get no
     * listeners.
     */
    private lateinit var quiz: Answer

    companion object {
        /**
         * Passes the mode flag; a fragment built with the plain constructor has null arguments,
         * and initView's arguments!! would throw.
         */
        @JvmStatic
        fun newQuizInstance(daily: Boolean): QuizFragment {
            val fragment = QuizFragment()
            val args = Bundle()
            args.putBoolean(ARG_PARAM1, daily)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_quiz
    }

    override fun initView() {
        daily = arguments!!.getBoolean(ARG_PARAM1)
        if(daily){
            // Daily mode swaps the next-question arrow for the next_cl layout; no handler for
            // next_cl is set here.
            view!!.findViewById<ImageView>(R.id.next_quiz).visibility = View.GONE
            view!!.findViewById<CornerLayout>(R.id.next_cl).visibility = View.VISIBLE
        }else{
            // Each tap raises size. At 2 to 5 a new random question replaces the current one and
            // the explanation is hidden again. At 6 a question is still loaded, then
            // ShowResultEvent(1) is posted and the activity's back action closes the screen. Taps
            // past 6 do nothing.
            view!!.findViewById<ImageView>(R.id.next_quiz).setOnClickListener {
                size++
                if(size <= 6){
                    initQuiz()
                    view!!.findViewById<TextView>(R.id.explan_tv).visibility = View.GONE
                    if(size == 6){
                        EventBus.getDefault().post(ShowResultEvent(1))
                        mActivity.onBackPressed()
                    }
                }
            }
        }
        // Loads the first question in both modes, after the mode-specific wiring above.
        initQuiz()
    }

    /**
     * Picks a question, writes its text and options into the views and resets all four buttons to
     * the neutral transparent and bible colours. It then rebinds the option listeners, replacing
     * any earlier ones, including the no-op ones getAnswer sets in daily mode.
     */
    private fun initQuiz(){
        // Loads every row of the answer table, ordered by the SQL RANDOM() function, and keeps
        // only the first, so each call draws on its own and the same question can come up again.
        val quizL = GreenDaoManager.getInstance().getmDaoSession().answerDao.queryBuilder().orderRaw("RANDOM()").list()
        if(quizL != null && quizL.size > 0){
            quiz = quizL[0]
            view!!.findViewById<TextView>(R.id.quiz_tv).text = quiz.question
            view!!.findViewById<CornerButton>(R.id.answer1).text = quiz.option1
            view!!.findViewById<CornerButton>(R.id.answer2).text = quiz.option2
            view!!.findViewById<CornerButton>(R.id.answer3).text = quiz.option3
            view!!.findViewById<CornerButton>(R.id.answer1).setBackgroundColor(resources.getColor(R.color.transparent))
            view!!.findViewById<CornerButton>(R.id.answer1).setTextColor(resources.getColor(R.color.bible))
            view!!.findViewById<CornerButton>(R.id.answer2).setBackgroundColor(resources.getColor(R.color.transparent))
            view!!.findViewById<CornerButton>(R.id.answer2).setTextColor(resources.getColor(R.color.bible))
            view!!.findViewById<CornerButton>(R.id.answer3).setBackgroundColor(resources.getColor(R.color.transparent))
            view!!.findViewById<CornerButton>(R.id.answer3).setTextColor(resources.getColor(R.color.bible))
            view!!.findViewById<CornerButton>(R.id.answer4).setBackgroundColor(resources.getColor(R.color.transparent))
            view!!.findViewById<CornerButton>(R.id.answer4).setTextColor(resources.getColor(R.color.bible))
            // A question with no fourth option hides that button; the colour reset above still
            // runs on it, so it is neutral if a later question shows it.
            if(TextUtils.isEmpty(quiz.option4)){
                view!!.findViewById<CornerButton>(R.id.answer4).visibility = View.GONE
            }else{
                view!!.findViewById<CornerButton>(R.id.answer4).visibility = View.VISIBLE
                view!!.findViewById<CornerButton>(R.id.answer4).text = quiz.option4
            }
            view!!.findViewById<CornerButton>(R.id.answer1).setOnClickListener { getAnswer(1) }
            view!!.findViewById<CornerButton>(R.id.answer2).setOnClickListener { getAnswer(2) }
            view!!.findViewById<CornerButton>(R.id.answer3).setOnClickListener { getAnswer(3) }
            view!!.findViewById<CornerButton>(R.id.answer4).setOnClickListener { getAnswer(4) }
        }else{
            // Shown when the query returns null or an empty list; any earlier question stays on
            // screen.
            ToastUtil.showLongToast("データベースエラー。※初めての起動の場合には、 セットアップに失敗している可能性があります。その場合は再インストールが必要です。")
        }
    }

    /**
     * answer is the 1-based option index bound in initQuiz. All four buttons are reset first, so
     * only the latest tap is highlighted; for example, tapping 2 (wrong) and then 3 (right) leaves
     * only button 3 coloured, green.
     */
    private fun getAnswer(answer: Int){
        view!!.findViewById<CornerButton>(R.id.answer1).setBackgroundColor(resources.getColor(R.color.transparent))
        view!!.findViewById<CornerButton>(R.id.answer1).setTextColor(resources.getColor(R.color.bible))
        view!!.findViewById<CornerButton>(R.id.answer2).setBackgroundColor(resources.getColor(R.color.transparent))
        view!!.findViewById<CornerButton>(R.id.answer2).setTextColor(resources.getColor(R.color.bible))
        view!!.findViewById<CornerButton>(R.id.answer3).setBackgroundColor(resources.getColor(R.color.transparent))
        view!!.findViewById<CornerButton>(R.id.answer3).setTextColor(resources.getColor(R.color.bible))
        view!!.findViewById<CornerButton>(R.id.answer4).setBackgroundColor(resources.getColor(R.color.transparent))
        view!!.findViewById<CornerButton>(R.id.answer4).setTextColor(resources.getColor(R.color.bible))
        // quiz.answer holds the correct 1-based index; an equal tap turns that button green with
        // white text.
        if(quiz.answer == answer){
            // The explanation appears only on a correct answer with non-empty text; the
            // next-question handler hides it again, initQuiz does not.
            if (!TextUtils.isEmpty(quiz.explanation)){
                view!!.findViewById<TextView>(R.id.explan_tv).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.explan_tv).text = quiz.explanation
            }
            when(answer){
                1 -> {
                    view!!.findViewById<CornerButton>(R.id.answer1).setBackgroundColor(resources.getColor(R.color.green))
                    view!!.findViewById<CornerButton>(R.id.answer1).setTextColor(resources.getColor(R.color.white))
                }
                2 -> {
                    view!!.findViewById<CornerButton>(R.id.answer2).setBackgroundColor(resources.getColor(R.color.green))
                    view!!.findViewById<CornerButton>(R.id.answer2).setTextColor(resources.getColor(R.color.white))
                }
                3 -> {
                    view!!.findViewById<CornerButton>(R.id.answer3).setBackgroundColor(resources.getColor(R.color.green))
                    view!!.findViewById<CornerButton>(R.id.answer3).setTextColor(resources.getColor(R.color.white))
                }
                4 ->{
                    view!!.findViewById<CornerButton>(R.id.answer4).setBackgroundColor(resources.getColor(R.color.green))
                    view!!.findViewById<CornerButton>(R.id.answer4).setTextColor(resources.getColor(R.color.white))
                }
            }
            // In daily mode a correct answer ends the round: the result event is posted and every
            // option gets a no-op listener, so the colours can no longer change.
            if(daily){
                EventBus.getDefault().post(ShowResultEvent(0))
                view!!.findViewById<CornerButton>(R.id.answer1).setOnClickListener { }
                view!!.findViewById<CornerButton>(R.id.answer2).setOnClickListener { }
                view!!.findViewById<CornerButton>(R.id.answer3).setOnClickListener { }
                view!!.findViewById<CornerButton>(R.id.answer4).setOnClickListener { }
            }
        }else{
            // A wrong tap turns only the chosen button red; the correct option is not revealed and
            // the listeners stay active, so the user can tap again.
            when(answer){
                1 -> {
                    view!!.findViewById<CornerButton>(R.id.answer1).setBackgroundColor(resources.getColor(R.color.red))
                    view!!.findViewById<CornerButton>(R.id.answer1).setTextColor(resources.getColor(R.color.white))
                }
                2 -> {
                    view!!.findViewById<CornerButton>(R.id.answer2).setBackgroundColor(resources.getColor(R.color.red))
                    view!!.findViewById<CornerButton>(R.id.answer2).setTextColor(resources.getColor(R.color.white))
                }
                3 -> {
                    view!!.findViewById<CornerButton>(R.id.answer3).setBackgroundColor(resources.getColor(R.color.red))
                    view!!.findViewById<CornerButton>(R.id.answer3).setTextColor(resources.getColor(R.color.white))
                }
                4 ->{
                    view!!.findViewById<CornerButton>(R.id.answer4).setBackgroundColor(resources.getColor(R.color.red))
                    view!!.findViewById<CornerButton>(R.id.answer4).setTextColor(resources.getColor(R.color.white))
                }
            }
        }
    }

    /**
     * Nothing to load here; all question data is read in initQuiz.
     */
    override fun initData() {
    }
}

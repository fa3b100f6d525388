/*
 * Shows a list of Plan entries as a numbered day-by-day timeline in a RecyclerView and records how
 * far the user has got in it. The progress index for each plan type (17 to 24) is kept in one of
 * eight preference-backed ints. onBindViewHolder reads that index to style each row as done,
 * current or not yet reached. Tapping a done or current row stores its position as the new
 * progress. It then parses the row's code and text fields into start and end strings and posts
 * them as a PlanDetailEvent on the default EventBus.
 */
package clem.app.mymvvm.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.event.PlanDetailEvent
import clem.app.mymvvm.model.bean.Plan
import clem.app.mymvvm.util.DensityUtils
import clem.app.mymvvm.util.KanaHelper
import clem.app.mymvvm.util.Preference
import cn.like.nightmodel.NightModelManager
import com.github.vipulasri.timelineview.TimelineView
import org.greenrobot.eventbus.EventBus

class TimeLineAdapter(
    planType: Int,
    planList: List<Plan>
) :
    RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder>() {

    private lateinit var mLayoutInflater: LayoutInflater
    private val mPlanType: Int = planType
    private val mPlanList: List<Plan> = planList
    /**
     * Each delegate holds the last completed row index for one plan type, 17 for plan1 up to 24
     * for plan8. The default of -1 means no row counts as done and row 0 is the current one.
     */
    private var plan1 by Preference("plan1", -1)
    private var plan2 by Preference("plan2", -1)
    private var plan3 by Preference("plan3", -1)
    private var plan4 by Preference("plan4", -1)
    private var plan5 by Preference("plan5", -1)
    private var plan6 by Preference("plan6", -1)
    private var plan7 by Preference("plan7", -1)
    private var plan8 by Preference("plan8", -1)

    /**
     * viewType comes from getItemViewType, so initLine can draw the connector line differently for
     * the first and last rows.
     */
    inner class TimeLineViewHolder(
        itemView: View,
        viewType: Int
    ) : RecyclerView.ViewHolder(itemView) {

        val timeline: TimelineView = itemView.findViewById(R.id.timeline)
        val card: CardView = itemView.findViewById(R.id.plan_cv)

        val date: TextView = itemView.findViewById(R.id.text_timeline_date)
        val message: TextView = itemView.findViewById(R.id.text_timeline_title)

        init {
            timeline.initLine(viewType)
        }
    }

    /**
     * TimelineView derives the type from the position and the total count, so a row's type can
     * change when the list size changes.
     */
    override fun getItemViewType(position: Int): Int {
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TimeLineViewHolder {
        // The inflater is created once, from the first parent's context, and reused for later
        // rows.
        if (!this::mLayoutInflater.isInitialized) {
            mLayoutInflater = LayoutInflater.from(parent.context)
        }
        val view = mLayoutInflater.inflate(R.layout.item_timeline, parent, false)
        return TimeLineViewHolder(view, viewType)
    }

    override fun onBindViewHolder(
        holder: TimeLineViewHolder,
        position: Int
    ) {
        // Type 17 shows only the shin field; every other type also shows kyu.
        if (mPlanType == 17) {
            holder.message.text = "新約: ${mPlanList[position].shin}"
        } else {
            holder.message.text = "新約: ${mPlanList[position].shin}   旧約: ${mPlanList[position].kyu}"
        }
        holder.date.text = "Day ${position + 1}"

        // Types outside 17 to 24 keep -1, so their rows are styled as if nothing were done yet.
        var lastPosition: Int = -1
        when (mPlanType) {
            17 -> lastPosition = plan1
            18 -> lastPosition = plan2
            19 -> lastPosition = plan3
            20 -> lastPosition = plan4
            21 -> lastPosition = plan5
            22 -> lastPosition = plan6
            23 -> lastPosition = plan7
            24 -> lastPosition = plan8
        }

        // With a saved value of 2, rows 0 to 2 are marked done, row 3 becomes the active marker
        // and rows 4 onward are inactive.
        if (position <= lastPosition) {
            holder.timeline.setMarker(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_marker))
            holder.card.setCardBackgroundColor(App.CONTEXT.resources.getColor(R.color.bible_alpha))
            holder.card.elevation = DensityUtils.dip2px(App.CONTEXT, 0f).toFloat()
        } else if (position == lastPosition + 1) {
            holder.timeline.setMarker(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_marker_active))
            holder.card.setCardBackgroundColor(App.CONTEXT.resources.getColor(R.color.custom_background_disabled))
            holder.card.elevation = DensityUtils.dip2px(App.CONTEXT, 0f).toFloat()
        } else {
            holder.card.setCardBackgroundColor(App.CONTEXT.resources.getColor(R.color.white))
            holder.card.elevation = DensityUtils.dip2px(App.CONTEXT, 5f).toFloat()
            // The inactive background depends on whether the night model is currently on.
            if(!NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
                holder.card.setCardBackgroundColor(App.CONTEXT.resources.getColor(R.color.back31))
            } else {
                holder.card.setCardBackgroundColor(App.CONTEXT.resources.getColor(R.color.back_color))
            }
            holder.timeline.setMarker(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_marker_inactive))
        }

        // The listener captures position and lastPosition as they were at bind time.
        holder.card.setOnClickListener {
            // Only done rows and the current row react. Tapping an earlier row also sets the saved
            // progress back to that row.
            if (position <= lastPosition + 1) {
                val kouhanshincode = mPlanList[position].shincode
                var kouhanshin = mPlanList[position].shin
                var shinstartNum = ""
                var shinendnum: String
                var shinstartcode: String
                var shinendcode: String
                // With a dash, the start code is the first three characters and the end code the
                // last three, so "aaa-bbb" gives "aaa" and "bbb". Without a dash, both are the
                // first three characters. Any code shorter than three characters makes substring
                // throw.
                if(kouhanshincode.contains("-")) {
                    shinstartcode = kouhanshincode.substring(0, 3)
                    shinendcode = kouhanshincode.substring(kouhanshincode.length - 3, kouhanshincode.length)
                } else {
                    shinstartcode = kouhanshincode.substring(0, 3)
                    shinendcode = kouhanshincode.substring(0, 3)
                }

                // Without a dash in the text, both numbers stay empty. With one, the code strips
                // Roman numeral letters and every kana or kanji character, so only the numbers and
                // the dash should remain.
                if(kouhanshin.contains("-")) {
                    if (kouhanshin.contains("III")) {
                        kouhanshin = kouhanshin.replace("III", "")
                    }
                    if (kouhanshin.contains("I")) {
                        kouhanshin = kouhanshin.replace("I", "")
                    }
                    if (kouhanshin.contains("II")) {
                        kouhanshin = kouhanshin.replace("II", "")
                    }
                    // The loop walks a char array copied before the loop, while each replace
                    // removes every occurrence of that character from the current string.
                    for (char in kouhanshin.toCharArray()) {
                        if (KanaHelper.isKana(char) || KanaHelper.isKanji(char)) {
                            kouhanshin = kouhanshin.replace(char.toString(), "")
                        }
                    }
                    // Examples: "-5" gives start "" and end "5", "4-" gives "4" and "", and "4-7"
                    // gives "4" and "7". A lone "-" gives two empty numbers.
                    if (kouhanshin != "-") {
                        if (kouhanshin.startsWith("-")) {
                            shinstartNum = ""
                            shinendnum = kouhanshin.replace("-", "")
                        }else if (kouhanshin.endsWith("-")) {
                            shinstartNum = kouhanshin.replace("-", "")
                            shinendnum = ""
                        }else {
                            shinstartNum = kouhanshin.split("-")[0]
                            shinendnum = kouhanshin.split("-")[1]
                        }
                    } else {
                        shinstartNum = ""
                        shinendnum = ""
                    }
                } else {
                    shinstartNum = ""
                    shinendnum = ""
                }

                // 取出旧约的内容
                val koukankyucode = mPlanList[position].kyucode
                var koukankyu = mPlanList[position].kyu
                var kyustartNum = ""
                var kyuendnum: String
                var kyustartcode: String
                var kyuendcode: String
                // The kyu fields go through the same parsing as the shin fields above.
                if(koukankyucode.contains("-")) {
                    kyustartcode = koukankyucode.substring(0, 3)
                    kyuendcode = koukankyucode.substring(koukankyucode.length - 3, koukankyucode.length)
                } else {
                    kyustartcode = koukankyucode.substring(0, 3)
                    kyuendcode = koukankyucode.substring(0, 3)
                }

                if(koukankyu.contains("-")) {
                    if (koukankyu.contains("III")) {
                        koukankyu = koukankyu.replace("III", "")
                    }
                    if (koukankyu.contains("I")) {
                        koukankyu = koukankyu.replace("I", "")
                    }
                    if (koukankyu.contains("II")) {
                        koukankyu = koukankyu.replace("II", "")
                    }
                    for (char in koukankyu.toCharArray()) {
                        if (KanaHelper.isKana(char) || KanaHelper.isKanji(char)) {
                            koukankyu = koukankyu.replace(char.toString(), "")
                        }
                    }
                    if (koukankyu != "-") {
                        if (koukankyu.startsWith("-")) {
                            kyustartNum = ""
                            kyuendnum = koukankyu.replace("-", "")
                        }else if (koukankyu.endsWith("-")) {
                            kyustartNum = koukankyu.replace("-", "")
                            kyuendnum = ""
                        }else {
                            kyustartNum = koukankyu.split("-")[0]
                            kyuendnum = koukankyu.split("-")[1]
                        }
                    } else {
                        kyustartNum = ""
                        kyuendnum = ""
                    }
                } else {
                    kyustartNum = ""
                    kyuendnum = ""
                }

                // The tapped position is written to the plan type's preference before the event is
                // posted. Nothing here calls notifyDataSetChanged, so the row styles change only
                // when rows are bound again.
                when(mPlanType) {
                    17 -> plan1 = position
                    18 -> plan2 = position
                    19 -> plan3 = position
                    20 -> plan4 = position
                    21 -> plan5 = position
                    22 -> plan6 = position
                    23 -> plan7 = position
                    24 -> plan8 = position
                }
                Log.d("Plan", "$shinstartcode-$shinstartNum $shinendcode-$shinendnum $kyustartcode-$kyustartNum $kyuendcode-$kyuendnum")
                // Each of the four strings is a code joined to a number by a dash, for example
                // "aaa-1", or "aaa-" when the number is empty. The event also carries the plan
                // type and the tapped Plan.
                EventBus.getDefault().post(PlanDetailEvent("$shinstartcode-$shinstartNum", "$shinendcode-$shinendnum", "$kyustartcode-$kyustartNum", "$kyuendcode-$kyuendnum", mPlanType, mPlanList[position]))
            }
        }
    }

    /**
     * This count is also what getItemViewType uses to work out the first and last timeline rows.
     */
    override fun getItemCount() = mPlanList.size
}

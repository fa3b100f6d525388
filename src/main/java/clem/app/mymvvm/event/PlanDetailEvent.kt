package clem.app.mymvvm.event

import clem.app.mymvvm.model.bean.Plan

/** Opens a plan day: the New (sfrom..sto) and Old (kfrom..kto) Testament ranges as "code-number", the plan type and the day's plan row. */
class PlanDetailEvent(val sfrom: String, val sto: String, val kfrom: String, val kto: String, val type: Int, val plan: Plan)

package clem.app.mymvvm.event

/** Opens the days of the plan planType (17 to 24). */
class PlanEvent(val planType: Int)

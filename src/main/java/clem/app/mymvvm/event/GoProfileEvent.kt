package clem.app.mymvvm.event

import clem.app.mymvvm.model.bean.User

/** Opens the profile of mUser. */
class GoProfileEvent(val mUser: User)

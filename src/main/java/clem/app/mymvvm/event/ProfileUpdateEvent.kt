package clem.app.mymvvm.event

import clem.app.mymvvm.model.bean.User

/** The current user's profile (an empty User when signed out). */
class ProfileUpdateEvent(val mUser: User)

package clem.app.mymvvm.event

import clem.app.mymvvm.model.bean.User

/** Opens the user's own list: type "pray", "qa" or "comment". */
class GoMePrayQAEvent(val type: String, val user: User)

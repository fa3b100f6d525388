package clem.app.mymvvm.event

import clem.app.mymvvm.model.bean.Article
import clem.app.mymvvm.model.bean.User

/** Opens a community article with its comments, for the user signed in (or an empty one). */
class GoFireStoreEvent(val article: Article, val user: User)

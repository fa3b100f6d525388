package clem.app.mymvvm.event

import clem.app.mymvvm.model.bean.Articlebible

/** Opens mArticlebible: in the header article screen when mIsMore, else in the article screen. */
class GoDetailEvent(val mArticlebible: Articlebible, val mIsMore: Boolean)

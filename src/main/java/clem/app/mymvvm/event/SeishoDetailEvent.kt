package clem.app.mymvvm.event

import clem.app.mymvvm.model.bean.Seisho

/** Opens the sermon seisho. */
class SeishoDetailEvent(val seisho: Seisho)

package clem.app.mymvvm.event

/** Tells the prayer and Q&A lists that an article was added. */
class ArticleUpdateEvent

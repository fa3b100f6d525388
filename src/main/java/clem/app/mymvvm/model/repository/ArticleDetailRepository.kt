package clem.app.mymvvm.model.repository

import clem.app.mymvvm.model.api.BaseRepository

/**
 * description ：基础信息Repository
 */
class ArticleDetailRepository: BaseRepository()

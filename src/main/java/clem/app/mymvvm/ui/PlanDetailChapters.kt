/*
 * Loads every Chapter row from the shared GreenDao session when invoked; PlanDetailFragment uses
 * it to initialise its lazy chapters list.
 */
package clem.app.mymvvm.ui

import clem.app.mymvvm.model.bean.Chapter
import clem.app.mymvvm.util.GreenDaoManager

internal object PlanDetailChapters : Function0<List<Chapter>> {
    override fun invoke(): List<Chapter> {
        val daoSession = GreenDaoManager.getInstance().getmDaoSession()
        return daoSession.chapterDao.loadAll()
    }
}

package clem.app.mymvvm.ui

import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.util.GreenDaoManager

/**
 * Loads every FavItem row from the shared GreenDao session each time it is invoked, as a
 * no-argument function object.
 */
internal object PlanDetailFavItems : Function0<List<FavItem>> {
    override fun invoke(): List<FavItem> {
        val daoSession = GreenDaoManager.getInstance().getmDaoSession()
        return daoSession.favItemDao.loadAll()
    }
}

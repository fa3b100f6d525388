/*
 * Builds one working set of the nine DAOs over a database, each with its own copy of the shared
 * table config and its own identity cache. The constructor works in three steps that must run in
 * this order. First it clones and scopes every config. Then it creates each DAO from its config
 * and this session. Last it registers each DAO under its entity class, so the base session's
 * generic entity calls can find it. The getters only hand back the DAOs built there, and those
 * never change after construction.
 */
package clem.app.mymvvm.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import clem.app.mymvvm.model.bean.Book;
import clem.app.mymvvm.model.bean.Chapter;
import clem.app.mymvvm.model.bean.FavItem;
import clem.app.mymvvm.model.bean.Plan;
import clem.app.mymvvm.model.bean.Seisho;
import clem.app.mymvvm.model.bean.SeishoContent;
import clem.app.mymvvm.model.bean.Answer;
import clem.app.mymvvm.model.bean.Moshimo;
import clem.app.mymvvm.model.bean.Japan;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the configs held by DaoMaster. Cloning keeps one session's identity
     * cache apart from another session's cache and from the master's map.
     */
    private final DaoConfig bookDaoConfig;
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig favItemDaoConfig;
    private final DaoConfig planDaoConfig;
    private final DaoConfig seishoDaoConfig;
    private final DaoConfig seishoContentDaoConfig;
    private final DaoConfig answerDaoConfig;
    private final DaoConfig moshimoDaoConfig;
    private final DaoConfig japanDaoConfig;

    private final BookDao bookDao;
    private final ChapterDao chapterDao;
    private final FavItemDao favItemDao;
    private final PlanDao planDao;
    private final SeishoDao seishoDao;
    private final SeishoContentDao seishoContentDao;
    private final AnswerDao answerDao;
    private final MoshimoDao moshimoDao;
    private final JapanDao japanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null if DaoMaster never registered the class, and clone would then throw
        // NullPointerException. Each DAO used here must therefore also be registered there.
        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        // Must run before the DAO is built from this config, since the DAO takes its identity
        // cache from the config when it is constructed.
        bookDaoConfig.initIdentityScope(type);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        favItemDaoConfig = daoConfigMap.get(FavItemDao.class).clone();
        favItemDaoConfig.initIdentityScope(type);

        planDaoConfig = daoConfigMap.get(PlanDao.class).clone();
        planDaoConfig.initIdentityScope(type);

        seishoDaoConfig = daoConfigMap.get(SeishoDao.class).clone();
        seishoDaoConfig.initIdentityScope(type);

        seishoContentDaoConfig = daoConfigMap.get(SeishoContentDao.class).clone();
        seishoContentDaoConfig.initIdentityScope(type);

        answerDaoConfig = daoConfigMap.get(AnswerDao.class).clone();
        answerDaoConfig.initIdentityScope(type);

        moshimoDaoConfig = daoConfigMap.get(MoshimoDao.class).clone();
        moshimoDaoConfig.initIdentityScope(type);

        japanDaoConfig = daoConfigMap.get(JapanDao.class).clone();
        japanDaoConfig.initIdentityScope(type);

        // Passing this session ties each DAO to it. The fields are final, so these DAO instances
        // last as long as the session.
        bookDao = new BookDao(bookDaoConfig, this);
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        favItemDao = new FavItemDao(favItemDaoConfig, this);
        planDao = new PlanDao(planDaoConfig, this);
        seishoDao = new SeishoDao(seishoDaoConfig, this);
        seishoContentDao = new SeishoContentDao(seishoContentDaoConfig, this);
        answerDao = new AnswerDao(answerDaoConfig, this);
        moshimoDao = new MoshimoDao(moshimoDaoConfig, this);
        japanDao = new JapanDao(japanDaoConfig, this);

        // Maps each entity class to its DAO, so base-session calls such as insert or load pick the
        // DAO from the object's class. A class left out here makes those calls fail for its
        // entities.
        registerDao(Book.class, bookDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(FavItem.class, favItemDao);
        registerDao(Plan.class, planDao);
        registerDao(Seisho.class, seishoDao);
        registerDao(SeishoContent.class, seishoContentDao);
        registerDao(Answer.class, answerDao);
        registerDao(Moshimo.class, moshimoDao);
        registerDao(Japan.class, japanDao);
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public FavItemDao getFavItemDao() {
        return favItemDao;
    }

    public PlanDao getPlanDao() {
        return planDao;
    }

    public SeishoDao getSeishoDao() {
        return seishoDao;
    }

    public SeishoContentDao getSeishoContentDao() {
        return seishoContentDao;
    }

    public AnswerDao getAnswerDao() {
        return answerDao;
    }

    public MoshimoDao getMoshimoDao() {
        return moshimoDao;
    }

    public JapanDao getJapanDao() {
        return japanDao;
    }
}

/*
 * Loads the app's Room tables into lists off the main thread and holds the fallback SQL for word
 * matching. Each getter fetches its DAO from the shared DictionaryRoomDb, runs the DAO call in an
 * IO coroutine of a Main-dispatched scope, awaits it and returns the list field that call filled.
 * setContext must come first, because context is lateinit and every getter reads it. The list
 * fields are shared state: each call overwrites its own field, so a getter returns the result of
 * the latest fetch.
 */
package com.cyvitor.common

import android.content.Context

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import global.Common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class DbGetData {

    private lateinit var context: Context

    private lateinit var PCDao: PCDao
    private lateinit var SDao: SoundDao
    private lateinit var MPDao: MorePicsDao
    private lateinit var CtyDao: CtyDao
    private lateinit var WDao: WordDao
    private lateinit var LDao: WLocDao
    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope, so later getters can still
     * launch in it.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private var slist = emptyList<sounds>()
    private var mplist = emptyList<morepics>()
    private var pclist = emptyList<PC>()
    private var ctyList = emptyList<cty>()
    private var wList = emptyList<Word>()
    private var lList = emptyList<loc>()

    /**
     * The last result of BaseActivity's word matching, and the fallback query it runs next (set by
     * setQuery / setQueryMOB).
     */
    var matches: List<LocData>? = null
    /**
     * Stays empty until setQuery runs, so getQuery returns an empty string before then.
     */
    private var fallbackSql = ""
    private var fallbackArgs: Array<out Any?> = emptyArray()

    /**
     * The database itself, for direct DAO calls such as db.dictDao().
     */
    val db: DictionaryRoomDb
        get() = DictionaryRoomDb.getDatabase(context)

    /**
     * Runs ioFun on Dispatchers.IO so Room's blocking DAO calls stay off the main thread; any
     * exception is rethrown when the Deferred is awaited.
     */
    private fun <T> asyncIO(scope: CoroutineScope, ioFun: () -> T): Deferred<T> =
        scope.async(Dispatchers.IO) { ioFun() }

    suspend fun getPCList(): List<PC> {
        PCDao = DictionaryRoomDb.getDatabase(context).pcDao()
        // Awaiting the one-element list suspends until the DAO call finishes, so pclist holds its
        // result when returned; a DAO exception is rethrown here.
        listOf(asyncIO(scope) {
            processPCDB()
        }).awaitAll()
        return pclist
    }

    private fun processPCDB() {
        pclist = getPCs()
    }

    private fun getPCs(): List<PC> {
        return PCDao.getAllPCsL()
    }

    suspend fun getSoundsList(): List<sounds> {
        SDao = DictionaryRoomDb.getDatabase(context).soundDao()
        listOf(asyncIO(scope) {
            processSoundsDB()
        }).awaitAll()
        return slist
    }

    private fun processSoundsDB() {
        slist = getSounds()
    }

    private fun getSounds(): List<sounds> {
        return SDao.getSounds()
    }

    suspend fun getMPList(): List<morepics> {
        MPDao = DictionaryRoomDb.getDatabase(context).morepicsDao()
        listOf(asyncIO(scope) {
            processMorepicsDB()
        }).awaitAll()
        return mplist
    }

    private fun processMorepicsDB() {
        mplist = getMorePics()
    }

    private fun getMorePics(): List<morepics> {
        return MPDao.getMorePics()
    }

    suspend fun getCtyList(): List<cty> {
        CtyDao = DictionaryRoomDb.getDatabase(context).ctyDao()
        listOf(asyncIO(scope) {
            processCtyDB()
        }).awaitAll()
        return ctyList
    }

    private fun processCtyDB() {
        ctyList = getCtys()
    }

    private fun getCtys(): List<cty> {
        return CtyDao.getCtys()
    }

    /**
     * The query goes unchanged to WordDao.getWords, and its rows replace wList.
     */
    suspend fun getWList(query: SupportSQLiteQuery): List<Word> {
        WDao = DictionaryRoomDb.getDatabase(context).wordDao()
        listOf(asyncIO(scope) {
            processWordDB(query)
        }).awaitAll()
        return wList
    }

    private fun processWordDB(query: SupportSQLiteQuery) {
        wList = getWords(query)
    }

    private fun getWords(query: SupportSQLiteQuery): List<Word> {
        return WDao.getWords(query)
    }


    suspend fun getWLList(): List<loc> {
        LDao = DictionaryRoomDb.getDatabase(context).wordLDao()
        listOf(asyncIO(scope) {
            getWlALL()
        }).awaitAll()
        return lList
    }

    /**
     * Common.reg is read when the coroutine runs, not when getWLList is called.
     */
    private fun getWlALL() {
        lList = LDao.getWLAll(Common.reg)
    }

    /**
     * Must be called before any getter or db; getDatabase keeps only the application context of
     * what is passed.
     */
    fun setContext(con: Context) {
        context = con
    }

    /**
     * Fills Common's startup lists (sounds, extra pictures, reference points, country statuses and
     * the common species).
     */
    suspend fun loadWordList() {
        loadOnCreateLists(this)
    }

    /**
     * Fills Common.WLLIST with the locmain rows of the region Common.reg.
     */
    suspend fun timeLookup() {
        Common.WLLIST = getWLList()
    }

    /**
     * A null q throws NullPointerException at the !!.
     */
    suspend fun getBTODCombR(q: SimpleSQLiteQuery?): List<LocData> {
        return getWList(q!!)
    }

    /**
     * Sets the fallback query: the dictionary rows matching sel, with selArgs bound in order,
     * sorted by name when search is true (as getWordMatches builds its query). sql, the query that
     * found nothing, is not reused.
     */
    fun setQuery(sel: String, selArgs: Array<String?>, sql: String, search: Boolean) {
        // For example, sel "word like ?" with search true gives "SELECT distinct * FROM dictionary
        // where word like ? order by suggest_text_1", with selArgs bound to the ? in order.
        fallbackSql = "SELECT distinct * FROM dictionary where $sel"
        if (search) fallbackSql += " order by suggest_text_1"
        fallbackArgs = selArgs
    }

    fun getQuery(): String {
        return fallbackSql
    }

    fun getQueryParams(): Array<out Any?> {
        return fallbackArgs
    }

    /**
     * Same effect as setQuery; both write the one shared fallback query.
     */
    fun setQueryMOB(sel: String, selArgs: Array<String?>, sql: String, search: Boolean) {
        setQuery(sel, selArgs, sql, search)
    }

    fun getQueryMOB(): String {
        return getQuery()
    }
}

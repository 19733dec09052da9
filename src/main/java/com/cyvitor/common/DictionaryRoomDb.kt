/*
 * Declares the Room database over the six entity tables and hands out one shared instance, which
 * is built from a prepackaged asset on first use.
 */
package com.cyvitor.common

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [sounds::class, morepics::class, cty::class, Word::class, PC::class, loc::class],
    version = 2,
    exportSchema = false
)
abstract class DictionaryRoomDb : RoomDatabase() {
    abstract fun soundDao(): SoundDao
    abstract fun morepicsDao(): MorePicsDao
    abstract fun ctyDao(): CtyDao
    abstract fun wordDao(): WordDao
    abstract fun pcDao(): PCDao
    abstract fun wordLDao(): WLocDao

    /**
     * The word DAO under the name BaseActivity's word matching uses (getBTOD, getBTODCombR).
     */
    fun dictDao(): WordDao = wordDao()

    companion object {
        @Volatile
        private var instance: DictionaryRoomDb? = null
        fun getDatabase(context: Context): DictionaryRoomDb {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside synchronized stops two threads from building two
            // databases.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    DictionaryRoomDb::class.java, "WLife.db"
                ).createFromAsset("databases/dictionaryRM.db")
                    .fallbackToDestructiveMigration()
                     .build().also { instance = it }
            }
        }
    }
}

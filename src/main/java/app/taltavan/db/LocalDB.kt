/*
 * A Room database holding only the country table. The DAO's one query returns every row sorted by
 * name and, being a suspend function, must run in a coroutine.
 */
package app.taltavan.db

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Query
import androidx.room.RoomDatabase
import app.taltavan.data.model.CountryModel

@Dao
interface CountryDao {
    @Query("SELECT * FROM country ORDER BY name")
    suspend fun allCountry(): List<CountryModel>
}

@Database(entities = [CountryModel::class], version = 1, exportSchema = false)
abstract class LocalDB : RoomDatabase() {
    abstract fun countryDao(): CountryDao
}

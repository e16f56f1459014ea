package app.taltavan.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A country that a phone number can belong to; the length bounds may be missing. */
@Entity(tableName = "country")
data class CountryModel(
    @PrimaryKey val code2Digit: String,
    val name: String,
    val dialingCode: String,
    val flagUrl: String?,
    val maxMobileNumberLength: Int?,
    val minMobileNumberLength: Int?
)

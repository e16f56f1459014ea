/*
 * Creates the objects the login screen needs and hands them over in inject. localDB and apiService
 * are lazy, so the first inject call, from Hilt_LoginActivity's context listener, is what opens
 * the database and builds the Retrofit client. rxBus exists from construction, so
 * FirebaseNotificationService and the screen share one bus.
 */
package app.taltavan

import android.app.Application
import androidx.room.Room
import app.taltavan.common.utils.RxBus
import app.taltavan.data.model.CountryModel
import app.taltavan.db.LocalDB
import app.taltavan.service.ApiService
import app.taltavan.service.RetrofitInstance
import app.taltavan.ui.login.LoginActivity
import com.google.firebase.FirebaseApp

/** The Application named in the manifest; it holds what Hilt would provide and injects it. */
class App : Application() {

    companion object {
        /** Countries shared by the login screen and the country picker, loaded from LocalDB. */
        val countryList: MutableList<CountryModel> = ArrayList()
    }

    /**
     * The default lazy is synchronized, so concurrent first reads still build a single database.
     */
    val localDB: LocalDB by lazy { Room.databaseBuilder(this, LocalDB::class.java, "local.db").build() }
    val apiService: ApiService by lazy { RetrofitInstance.getLoginService(this) }
    val rxBus = RxBus()

    override fun onCreate() {
        super.onCreate()
        // Options come from the google_app_id, gcm_defaultSenderId, google_api_key and project_id strings.
        FirebaseApp.initializeApp(this)
    }

    fun inject(activity: LoginActivity) {
        activity.localDB = localDB
        activity.apiService = apiService
        activity.rxBus = rxBus
    }
}

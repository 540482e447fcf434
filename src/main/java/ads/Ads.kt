package ads

/** Where the Kotlin screens find the app's one [AdManager]. */
object Ads {
    @JvmField
    val manager = AdManager()
}

/** The same holder under the name the result screen uses. */
typealias AdsHolder = Ads

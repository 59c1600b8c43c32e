/*
 * Realm model for a scraped video keyed by its link href. insertVideos fills every field, with
 * date in epoch milliseconds.
 */
package com.dalrevia.youtubegameindia

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Videos(
        @PrimaryKey var id:String="",
        var title:String="",
        var date: Long=0,
        var channel:String="",
        var img:String = "",
        var time:String=""):RealmObject()

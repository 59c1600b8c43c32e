/*
 * Initializes Realm when the process starts, before any code opens a Realm instance.
 */
package com.dalrevia.youtubegameindia

import android.app.Application

import io.realm.Realm

class MyApplication:Application() {

    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
    }


}

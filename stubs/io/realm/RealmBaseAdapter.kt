/*
 * Stand-in for Realm's RealmBaseAdapter (io.realm, realm-android-adapters): a ListView adapter over live
 * results, told on the main thread when a commit changes the data.
 */
package io.realm

import android.widget.BaseAdapter

abstract class RealmBaseAdapter<T : RealmObject>(protected var adapterData: OrderedRealmCollection<T>?) : BaseAdapter() {

    init {
        Realm.adapters.add(this)
    }

    override fun getCount() = adapterData?.size ?: 0

    override fun getItem(position: Int): T? = adapterData?.get(position)

    override fun getItemId(position: Int) = position.toLong()
}

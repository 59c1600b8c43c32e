/*
 * Stand-in for Realm (io.realm), whose native core and bytecode transformer cannot run on the JVM: a small
 * working store. Objects are kept per class, in memory and in a file in the app's files folder; one thread
 * writes at a time; results follow the data, and the main thread sees another thread's commit when its looper
 * gets to it.
 */
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.PrimaryKey
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantLock

internal typealias Tables = Map<String, List<RealmObject>>

abstract class RealmObject : Serializable

enum class Sort { ASCENDING, DESCENDING }

interface OrderedRealmCollection<E> : List<E>

class Realm private constructor() {

    /** Waits while another thread's transaction is open. */
    fun beginTransaction() {
        lock.lock()
        working = committed.mapValuesTo(HashMap()) { ArrayList(it.value) }
    }

    fun commitTransaction() {
        val tables = working!!
        committed = tables
        working = null
        ObjectOutputStream(file!!.outputStream()).use { it.writeObject(tables) }
        lock.unlock()
        if (Looper.myLooper() == Looper.getMainLooper()) refresh() else Handler(Looper.getMainLooper()).post(::refresh)
    }

    fun close() {}

    fun <E : RealmObject> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        val rows = working!!.getOrPut(clazz.name) { ArrayList() }
        val key = clazz.declaredFields.first { it.isAnnotationPresent(PrimaryKey::class.java) }
        if (rows.any { field(it, key.name) == primaryKeyValue }) {
            throw IllegalArgumentException("Primary key value already exists: $primaryKeyValue")
        }
        return clazz.newInstance().also {
            key.isAccessible = true
            key.set(it, primaryKeyValue)
            rows.add(it)
        }
    }

    fun <E : RealmObject> where(clazz: Class<E>) = RealmQuery(clazz)

    companion object {
        private val lock = ReentrantLock()
        private var file: File? = null
        @Volatile private var committed: Tables = emptyMap()
        @Volatile private var visible: Tables = emptyMap()
        internal var working: HashMap<String, ArrayList<RealmObject>>? = null
        internal val adapters: MutableSet<RealmBaseAdapter<*>> = Collections.newSetFromMap(WeakHashMap())

        @JvmStatic
        fun init(context: Context) {
            file = File(context.filesDir, "default.realm")
            @Suppress("UNCHECKED_CAST")
            committed = if (file!!.exists()) ObjectInputStream(file!!.inputStream()).use { it.readObject() as Tables } else emptyMap()
            visible = committed
            adapters.clear()
        }

        @JvmStatic
        fun getDefaultInstance() = Realm()

        /** The main thread comes to the last commit, and the lists that show it are told. */
        private fun refresh() {
            visible = committed
            adapters.toList().forEach { it.notifyDataSetChanged() }
        }

        /** What the calling thread sees: its own open transaction, the main looper's last refresh, or the last commit. */
        internal fun tables(): Tables = when {
            lock.isHeldByCurrentThread -> working!!
            Looper.myLooper() == Looper.getMainLooper() -> visible
            else -> committed
        }

        internal fun field(row: Any, name: String): Any? =
            row.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(row)
    }
}

class RealmQuery<E : RealmObject> internal constructor(private val clazz: Class<E>) {
    private val filters = ArrayList<Pair<String, Any?>>()

    fun equalTo(fieldName: String, value: String?) = apply { filters.add(fieldName to value) }

    fun findAll() = RealmResults(clazz, filters, null, Sort.ASCENDING)
}

/** Live: each read runs the query again on what the calling thread sees. */
class RealmResults<E : RealmObject> internal constructor(
    private val clazz: Class<E>,
    private val filters: List<Pair<String, Any?>>,
    private val sortField: String?,
    private val sortOrder: Sort
) : AbstractList<E>(), OrderedRealmCollection<E> {

    private fun rows(): List<E> {
        val rows = Realm.tables()[clazz.name].orEmpty()
            .filter { row -> filters.all { (name, value) -> Realm.field(row, name) == value } }
            .map { clazz.cast(it) }
        if (sortField == null) return rows
        val order = compareBy<E> { Realm.field(it, sortField) as Comparable<*> }
        return rows.sortedWith(if (sortOrder == Sort.DESCENDING) order.reversed() else order)
    }

    override val size get() = rows().size

    override fun get(index: Int) = rows()[index]

    fun sort(fieldName: String, sortOrder: Sort) = RealmResults(clazz, filters, fieldName, sortOrder)

    fun deleteAllFromRealm(): Boolean {
        val doomed = rows()
        Realm.working!![clazz.name]?.removeAll { row -> doomed.any { it === row } }
        return doomed.isNotEmpty()
    }
}

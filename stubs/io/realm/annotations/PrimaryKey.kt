/* Stand-in for Realm's io.realm.annotations.PrimaryKey: marks the field that createObject sets and keeps unique. */
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

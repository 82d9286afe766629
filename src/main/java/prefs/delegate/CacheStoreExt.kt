/*
 * Kotlin extension functions and operators on SharedPreferences that pass each call on to the
 * matching CacheStore static, receiver first. Indexed assignment (prefs[prop] = x) goes to
 * CacheStore.put, not to write.
 */
@file:JvmName("CacheStoreExt")

package prefs.delegate

import android.content.SharedPreferences

/** The Kotlin extension form of [CacheStore]'s calls, as the Kotlin callers write them. */
fun <T> SharedPreferences.read(prop: Preference2<T>): T = CacheStore.read(this, prop)

fun <T> SharedPreferences.write(prop: Preference2<T>, data: T) = CacheStore.write(this, prop, data)

fun <T> SharedPreferences.contains(prop: Preference2<T>): Boolean = CacheStore.contains(this, prop)

operator fun <T> SharedPreferences.get(prop: Preference2<T>): T = CacheStore.get(this, prop)

operator fun <T> SharedPreferences.set(prop: Preference2<T>, data: T) = CacheStore.put(this, prop, data)

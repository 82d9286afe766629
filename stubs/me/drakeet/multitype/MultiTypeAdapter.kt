/*
 * Stand-in for the multitype-ktx extension (me.drakeet.multitype:multitype-ktx), which no
 * registry serves: register an item binder for the Java class behind a Kotlin class.
 */
@file:JvmName("MultiTypeAdapterKt")

package me.drakeet.multitype

import kotlin.reflect.KClass

fun <T : Any> MultiTypeAdapter.register(clazz: KClass<out T>, binder: ItemViewBinder<T, *>) {
    register(clazz.java, binder)
}

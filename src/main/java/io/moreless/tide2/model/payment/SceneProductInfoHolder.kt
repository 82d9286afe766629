/*
 * Keeps a Scene and resolves its product by asking the payment method for that scene's product. A
 * null answer throws NullPointerException because of the !! operator.
 */
package io.moreless.tide2.model.payment

import android.content.Context

import io.moreless.tide2.model.Scene

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SceneProductInfoHolder(
    val scene: Scene
) : ProductInfo.Holder {

    override fun get(context: Context, method: PaymentMethod): ProductInfo {
        return method.sceneProduct(context, scene)!!
    }
}

/*
 * Holds a Moshi-mapped set of per-store product markers, keyed by JSON names such as wechat and
 * play, with value-style equality, hashing and text for that set.
 */
package io.moreless.tide2.membership.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

public final class ProductCatalog {
    /**
     * One optional marker per store, each filled by Moshi from the JSON key named in its
     * annotation; a key missing from the JSON leaves its field null.
     */
    public static final class ProductIds {
        @Json(name = "wechat")
        private ProductMarker wechat;
        @Json(name = "alipay")
        private ProductMarker alipay;
        @Json(name = "play")
        private ProductMarker play;
        @Json(name = "huawei")
        private ProductMarker huawei;
        @Json(name = "oppo")
        private ProductMarker oppo;

        public final ProductMarker getAlipay() {
            return alipay;
        }

        public final ProductMarker getHuawei() {
            return huawei;
        }

        public final ProductMarker getWechat() {
            return wechat;
        }

        @Override
        public boolean equals(Object o) {
            // Compares all five fields with null-safe equality. ProductMarker keeps Object's
            // equals, so two sets match only when each store holds the very same marker instance
            // or both hold null.
            if (this != o) {
                if (o instanceof ProductIds) {
                    ProductIds other = (ProductIds) o;
                    if (Intrinsics.areEqual(wechat, other.wechat) && Intrinsics.areEqual(alipay, other.alipay)
                            && Intrinsics.areEqual(play, other.play) && Intrinsics.areEqual(huawei, other.huawei)
                            && Intrinsics.areEqual(oppo, other.oppo)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the five fields in declaration order with multiplier 31, using 0 for null.
            // With only wechat set to a marker hashing to h, the result is h times 31 to the
            // fourth power, and int overflow wraps.
            int result = (wechat != null ? wechat.hashCode() : 0) * 31;
            result = (result + (alipay != null ? alipay.hashCode() : 0)) * 31;
            result = (result + (play != null ? play.hashCode() : 0)) * 31;
            result = (result + (huawei != null ? huawei.hashCode() : 0)) * 31;
            return result + (oppo != null ? oppo.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Products(wechat=" + wechat + ", alipay=" + alipay + ", play=" + play + ", huawei=" + huawei
                    + ", oppo=" + oppo + ")";
        }
    }

    public static final class ProductMarker {
    }

    public final List<Object> getProducts() {
        throw null;
    }
}

package ad.plugin

import com.charm.joy.aifaceswap.hkmt.R

/**
 * The built-in native layouts used when Dart names "defaultMaxSmall", "defaultAdmobSmall",
 * "defaultYandexSmall" or "defaultBigoSmall".
 */
object DefaultLayouts {
    val max = R.layout.um_ad_native_max
    val admob = R.layout.um_ad_native_admob
    val yandex = R.layout.um_ad_native_yandex
    val bigo = R.layout.um_ad_native_bigo
}

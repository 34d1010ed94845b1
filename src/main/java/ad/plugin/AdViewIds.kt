/*
 * Holds the view ids that the native ad layouts are searched for, as plain properties read from
 * R.id. Three naming styles sit side by side, and several names in different styles resolve to the
 * same id.
 */
package ad.plugin

import com.charm.joy.aifaceswap.hkmt.R

/**
 * View ids looked up in the native ad layouts: MAX and AdMob (lower case), Bigo (camel case) and
 * Yandex (upper case).
 */
object AdViewIds {
    val headline = R.id.ad_headline
    val icon = R.id.ad_icon
    val media = R.id.ad_media
    val cta = R.id.ad_cta
    val body = R.id.ad_body
    val options = R.id.ad_options

    val adContainer = R.id.ad_container
    val mediaView = R.id.ad_media_view
    val iconView = R.id.ad_icon_view
    val adOptionsView = R.id.ad_options_view
    val title = R.id.ad_title
    val description = R.id.ad_description
    val callToAction = R.id.ad_call_to_action
    val warning = R.id.ad_warning
    val advertiser = R.id.ad_advertiser

    /**
     * body and BODY, icon and ICON, media and MEDIA, title and TITLE, warning and WARNING, and
     * callToAction and CALL_TO_ACTION each point at one shared R.id, so changing one changes its
     * twin.
     */
    val AGE = R.id.ad_age
    val BODY = R.id.ad_body
    val CALL_TO_ACTION = R.id.ad_call_to_action
    val DOMAIN = R.id.ad_domain
    val FAVICON = R.id.ad_favicon
    val FEEDBACK = R.id.ad_feedback
    val ICON = R.id.ad_icon
    val MEDIA = R.id.ad_media
    val PRICE = R.id.ad_price
    val RATING = R.id.ad_rating
    val REVIEW_COUNT = R.id.ad_review_count
    val SPONSORED = R.id.ad_sponsored
    val TITLE = R.id.ad_title
    val WARNING = R.id.ad_warning
}

/*
 * Lists the ad networks that native ad views are keyed by.
 */
package ads.flutter

enum class AdNetwork {
    MAX, ADMOB, PANGLE, BIGO, TOPON, YANDEX;
}

/*
 * Open base for the MAX ad classes; it adds nothing to Ad2.
 */
package ads.max

import ads.Ad2

open class MaxAdPlugin : Ad2(){
}

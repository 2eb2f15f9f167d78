/*
 * An AndroidViewModel that declares no state or methods.
 */
package app.feature.mine

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class MineViewModel(app: Application) : AndroidViewModel(app) {

}

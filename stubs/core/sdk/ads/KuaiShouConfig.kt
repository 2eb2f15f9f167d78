// Stand-in for the maker's ad mediation SDK: the Kuaishou source's settings of a module.
package core.sdk.ads

import android.content.Context

class KuaiShouConfig(val moduleId: Int, val tag: String, val context: Context)

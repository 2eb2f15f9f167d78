package coolsdk.lib.money.api

import com.google.gson.reflect.TypeToken
import com.nordelor.libcoolmoney.api.entity.Goods

/** The type of the coin server's goods list, to read its answer by. */
class GoodsListType : TypeToken<List<Goods>>()

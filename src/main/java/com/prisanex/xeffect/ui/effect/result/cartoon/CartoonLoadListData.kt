/*
 * Posts the cartoon template categories, loaded with the application, to listData.
 */
package com.prisanex.xeffect.ui.effect.result.cartoon

/**
 * 加载列表数据
 */
suspend fun CartoonResultViewModel.loadListData() {
    listData.postValue( cartoonModel.getTemplateCategories(application))
}

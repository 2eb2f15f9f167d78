package com.prisanex.xeffect.ui.result

import modules.app.effect.page.result.CutoutResultContract

/**
 * Every behaviour is inherited from BaseResultActivity. This class only adds CutoutResultContract.
 */
class CutoutResultActivity : BaseResultActivity(), CutoutResultContract

package app.ads

object EffectTypes {

    // Effect type of the current build, compared against the known type names below
    val effectType: String = "effect"

    val outEffectType: String = "outEffect"

    var aiType: String = "ai"
    val syrovioType: String = "syrovio"
    val huancaiType: String = "huancai"
    val effectType1: String = "effect"
    val quwanType: String = "quwan"

    val wannengType: String = "wanneng"
    val dakaType: String = "daka"

    /**
     * Compares against the literal "ai", not aiType. The flags do not follow later changes to
     * aiType.
     */
    var isAi: Boolean = effectType == "ai"

    var isEffect: Boolean = (effectType == effectType1 || effectType == outEffectType)

    var isAiGroup: Boolean = effectType == aiType || effectType == quwanType ||
            effectType == wannengType || effectType == dakaType

    var isSyrovioGroup: Boolean = effectType == syrovioType || effectType == huancaiType


    var isQuwan: Boolean = effectType == quwanType

    var isWanneng: Boolean = effectType == wannengType
    var isDaka: Boolean = effectType == dakaType

    // The main screen's names for these flags: the quwan-style main page (quwan itself, or its
    // wanneng and daka variants) and the AI builds' mine tab.
    val isQuwanPage: Boolean get() = isQuwan
    val isQuwanPageAlt: Boolean get() = isWanneng || isDaka
    /** Switches of other product flavours for the effect choosing dialog's lists and tiles; off in this one. */
    const val do_not_Touch_pigs3 = false
    const val do_not_Touch_pigs4 = false
    const val do_not_Touch_pigs5 = false
    const val do_not_Touch_pigs7 = false
    const val do_not_Touch_pigs9 = false
    const val do_not_Touch_pigs10 = false

    /** The quwan effect-list layout: quwan, wanneng and daka. */
    val useQuwanLayout: Boolean get() = isQuwan
    val quwanTheme: Boolean get() = isWanneng
    val quwanMode: Boolean get() = isDaka
    val useAiMine: Boolean get() = isAiGroup

    // The cutout list's names for the light builds (dark back icon and title): the AI build, and
    // the wanneng and daka builds.
    val isLightTheme: Boolean get() = isAi
    val isLightSkin: Boolean get() = isWanneng || isDaka
    val isLightThemeVariant: Boolean get() = isLightSkin
    val useBackIcon: Boolean get() = isLightTheme
    val useTitleColor: Boolean get() = isLightSkin

    // The dialogs' names for these flags: the syrovio builds' own dialog shell and layouts, the
    // quwan and wanneng layouts, and the guide images of the AI builds.
    val isAltFlavor: Boolean get() = isSyrovioGroup
    val isNewStyle: Boolean get() = isSyrovioGroup
    val isQuwanStyle: Boolean get() = isQuwan
    val isWannengStyle: Boolean get() = isWanneng
    val isGuideStyle: Boolean get() = isAiGroup

    // The AI mine tab's names: its quwan layout serves the quwan and wanneng builds.
    val aiEnabled: Boolean get() = isQuwan
    val quwanEnabled: Boolean get() = isWanneng

    // The effect-choose screen's names: a white title bar with a dark back icon in the AI build
    // and its wanneng and daka builds; with quwan, these AI builds list all ten effects. The
    // syrovio builds label the tiles with the lower text.
    val whiteTitleBar: Boolean get() = isAi
    val whiteTitleBarAlt: Boolean get() = isWanneng || isDaka
    val extendedEffects: Boolean get() = isQuwan
    val showSubLabel: Boolean get() = effectType == syrovioType
    val showSubLabelAlt: Boolean get() = effectType == huancaiType

    // The start flow's names: the privacy page's four looks (quwan, wanneng, daka, and the AI
    // build's animated button), the splash icon of the syrovio builds and the plain splash of
    // the AI builds; the main screen's build type and its first-tab switch.
    val hideIcons: Boolean get() = isQuwan
    val hideBack: Boolean get() = isWanneng
    val showBottomText: Boolean get() = isDaka
    val showAnimatedButton: Boolean get() = isAi
    val splashIconEnabled: Boolean get() = isSyrovioGroup
    val splashTextHidden: Boolean get() = isAiGroup
    val APP_TYPE: String get() = effectType
    val useTaskEffect: Boolean get() = useAiMine

    // The exit dialog's banner sets: the fun images of quwan and wanneng, the guide images of
    // daka and huancai, and the AI build's own.
    val isLegacyStyle: Boolean get() = isQuwan
    val isAdStyle: Boolean get() = isWanneng
    val isAltStyle: Boolean get() = isDaka
    val isPromoStyle: Boolean get() = effectType == huancaiType
    val isAiStyle: Boolean get() = isAi

}

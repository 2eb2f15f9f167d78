package modules.app.main.service.view

/** A screen that tells about an effect (the effect info page). */
interface EffectInfoView

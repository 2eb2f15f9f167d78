package modules.app.effect.page.result

/** Marks the screen that shows an effect's result for a picked image. */
interface EffectResultContract

package modules.app.effect.page.result

/** Marks the result screen that opens on the cutout result. */
interface CutoutResultContract

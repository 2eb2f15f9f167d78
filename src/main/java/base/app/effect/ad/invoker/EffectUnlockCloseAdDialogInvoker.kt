package base.app.effect.ad.invoker

/** The close-ad popup's invoker, under the effect unlock's name. */
typealias EffectUnlockCloseAdDialogInvoker = com.nordelor.libcoolmoney.ui.games.common.CloseAdDialogInvoker
